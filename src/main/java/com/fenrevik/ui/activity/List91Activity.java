/*
 * Shows one category's list of score goals and lets the user add goals, fill in the score reached,
 * or delete goals. The category comes from the int "id" extra. initView wires the title bar, the
 * popup menu and the add dialog, then calls initDatas. initDatas sends three GET requests: the
 * records, the sibling categories that become tabs, and the title name. Every reply comes back to
 * onSucceed or onFailed and is told apart by its request code. Records pile up in mContentlist,
 * which the inner ContentAdapter shares and draws, and pulling at the list's end asks for the next
 * page.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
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
 * Acts as its own HttpListener, so every request below passes this as the callback, and replies
 * are routed by the what code given with the request.
 */
public class List91Activity extends BaseActivity implements HttpListener<String> {

    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private ImageView mTitleBarIvAdd;
    /**
     * Keys of each tab's map in mMenuData1. onTabSelected reads the id with the literal "id",
     * which has to stay equal to MENU_ID_KEY.
     */
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    /**
     * Request codes given to CallServer and switched on in onSucceed. Each code decides which
     * entity class the reply is parsed into. Add, edit and delete all share REQUEST_Add, so their
     * replies are handled alike.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_Add = 500;
    private static final int REQUEST_GetMode = 400;
    private LinearLayout mErrorLayout;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private FrameLayout mContentLayout;
    private ListView mPopListView;
    private TabLayout mTabLayout;
    private PopupWindow mPopupWindow;
    private TextView mSupplierListTvProduct;
    private LoadingView loading_view;
    private TextView dtv_study,dtv_term,dtv_number;
    private TextView dtv_kemu;
    /**
     * Target score typed in the add dialog; 0 stands for empty or unparsable input.
     */
    private int number;

    /**
     * Address of the latest request built anywhere in the class. Each request overwrites it, so it
     * holds only the last one sent.
     */
    private String url = "", url1 = "", url2 = "";
    /**
     * Category of this screen, read from the "id" extra in initDatas. It goes into every list
     * query and into the add body, and it picks which tab starts selected.
     */
    private int catid = 0;
    private String token = "";
    private ContentAdapter mContentAdapter;
    /**
     * 0 until the tabs have had their first selection after a rebuild, then 1. A tab pick opens
     * another screen only while this is 1.
     */
    private int tid = 0;
    /**
     * 1-based positions of the chosen grade, term and subject in the add dialog's lists, sent in
     * the add body. A value of 0 means the text was not found in its list.
     */
    private int study = 1,term=1,subject=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity_add);
        initView();
    }

    /**
     * Binds views and listeners, shows the loading state and starts loading through initDatas. It
     * runs again after each successful add, edit or delete. That run rebinds every listener and
     * builds a new adapter over the same mContentlist.
     */
    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvAdd = findViewById(R.id.common_titleBar_iv_add);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);
        mTitleBarIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitleBarIvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                View v = LayoutInflater.from(List91Activity.this).inflate(R.layout.layout_meun, null);
                // Full-screen, focusable popup shown anchored below the tab layout. Its close icon
                // and the content_layout behind the entries both dismiss it.
                final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView close = v.findViewById(R.id.tv_close);
                LinearLayout home = v.findViewById(R.id.home);
                LinearLayout cat = v.findViewById(R.id.cat);
                LinearLayout user = v.findViewById(R.id.user);
                LinearLayout habit = v.findViewById(R.id.habit);
                popupWindow.showAsDropDown(mTabLayout);
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                home.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(com.fenrevik.ui.activity.MainActivity.class);
                    }
                });

                cat.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The category and user entries reopen MainActivity with an "index" extra
                        // naming the section; home opens it with no extra.
                        Intent intent = new Intent(List91Activity.this,MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(List91Activity.this,MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                habit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(com.fenrevik.ui.activity.UserHabitActivity.class);
                    }
                });
                final FrameLayout frameLayout = v.findViewById(R.id.content_layout);
                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        mTitleBarIvAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created empty and shown first. Its content view is put on the
                // window at the end of this handler.
                final AlertDialog alertDialog = new AlertDialog.Builder(List91Activity.this).create();
                alertDialog.show();
                View view1 = View.inflate(List91Activity.this, R.layout.view_input91, null);
                final TextView cancel = view1.findViewById(R.id.tv_cancel_dialog);
                TextView confirm = view1.findViewById(R.id.tv_confirm_dialog);
                final EditText tv_number = view1.findViewById(R.id.tv_number);
                // Twelve grade names in order; a list position plus one is the study code sent on
                // confirm, e.g. the fourth entry gives 4.
                List<String> list = Arrays.asList("一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级", "高一","高二","高三");
                // kemulist holds the first three entries of kemulist1 in the same order. So
                // looking up the chosen subject in kemulist1 on confirm gives the same code
                // whichever list was shown.
                final List<String> kemulist = Arrays.asList("语文", "数学", "英语");
                final List<String> kemulist1 = Arrays.asList("语文", "数学", "英语", "政治", "历史", "地理", "物理", "化学", "生物");
                final List<String> termlist = Arrays.asList("上学期", "下学期");
                dtv_study = view1.findViewById(R.id.tv_study);
                dtv_study.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogUtils.getInstance().showSpinner(List91Activity.this, dtv_study, list);
                    }
                });
                dtv_kemu = view1.findViewById(R.id.tv_kemu);
                dtv_kemu.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogUtils dialogUtils = AlertDialogUtils.getInstance();
                        // Grades past index 5 (the seventh entry onward) get the nine-subject
                        // list. Earlier grades get the three-subject list, and so does no grade,
                        // where indexOf gives -1.
                        if (list.indexOf(dtv_study.getText()) > 5) {
                            dialogUtils.showSpinner(List91Activity.this, dtv_kemu, kemulist1);
                        } else {
                            dialogUtils.showSpinner(List91Activity.this, dtv_kemu, kemulist);
                        }
                    }
                });
                 dtv_term = view1.findViewById(R.id.tv_term);
                dtv_term.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogUtils.getInstance().showSpinner(List91Activity.this, dtv_term, termlist);
                    }
                });
                cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                confirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // indexOf gives -1 for text not in the list, so a field left unchosen maps
                        // to 0. For example, choosing the second term gives term 2.
                        study=list.indexOf(dtv_study.getText())+1;
                        term=termlist.indexOf(dtv_term.getText())+1;
                        subject=kemulist1.indexOf(dtv_kemu.getText())+1;
                        // Only the grade is checked through its code. Term and subject are checked
                        // by their text being empty or equal to the placeholder prompt.
                        if (study<1) {
                            ToastUtil.show(List91Activity.this, "请选择年级");
                        } else if (TextUtils.isEmpty(dtv_kemu.getText())||dtv_kemu.getText().equals("请选择科目")) {
                            ToastUtil.show(List91Activity.this, "请选择科目");
                        }else if (TextUtils.isEmpty(dtv_term.getText())||dtv_term.getText().equals("请选择学期")) {
                            ToastUtil.show(List91Activity.this, "请选择学期");
                        } else {
                            // Empty text, and text that is not a decimal int, such as a value
                            // above 2147483647, is turned into 0. A target of 0 is refused the
                            // same as an empty one.
                            try {
                                number = TextUtils.isEmpty(tv_number.getText()) ? 0 : Integer.parseInt(tv_number.getText().toString());
                            } catch (NumberFormatException e) {
                                number = 0;
                            }
                            if (TextUtils.isEmpty(tv_number.getText()) || number == 0) {
                                ToastUtil.show(List91Activity.this, "请输入期待目标");
                            } else {
                                // The title joins the grade, term and subject text with a fixed
                                // exam suffix, e.g. 三年级 + 上学期 + 数学 + 期中考试.
                                String title = dtv_study.getText().toString()+dtv_term.getText().toString()+dtv_kemu.getText().toString()+"期中考试";
                                url = "https://www.api.example/wxapi/add";
                                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                                // The body always has empty content, and catid ties the new goal
                                // to this screen's category. A JSONException is only printed, and
                                // the request is still sent with whatever keys were already put.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("title", title);
                                    jsonObject.put("content","");
                                    jsonObject.put("catid", catid);
                                    jsonObject.put("study", study);
                                    jsonObject.put("number", number);
                                    jsonObject.put("term", term);
                                    jsonObject.put("subject", subject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                request.setDefineRequestBodyForJson(jsonObject);
                                // The token stored in shared preferences under "token" goes out as
                                // the authorization header.
                                request.setHeader("authorization", SharePreferenceUtil.getString(List91Activity.this, "token"));
                                CallServer.getInstance().add(List91Activity.this, REQUEST_Add, request, List91Activity.this, true, true);
                                // The dialog closes as soon as the request is queued. The result
                                // shows up later as a toast from onSucceed.
                                alertDialog.dismiss();
                            }
                        }
                    }
                });
                // The dialog was built with no view, so its window is marked as not needing the
                // input method. Clearing that flag and asking for an always-visible keyboard lets
                // the EditText in view1 take typing. This must run after show(), like the content
                // swap after it.
                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alertDialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                alertDialog.getWindow().setContentView(view1);
            }
        });
        // Starts with the content layout hidden and the error layout shown. loading_view stays in
        // its loading state until a list reply calls showContent, showEmpty or showError.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry reruns initDatas, which goes back to page 1 and also reloads the tabs and the
        // title.
        loading_view.setOnRetryClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only pulling from the end is enabled, so the refresh listener works as load-more rather
        // than as pull-to-reload.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first selection only sets tid to 1. It comes from the first addTab or from
                // selecting the tab of the current catid. Later picks of another id open the
                // activity named after it; for example, id 92 opens
                // com.fenrevik.ui.activity.List92Activity. If no such class exists, Class.forName
                // throws, the exception is only printed, and nothing opens.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")) && tid == 1) {
                    // The bundle carries the tab's id under "id", the same key this activity reads
                    // in initDatas.
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id"))) {
                        try {
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get("id") + "Activity"), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    tid = 1;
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
        int mHeaderCount = mListView.getHeaderViewsCount();
        // The adapter gets the very same mContentlist instance. Filling that list in onSucceed and
        // then calling notifyDataSetChanged updates the rows.
        mContentAdapter = new ContentAdapter(this, mContentlist, mHeaderCount);
        mRefreshListView.setAdapter(mContentAdapter);
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);
        mRefreshListView.setOnRefreshListener(mRefreshListener2);

    }

    /**
     * Next page to ask for on a pull. initDatas resets it to 1, and onSucceed moves it forward
     * while the server reports pages left.
     */
    private int currentPage = 1;
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    /**
     * True between a pull and its reply, so that the reply ends the pull indicator.
     */
    private boolean isRefreshing = false;

    /**
     * Needs an extras Bundle on the intent; getInt gives 0 if "id" is missing. The first list
     * request has no page parameter, and a reply reporting current 1 clears the old rows. Only the
     * list request carries the authorization header.
     */
    private void initDatas() {
        Bundle bundle = getIntent().getExtras();
        catid = bundle.getInt("id");
        currentPage = 1;
        url = "https://www.api.example/wxapi/list" + "?classid=" + catid;
        //根据 id获取分类列表
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List91Activity.this, "token"));
        CallServer.getInstance().add(List91Activity.this, REQUEST_List, request, List91Activity.this, true, false);
        //根据 id 获取下级列表
        url1 = "https://www.api.example/wxapi/getchild" + "?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(List91Activity.this, REQUEST_ChildList, request1, List91Activity.this, true, false);
        //获取名称
        url2 = "https://www.api.example/wxapi/getname" + "?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List91Activity.this, REQUEST_NAME, request2, List91Activity.this, true, false);
        // The tabs and their backing maps are emptied so that the child-list reply rebuilds them.
        // tid goes back to 0 so that the selection made while re-adding tabs does not open another
        // screen.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }

    /**
     * Load-more request for currentPage. For example, after the first reply (current 1, pages 3),
     * currentPage is 2, so this asks for page=2.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener2 = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            isRefreshing = true;
            url = "https://www.api.example/wxapi/list" + "?classid=" + catid + "&page=" + String.valueOf(currentPage);
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
            request.setHeader("authorization", SharePreferenceUtil.getString(List91Activity.this, "token"));
            CallServer.getInstance().add(List91Activity.this, REQUEST_List, request, List91Activity.this, true, false);
        }
    };

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Any reply ends a pending pull, whichever request it answers.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                Gson gson = new Gson();
                // A null result or missing data switches to the error state and leaves the current
                // rows as they are.
                ContentInfo mContentInfo = gson.fromJson(response.get(), ContentInfo.class);
                if (mContentInfo == null || mContentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> datas = mContentInfo.getData().getRecords();
                int pages = mContentInfo.getData().getPages();
                int current = mContentInfo.getData().getCurrent();
                int size = mContentInfo.getData().getTotal();
                // A reply for page 1 replaces the rows; replies for later pages append to them.
                if (current == 1) {
                    mContentlist.clear();
                }
                // currentPage moves forward only while current does not exceed pages. Example:
                // pages 2 and current 2 move it to 3. A reply with current 3 and pages 2 leaves it
                // at 3, so further pulls ask for page 3 again.
                if (pages >= current) {
                    currentPage++;
                }
                // The empty or content state follows the server's total count, not the size of
                // this page.
                if (size == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mContentlist.addAll(datas);
                mContentAdapter.notifyDataSetChanged();
                break;

            case REQUEST_ChildList:
                Gson gson1 = new Gson();
                CategoryInfo mCategoryInfo = gson1.fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> datas1 = mCategoryInfo.getData();
                // Each child becomes a map and a tab at the same index, so a tab's position
                // indexes mMenuData1 in onTabSelected. The tab whose id equals catid is added
                // already selected.
                for (int i = 0; i < datas1.size(); i++) {
                    Map<String, String> data = new HashMap<String, String>();
                    data.put(MENU_DATA_KEY, datas1.get(i).getName());
                    data.put(MENU_ID_KEY, datas1.get(i).getCurrentId().toString());
                    mMenuData1.add(data);
                    if (catid == (datas1.get(i).getCurrentId())) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(datas1.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(datas1.get(i).getName()));
                    }

                }
                break;
            case REQUEST_NAME:
                Gson gsonname = new Gson();
                CategoryName mCategoryName = gsonname.fromJson(response.get(), CategoryName.class);
                // The title bar takes pname from the reply.
                String pname = mCategoryName.getData().getPname();
                String name = mCategoryName.getData().getCatname();

                mTitleBarTvTitle.setText(pname);
                break;
            case REQUEST_Add:
                Gson gson2 = new Gson();
                System.out.println("结果:" + response.get());
                // Shared reply of add, edit and delete. The server message is toasted either way,
                // and code 0 reruns initView, which rebuilds the screen and reloads page 1.
                MessgeInfo mMessgeInfo = gson2.fromJson(response.get(), MessgeInfo.class);
                int msgcode = mMessgeInfo.getCode();
                String msg = mMessgeInfo.getMsg();
                if (msgcode == 0) {
                    ToastUtil.show(List91Activity.this, msg);
                    initView();
                } else {
                    ToastUtil.show(List91Activity.this, msg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Any failed request, including add, edit or delete, ends a pending pull. It also puts
        // loading_view in its error state, whose retry calls initDatas.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }

    /**
     * One map per tab, in tab order, holding the category name and id as text. It is created in
     * initDatas and filled from the child-list reply.
     */
    private List<Map<String, String>> mMenuData1;

    /**
     * Cached row views, kept as the row's tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView title, tool, clickon1, clickon2, clickon3;
    }

    /**
     * Draws the record list it was given, which is the activity's mContentlist. So the activity
     * changes the data and only has to notify the adapter. Item ids are the positions.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mHeaderCount;

        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> contentlist, int headerCount) {
            this.mContext = context;
            this.mContentlist = contentlist;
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
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is offered; otherwise its holder
            // comes back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_89, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.tool = convertView.findViewById(R.id.tv_tool);
                holder.clickon1 = convertView.findViewById(R.id.clickon1);
                holder.clickon2 = convertView.findViewById(R.id.clickon2);
                holder.clickon3 = convertView.findViewById(R.id.clickon3);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Status reads achieved when number1 reaches number, and not achieved when number1 is
            // above 0 but below it. Otherwise it is empty. With a target of 90, a score of 95
            // gives achieved, 85 gives not achieved and 0 gives empty.
            String info = "";
            if (mContentlist.get(position).getNumber1() >= mContentlist.get(position).getNumber()){
                info = "已实现";
            }
            if (mContentlist.get(position).getNumber1() < mContentlist.get(position).getNumber() && mContentlist.get(position).getNumber1() >0){
                info = "未实现";
            }
            holder.title.setText(mContentlist.get(position).getTitle());
            // The row text shows the target, the score reached and the status, each labeled and in
            // points.
            holder.tool.setText("期待目标:" + mContentlist.get(position).getNumber() + "分　实现目标:" + mContentlist.get(position).getNumber1() + "分　目标状态:" + info);
            // Once an achieved score exists, the fill-in action is hidden for that row; shown
            // again otherwise, since rows are recycled.
            if(mContentlist.get(position).getNumber1()>0){
                holder.clickon2.setVisibility(View.GONE);
            } else {
                holder.clickon2.setVisibility(View.VISIBLE);
            }




            // The id and title are copied into finals so the click listeners below keep this row's
            // values. The listeners are set again on each bind because views are reused for other
            // rows.
            final int newid = mContentlist.get(position).getId();
            final String title = mContentlist.get(position).getTitle();

            // 点击查看建议

            holder.clickon1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialogUtils dialogUtils = AlertDialogUtils.getInstance();
                    // Shows fixed advice text with paragraph markup; nothing is sent to the
                    // server.
                    dialogUtils.shownoPlayDialog(List91Activity.this,"建议","<p>父母和孩子一起讨论制订明确的、可量化的、可实现的目标。" +
                            "</p><p>(2)以上次考试分数为标准，70-80分上浮3-5分;80-90分上浮1-3分;90分以上浮1分。" +
                            "</p><p>(3)实现目标的过程：营造家教环境，培养生活、道德和学习习惯，积分制，评价，总结，对话。</p>");
                }
            });

            // 填写实现目标

            holder.clickon2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(List91Activity.this).create();
                    alertDialog.show();
                    View view1 = View.inflate(List91Activity.this, R.layout.view_edit90, null);
                    TextView cancel = view1.findViewById(R.id.tv_cancel_dialog);
                    TextView confirm = view1.findViewById(R.id.tv_confirm_dialog);
                    TextView tiptitle = view1.findViewById(R.id.tv_title);
                    // The dialog heading shows this row's title.
                    tiptitle.setText(title);
                    final EditText tv_number1 = view1.findViewById(R.id.tv_number1);
                    cancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    confirm.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int number1;
                            try {
                                // Parsed like the target in the add dialog: empty input, input
                                // that is not a decimal int, and 0 are all refused with a prompt.
                                number1 = TextUtils.isEmpty(tv_number1.getText()) ? 0 : Integer.parseInt(tv_number1.getText().toString());
                            } catch (NumberFormatException e) {
                                number1 = 0;
                            }
                            if (TextUtils.isEmpty(tv_number1.getText()) || number1 == 0) {
                                ToastUtil.show(List91Activity.this, "请输入实现目标");
                            } else {
                                // Posts the row id with the score reached. It is sent under
                                // REQUEST_Add, so a success reloads the list, and this row then
                                // hides its fill-in action.
                                url = "https://www.api.example/wxapi/edit";
                                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("id", newid);
                                    jsonObject.put("number1", number1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                request.setDefineRequestBodyForJson(jsonObject);
                                request.setHeader("authorization", SharePreferenceUtil.getString(List91Activity.this, "token"));
                                CallServer.getInstance().add(List91Activity.this, REQUEST_Add, request, List91Activity.this, true, true);
                                alertDialog.dismiss();
                            }
                        }
                    });
                    //这两句必须在builder.show()方法调用后才能调用
                    alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    alertDialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    alertDialog.getWindow().setContentView(view1);
                }
            });

            // 点击删除
            holder.clickon3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Deletion runs only on the positive button. The row id goes in the query of a
                    // GET request, and the reply is handled like an add.
                    AlertDialogUtils dialogUtils = AlertDialogUtils.getInstance();
                    dialogUtils.showConfirmDialog(List91Activity.this, "确定删除本条信息吗？");
                    dialogUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            dialog.dismiss();
                            url = "https://www.api.example/wxapi/delete" + "?id=" + newid;
                            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                            request.setHeader("authorization", SharePreferenceUtil.getString(List91Activity.this, "token"));
                            CallServer.getInstance().add(List91Activity.this, REQUEST_Add, request, List91Activity.this, true, true);
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            return convertView;
        }
    }

}
