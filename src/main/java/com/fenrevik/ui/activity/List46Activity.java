/*
 * Shows a paged list of records for one category id taken from the launching intent. It also shows
 * tabs for sibling categories, a title fetched from the server, and a dialog that adds a record
 * built from chosen habit options. initDatas sends four GET requests, each under its own request
 * code, and onSucceed routes each reply by that code into shared fields: mMenuData1 and the tabs,
 * the title text, the arrayList of options, and mContentlist behind ContentAdapter. currentPage
 * and isRefreshing carry paging state from each pull-to-load request to its reply. The add dialog
 * reads arrayList and mSelectedPositions and posts a JSON body, and a success reply runs initView
 * again.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrevik.R;
import com.fenrevik.entity.CategoryInfo;
import com.fenrevik.entity.CategoryName;
import com.fenrevik.entity.ContentInfo;
import com.fenrevik.entity.HabitInfo;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.UserHabitList;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.adapter.MyAdapter;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.AlertDialogUtils;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.ToastUtil;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for every request it sends, so onSucceed and onFailed can tell
 * replies apart only by the request code passed to CallServer.
 */
public class List46Activity extends BaseActivity implements HttpListener<String> {

    /**
     * Keys of each mMenuData1 map: "id" holds a child category's current id as a string, and
     * "name" holds its display name.
     */
    private static final String MENU_ID_KEY = "id";
    private static final String MENU_DATA_KEY = "name";
    /**
     * Request codes sent with each call and matched in onSucceed: list page, child categories,
     * title, habit options on load, add, and habit options after a type change.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    private static final int REQUEST_Add = 500;
    private static final int REQUEST_GetHabit = 600;
    private static final int REQUEST_GetHabit1 = 800;
    /**
     * Next page to ask for on pull-to-load. initDatas resets it to 1, and the list handler
     * advances it when the reply's pages is at least its current; for example, a reply with
     * current 1 and pages 3 moves it to 2.
     */
    private int currentPage = 1;
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvAdd;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private LoadingView loading_view;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private ContentAdapter mContentAdapter;
    /**
     * Shared by reference with ContentAdapter. The list reply clears it when current is 1, appends
     * otherwise, and then notifies the adapter.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    /**
     * Set when a pull-to-load starts. The next reply of any code, success or failure, clears it
     * and ends the refresh animation.
     */
    private boolean isRefreshing = false;
    /**
     * One map per tab, added in the same order as the tabs, so a tab position indexes its category
     * id here.
     */
    private List<Map<String, String>> mMenuData1;
    /**
     * Each holds the last URL built for one kind of request; url is reused for both the list and
     * the add requests.
     */
    private String url = "", url1 = "", url2 = "", url3 = "";
    /**
     * Category id read from the intent's "id" extra. It appears in every request URL and in the
     * add body, and it is compared with tab ids.
     */
    private int catid = 0;
    private String token = "";
    private ListView mPopListView;
    private PopupWindow mPopupWindow;
    private TextView dtv_study, dtv_term, dtv_type;
    /**
     * This gates tab navigation. It is 0 until the first tab event after the tabs are loaded.
     */
    private int tid = 0;
    /**
     * One-based grade index worked out on confirm from the grade label's position in studyList.
     */
    private int study = 1;
    /**
     * Checked state is kept by position in arrayList, not by title, so it is cleared when the add
     * dialog opens and when a type change reloads arrayList.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    /**
     * Deduplicated option titles shown as chips in the add dialog; both habit replies refill it.
     */
    private ArrayList<String> arrayList = new ArrayList<String>();
    private ArrayList<String> arrayList1 = new ArrayList<String>();
    /**
     * Built anew each time the add dialog opens and null before that, which the REQUEST_GetHabit
     * handler checks.
     */
    private MyAdapter myAdapter;
    /**
     * Index of the chosen entry in the dialog's type list. It is 0 until changed, and the
     * REQUEST_GetHabit1 handler reads it to pick the parser.
     */
    private int getType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity_add);
        initView();
    }

    private TextView mSupplierListTvProduct;

    /**
     * Binds views and listeners, shows the loading view, then calls initDatas to start the
     * requests. The tab listener is attached before any reply can arrive, so it also sees the
     * selections raised while the child-category reply adds tabs.
     */
    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);     //返回键
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);    //标题
        mTitleBarIvAdd = findViewById(R.id.common_titleBar_iv_add);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);

        mTabLayout = findViewById(R.id.tabLayout);
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);     //错误时显示
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //菜单
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //设置contentView

                View contentView = LayoutInflater.from(List46Activity.this).inflate(R.layout.layout_meun, null);
                // Full-screen and focusable menu. Every entry dismisses it before navigating, and
                // a tap on content_layout or tv_close just closes it.
                final PopupWindow popupWindow = new PopupWindow(contentView,
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT, true);
                ImageView tv_close = contentView.findViewById(R.id.tv_close);
                LinearLayout home = contentView.findViewById(R.id.home);
                LinearLayout cat = contentView.findViewById(R.id.cat);
                LinearLayout user = contentView.findViewById(R.id.user);
                LinearLayout habit = contentView.findViewById(R.id.habit);
                // 设置好参数之后再show
                popupWindow.showAsDropDown(mTabLayout);
                tv_close.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                home.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                cat.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The category and user entries both open MainActivity with an "index"
                        // extra naming the section to show.
                        Intent intent = new Intent(List46Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(List46Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                habit.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                FrameLayout content_layout = contentView.findViewById(R.id.content_layout);
                content_layout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        mTitleBarIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog is shown before its content view is set at the end of this handler.
                final AlertDialog dlg = new AlertDialog.Builder(List46Activity.this).create();
                mSelectedPositions.clear();
                dlg.show();
                View view = View.inflate(List46Activity.this, R.layout.view_input45, null);
                TextView title = view.findViewById(R.id.title);
                TextView tv_cancel = view.findViewById(R.id.tv_cancel_dialog);
                TextView tv_confirm = view.findViewById(R.id.tv_confirm_dialog);
                title.setText("添加道德习惯");
                final EditText text_title = view.findViewById(R.id.text_title);
                final List<String> studyList = Arrays.asList("一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级", "高一", "高二", "高三");
                final List<String> termlist = Arrays.asList("上学期", "下学期");
                final List<String> typelist = Arrays.asList("缺失培养", "模板培养");
                RecyclerView recycleview = view.findViewById(R.id.recycleview);
                //设置布局管理器
                recycleview.setLayoutManager(new GridLayoutManager(List46Activity.this, 4));
                //设置适配器
                myAdapter = new MyAdapter(arrayList, List46Activity.this);
                recycleview.setAdapter(myAdapter);
                myAdapter.setGetListener(new MyAdapter.GetListener() {
                    @Override
                    public void onClick(int position) {
                        // Each tap hands the position to MyAdapter and flips its entry in
                        // mSelectedPositions, so tapping the same chip twice leaves it unchecked.
                        myAdapter.setmPosition(position);
                        myAdapter.notifyDataSetChanged();
                        boolean isChecked = isItemChecked(position);
                        if (isChecked) {
                            setItemChecked(position, false);
                        } else {
                            setItemChecked(position, true);
                        }
                    }
                });
                dtv_study = view.findViewById(R.id.tv_study);
                dtv_study.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On confirm, the grade is recovered by matching dtv_study's text against
                        // studyList.
                        AlertDialogUtils.getInstance().showSpinner(List46Activity.this, dtv_study, studyList);
                    }
                });
                dtv_term = view.findViewById(R.id.tv_term);
                dtv_term.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogUtils.getInstance().showSpinner(List46Activity.this, dtv_term, termlist);
                    }
                });
                dtv_type = view.findViewById(R.id.tv_type);
                dtv_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View contentView = LayoutInflater.from(List46Activity.this).inflate(R.layout.layout_spinner_list, null);
                        mPopListView = contentView.findViewById(R.id.popwin_list_view);
                        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                        // The popup is as wide as the type field it drops below. The
                        // BitmapDrawable background together with outside touch lets a tap outside
                        // close it.
                        mPopupWindow.setWidth(dtv_type.getWidth());
                        mPopupWindow.setOutsideTouchable(true);
                        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                        mPopupWindow.setFocusable(true);

                        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);

                        // Each type label is drawn through item_spinner_list, and the clicked
                        // row's index becomes getType.
                        TmyAdapter adapter1 = new TmyAdapter(List46Activity.this, android.R.layout.simple_list_item_1, typelist);
                        mPopListView.setAdapter(adapter1);
                        mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                getType = i;
                                dtv_type.setText(typelist.get(i));
                                // Reloads the habit options for the chosen type. getType is set
                                // first because onSucceed reads it to pick the parser.
                                url3 = "https://www.service.example/wxapi/gethabit?classid=" + catid + "&type=" + i;
                                Request<String> request = NoHttp.createStringRequest(url3, RequestMethod.GET);
                                request.setHeader("authorization", SharePreferenceUtil.getString(List46Activity.this, "token"));
                                CallServer.getInstance().add(List46Activity.this, REQUEST_GetHabit1, request, List46Activity.this, true, false);

                                mPopupWindow.dismiss();
                            }
                        });
                        mPopupWindow.showAsDropDown(dtv_type, 0, 2);
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This local list shadows the field and collects checked titles in
                        // arrayList order. For example, options [A, B, C] with positions 0 and 2
                        // checked give [A, C].
                        ArrayList<String> arrayList = new ArrayList<String>();//选中集合
                        for (int i = 0; i < List46Activity.this.arrayList.size(); i++) {
                            if (isItemChecked(i)) arrayList.add(List46Activity.this.arrayList.get(i));
                        }
                        // indexOf gives -1 when the text matches no label, so study becomes 0 and
                        // the check below returns. The label at index 2 gives study 3.
                        study = studyList.indexOf(dtv_study.getText()) + 1;
                        if (study < 1) {
                            ToastUtil.show(List46Activity.this, "请选择年级");
                            return;
                        }
                        // The term must be non-empty and must differ from its placeholder text.
                        if (TextUtils.isEmpty(dtv_term.getText()) || dtv_term.getText().equals("请选择学期")) {
                            ToastUtil.show(List46Activity.this, "请选择学期");
                            return;
                        }
                        if (arrayList.size() == 0) {
                            ToastUtil.show(List46Activity.this, "请选择道德习惯");
                            return;
                        }

                        // The title joins the grade and term labels and adds a fixed suffix.
                        String title = dtv_study.getText().toString() + dtv_term.getText().toString() + "培养道德习惯";
                        String content = "";
                        // Checked titles are joined with commas and no spaces, so [A, C] becomes
                        // "A,C".
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (i == 0) {
                                content = content + arrayList.get(i);
                            } else {
                                content = content + "," + arrayList.get(i);
                            }
                        }

                        url = "https://www.service.example/wxapi/add";
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);


                        // The body carries title, content and catid. A JSONException is only
                        // printed, so the request is still sent with whatever keys were already
                        // put.
                        JSONObject params = new JSONObject();
                        try {
                            params.put("title", title);
                            params.put("content", content);
                            params.put("catid", catid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        request.setDefineRequestBodyForJson(params);

                        request.setHeader("authorization", SharePreferenceUtil.getString(List46Activity.this, "token"));
                        CallServer.getInstance().add(List46Activity.this, REQUEST_Add, request, List46Activity.this, true, true);
                        // The dialog closes as soon as the request is queued, and the outcome
                        // appears as a toast in onSucceed.
                        dlg.dismiss();
                    }
                });
                dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                dlg.getWindow().setContentView(view);
            }
        });


        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);

        loading_view = findViewById(R.id.loading_view);
        // Retry runs initDatas again, which resets paging and tabs and sends all four requests
        // anew.
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();

            }
        });
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only a pull from the bottom triggers onRefresh, which here loads the next page.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The selection events raised while tabs are added come with tid 0, and selecting
                // the tab whose id equals catid only sets tid to 1. After that, selecting a tab
                // with a different id opens that category's screen. With catid 46 and tabs 45, 46
                // and 47, the events during loading only set tid, so a later tap on 47 navigates.
                if (catid == Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) || tid != 1) {
                    tid = 1;
                } else {
                    Bundle bundle = new Bundle();
                    // The tab's id goes under "id", the same extra that initDatas reads on the
                    // opened screen.
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // Target class is built from the tab id, e.g. id 47 gives
                            // com.fenrevik.ui.activity.List47Activity. If no such class exists the
                            // exception is caught and printed, and the tab changes without leaving
                            // this screen.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        int headerCount = mListView.getHeaderViewsCount();
        // The adapter holds mContentlist itself, so the list handler's clear and addAll show once
        // it calls notifyDataSetChanged.
        mContentAdapter = new ContentAdapter(List46Activity.this, mContentlist, headerCount);
        mRefreshListView.setAdapter(mContentAdapter);

        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            /**
             * 加载数据
             * @param refreshView
             */
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                // Asks for currentPage, which the last list reply has already advanced. The reply
                // returns under REQUEST_List, just as the first load does.
                url = "https://www.service.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                Request<String> request2 = NoHttp.createStringRequest(url, RequestMethod.GET);
                request2.setHeader("authorization", SharePreferenceUtil.getString(List46Activity.this, "token"));
                CallServer.getInstance().add(List46Activity.this, REQUEST_List, request2, List46Activity.this, true, false);
            }
        });

    }

    /**
     * Expects the launching intent to carry an extras Bundle holding "id". Replies may arrive in
     * any order, so the tab state is reset here before the child-category reply refills it.
     */
    private void initDatas() {
        Bundle bundle = getIntent().getExtras();
        catid = bundle.getInt("id");

        // The first request carries no page parameter, and the reply's current value decides
        // whether mContentlist is cleared.
        currentPage = 1;
        url = "https://www.service.example/wxapi/list?classid=" + catid;

        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);

        url1 = "https://www.service.example/wxapi/getchild?classid=" + catid;

        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        // The child-category and name requests are sent without the authorization header that the
        // list and habit requests carry.
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);

        url2 = "https://www.service.example/wxapi/getname?classid=" + catid;

        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);

        // Emptying mMenuData1 and the tabs together keeps tab positions aligned with map indexes
        // when the child list refills both. Setting tid to 0 makes the coming selections
        // non-navigating.
        mMenuData1 = new ArrayList<Map<String, String>>();
        mTabLayout.removeAllTabs();
        tid = 0;

        url3 = "https://www.service.example/wxapi/gethabit?classid=" + catid;

        Request<String> request3 = NoHttp.createStringRequest(url3, RequestMethod.GET);
        request3.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, REQUEST_GetHabit, request3, this, true, false);

    }

    /**
     * Binds each record's title and creation time to a row. The row has two actions: one shows the
     * record's content in a detail dialog, and the other opens HabitActivity with the record id.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mHeaderCount;

        /**
         * 构造方法
         *
         * @param context      上下文
         * @param contentlists 内容列表
         * @param headerCount  列表头部数量
         */
        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> contentlists, int headerCount) {
            this.mContext = context;
            this.mContentlist = contentlists;
            this.mHeaderCount = headerCount;
        }

        @Override
        public int getCount() {
            return mContentlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mContentlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
//		 检查null==convertView 创建converView显示界面,做ViewHolder优化
            ViewHolder holder;
            // A new row is inflated and its views cached in a ViewHolder tag; a recycled row
            // reuses the cached views.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_45, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.time = convertView.findViewById(R.id.tv_time);
                holder.clickon1 = convertView.findViewById(R.id.clickon1);
                holder.clickon2 = convertView.findViewById(R.id.clickon2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(mContentlist.get(position).getTitle());
            holder.time.setText(mContentlist.get(position).getCreateTime());

            // These values are captured per bind, so a recycled row's listeners are replaced with
            // the current record's id and content.
            final int newid = mContentlist.get(position).getId();
            final String content = mContentlist.get(position).getContent();

            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtils.getInstance().shownoPlayDialog(List46Activity.this, "详情", content);
                }
            });
            holder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", newid);
                    openActivity(HabitActivity.class, bundle);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView title;
            public TextView time;
            public TextView clickon1;
            public TextView clickon2;
        }

    }


    //按请求码处理返回数据
    @Override
    public void onSucceed(int what, Response<String> response) {
        // Any reply ends a pending pull-to-load before it is dispatched.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_ChildList:
                Gson gson = new Gson();
                // Each child becomes a map and a tab in the same order, and the child whose id
                // equals catid is added as the selected tab.
                CategoryInfo info = gson.fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> datalist = info.getData();
                //数据添加到动态数组
                for (int i = 0; i < datalist.size(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(MENU_DATA_KEY, datalist.get(i).getName());
                    map.put(MENU_ID_KEY, datalist.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    if (catid == datalist.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(datalist.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(datalist.get(i).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                Gson gson2 = new Gson();
                CategoryName info2 = gson2.fromJson(response.get(), CategoryName.class);
                String pname = info2.getData().getPname();
                String name = info2.getData().getCatname();
                // The title bar shows the parent name from the reply.
                mTitleBarTvTitle.setText(pname);
                break;
            case REQUEST_GetHabit:
                Gson gson5 = new Gson();
                System.out.println("习惯" + response.get());
                // A null data list shows the error view. Otherwise titles are deduplicated into
                // arrayList in first-seen order, so [A, B, A] gives [A, B].
                List<UserHabitList.DataBean> habitlist = gson5.fromJson(response.get(), UserHabitList.class).getData();
                if (habitlist == null) {
                    loading_view.showError();
                    break;
                }
                arrayList.clear();
                for (int i = 0; i < habitlist.size(); i++) {
                    if (!arrayList.contains(habitlist.get(i).getOptionTitle()))
                        arrayList.add(habitlist.get(i).getOptionTitle());
                }
                // The dialog may not have been opened yet, in which case there is no adapter to
                // notify.
                if (myAdapter != null) myAdapter.notifyDataSetChanged();
                break;
            case REQUEST_GetHabit1:
                Gson gson6 = new Gson();
                System.out.println("习惯" + response.get());
                // getType 0 means the reply is a UserHabitList keyed by optionTitle. Any other value
                // parses it as HabitInfo keyed by title. Both paths drop duplicate titles, keeping
                // first-seen order.
                if (getType == 0) {
                    List<UserHabitList.DataBean> habitlist1 = gson6.fromJson(response.get(), UserHabitList.class).getData();
                    arrayList.clear();
                    for (int i = 0; i < habitlist1.size(); i++) {
                        if (!arrayList.contains(habitlist1.get(i).getOptionTitle()))
                            arrayList.add(habitlist1.get(i).getOptionTitle());
                    }
                } else {
                    List<HabitInfo.DataBean> habitlist2 = gson6.fromJson(response.get(), HabitInfo.class).getData();
                    arrayList.clear();
                    for (int i = 0; i < habitlist2.size(); i++) {
                        if (!arrayList.contains(habitlist2.get(i).getTitle()))
                            arrayList.add(habitlist2.get(i).getTitle());
                    }
                }
                // The chips' highlights follow the checked positions, so they are reset too.
                for (int i = 0; i < mSelectedPositions.size(); i++) {
                    // Each position still marked true goes to setmPosition once more before the
                    // map is cleared; for example, checks {1: true, 3: false} pass only 1.
                    if (mSelectedPositions.valueAt(i)) myAdapter.setmPosition(mSelectedPositions.keyAt(i));
                }
                mSelectedPositions.clear();
                myAdapter.notifyDataSetChanged();
                break;
            case REQUEST_List:
                Gson gson3 = new Gson();
                ContentInfo info4 = gson3.fromJson(response.get(), ContentInfo.class);
                // A missing body or data block shows the error view and leaves the current list
                // untouched.
                if (info4 == null || info4.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> datalist3 = info4.getData().getRecords();
                int pages = info4.getData().getPages();
                int current = info4.getData().getCurrent();
                int total = info4.getData().getTotal();
                // A page-1 reply replaces the list instead of appending to it.
                if (current == 1) {
                    mContentlist.clear();
                }
                // With pages 3, replies for pages 1, 2 and 3 each advance currentPage, so it
                // reaches 4 after the last page.
                if (pages >= current) {
                    currentPage += 1;
                }
                // The total count alone chooses between the empty and content views, whatever this
                // page held.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mContentlist.addAll(datalist3);
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_Add:
                Gson gson4 = new Gson();
                System.out.println("结果:" + response.get());
                MessgeInfo info3 = gson4.fromJson(response.get(), MessgeInfo.class);
                int code = info3.getCode();
                String msg = info3.getMsg();
                // Code 0 shows the server message and runs initView again, which rebinds the
                // listeners and calls initDatas to reload everything. Any other code only shows
                // the message.
                if (code == 0) {
                    ToastUtil.show(List46Activity.this, msg);
                    initView();
                } else {
                    ToastUtil.show(List46Activity.this, msg);
                }
                break;
        }

    }

    @Override
    public void onStart(int what) {
    }


    @Override
    public void onFailed(int what, Response<String> response) {
        // A failure under any request code ends a pending refresh and shows the error view, whose
        // retry runs initDatas.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }

    /**
     * Checked state is stored by position; the add dialog's confirm handler reads it back for each
     * index of arrayList.
     */
    private void setItemChecked(int position, boolean checked) {

        mSelectedPositions.put(position, checked);
    }

    private boolean isItemChecked(int position) {

        // SparseBooleanArray.get returns false for a position never set, so unset chips count as
        // unchecked.
        return mSelectedPositions.get(position);
    }

    /**
     * Draws the type choices for the dialog's popup list, one title per row.
     */
    private class TmyAdapter<T> extends ArrayAdapter {

        public TmyAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String item = (String) getItem(position);
            View view = convertView;
            if (view == null) {
                // Rows come from item_spinner_list, inflated against the parent for layout params
                // and reused through convertView when one is given.
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner_list, parent, false);
            }
            TextView item_title = view.findViewById(R.id.item_title);
            item_title.setText(item);
            return view;
        }
    }

}
