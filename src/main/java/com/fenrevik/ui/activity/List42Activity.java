/*
 * Shows one category's content as a paged list that loads more when pulled up from the bottom,
 * with sibling categories as tabs and a dialog for adding a new entry. initDatas sends three GET
 * requests keyed by the category id from the launching intent: one for the list records, one for
 * the child categories that become tabs, and one for the parent name shown as the title. Every
 * reply comes back to onSucceed or onFailed and is told apart by its request code. Records go into
 * one list that ContentAdapter shares, so notifying the adapter redraws the rows. Picking a
 * different tab opens the screen class named after that tab's id.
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
 * Registers itself as the listener for every request it queues, so all network results for this
 * screen arrive in onSucceed and onFailed below.
 */
public class List42Activity extends BaseActivity implements HttpListener<String> {
    // 标题栏
    private ImageView mTitleBarIvBack;          // 返回箭头
    private TextView mTitleBarTvTitle;          // 标题名字
    private ImageView mTitleBarIvAdd;         // 右上角的添加

    private TabLayout mTabLayout;

    private ListView mPopListView;
    private ImageView mTitleBarIvMore;
    private PopupWindow mPopupWindow;
    /**
     * Keys of each map in mMenuData1; the id is stored as a string and parsed back to an int when
     * a tab is selected.
     */
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    /**
     * One map per tab, in the same order the tabs are added, so a tab's position indexes straight
     * into this list. It is replaced with an empty list on every initDatas.
     */
    private List<Map<String, String>> mMenuData1;

    private TextView dtv_study;
    private FrameLayout mContentLayout;                             // 内容界面
    private TextView mSupplierListTvProduct;
    private LinearLayout mErrorLayout;                              // 网络错误界面
    private LoadingView loading_view;
    // 提交数据
    private static final int REQUEST_Add = 500;
    // 列表数据
    private static final int REQUEST_List = 100;
    /**
     * Request codes are passed to CallServer and come back as the what argument, which selects the
     * branch in onSucceed.
     */
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    private PullToRefreshListView mRefreshListView;
    /**
     * Next page the pull-up request asks for. initDatas resets it to 1 and onSucceed advances it
     * after each list reply.
     */
    private int currentPage = 1; // 页数，即页码
    private ContentAdapter mContentAdapter;
    private ListView mListView;
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    /**
     * Set only by the pull-up listener, so the refresh footer is closed once in whichever callback
     * answers first.
     */
    private boolean isRefreshing = false; // 判断是否刷新 的状态
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * Category id from the intent's "id" extra; it goes into every request URL and the add body,
     * and decides which tab starts selected.
     */
    private int catid = 0;
    private String token = "";
    /**
     * 0 right after the tabs are rebuilt, 1 once the first automatic tab selection has been
     * absorbed; only at 1 does a tab tap open another screen.
     */
    private int tid = 0;//用于判断tab点击跳转
    /**
     * 1-based grade number sent in the add body, taken from the position of the chosen label in
     * the grade list.
     */
    private int study = 1;//学生年级

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity_add);
        initView();
    }

    // 初始化控件
    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvAdd = findViewById(R.id.common_titleBar_iv_add);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);

        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 决定弹出菜单的内容
                final View contentView = LayoutInflater.from(List42Activity.this)
                        .inflate(R.layout.layout_meun, null);
                // A new full-screen, focusable popup is built on every tap, so the menu listeners
                // below belong to that popup only.
                final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView close = contentView.findViewById(R.id.tv_close);
                LinearLayout home = contentView.findViewById(R.id.home);
                LinearLayout cat = contentView.findViewById(R.id.cat);
                LinearLayout user = contentView.findViewById(R.id.user);
                LinearLayout habit = contentView.findViewById(R.id.habit);
                // Anchored just below the tab layout rather than at the top of the screen.
                popupWindow.showAsDropDown(mTabLayout);

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List42Activity.this, MainActivity.class);
                        // MainActivity receives the "index" extra ("category" here, "user" below)
                        // naming which section to show.
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List42Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                // Tapping the popup's background layout closes it, the same as the close icon.
                FrameLayout popContentLayout = contentView.findViewById(R.id.content_layout);
                popContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });

            }
        });


        // 添加按钮
        mTitleBarIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown first and its window content is set at the end of this
                // handler, replacing the default AlertDialog layout with view_input42.
                final AlertDialog dialog = new AlertDialog.Builder(List42Activity.this).create();
                dialog.show();
                // 声明一个自定义的XML文件解释器
                View view = View.inflate(List42Activity.this, R.layout.view_input42, null);
                TextView mCancel = view.findViewById(R.id.tv_cancel_dialog);
                TextView mConfirm = view.findViewById(R.id.tv_confirm_dialog);
                final EditText tv_title = view.findViewById(R.id.text_title);

                // The order of these twelve labels defines the grade number: index 0 becomes study
                // 1, "高三" at index 11 becomes study 12.
                final List<String> list = Arrays.asList("一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级", "高一", "高二", "高三");
                dtv_study = view.findViewById(R.id.tv_study);
                dtv_study.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirm later reads the grade back from the text shown in dtv_study, not
                        // from any stored selection.
                        AlertDialogUtils.getInstance().showSpinner(List42Activity.this, dtv_study, list);
                    }
                });

                // 点击取消按钮弹窗消失
                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // 点击确定弹窗消失
                mConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // indexOf returns -1 when the shown text matches none of the labels,
                        // making study 0, which the check below rejects. A text matching "三年级"
                        // (index 2) gives study 3.
                        study = list.indexOf(dtv_study.getText()) + 1;

                        String title = tv_title.getText().toString();
                        if (TextUtils.isEmpty(title)) {
                            ToastUtil.show(List42Activity.this, "请填写标题");
                            return;
                        }
                        // Checked after the title, so an empty title is reported first even when
                        // no grade is chosen.
                        if (study < 1) {
                            ToastUtil.show(List42Activity.this, "请选择年级");
                            return;
                        }
                        url = "https://www.service-host.example/wxapi/add";
                        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
                        JSONObject json = new JSONObject();
                        try {
                            json.put("title", title);
                            json.put("study", study);
                            json.put("catid", catid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        request.setDefineRequestBodyForJson(json);
                        // The saved login token is sent as the authorization header, as on the
                        // list requests.
                        request.setHeader("authorization", SharePreferenceUtil.getString(List42Activity.this, "token"));
                        CallServer.getInstance().add(List42Activity.this, REQUEST_Add, request, List42Activity.this, true, true);
                        // The dialog closes as soon as the request is queued; the server's message
                        // is shown later in the REQUEST_Add branch of onSucceed.
                        dialog.dismiss();
                    }
                });
                // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside the AlertDialog take
                // focus and raise the soft keyboard, which the next line then asks to keep
                // visible.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                dialog.getWindow().setContentView(view);
            }
        });

        // Initial state before any reply: the content layout is hidden and the error layout shown,
        // with the loading view in its loading state.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry reruns initDatas, which also resets the page counter and rebuilds the tabs.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新加载数据
                initDatas();
            }
        });
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only pulling up from the end triggers onRefresh, so the listener below only fetches
        // further pages and never reloads from the top.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // Runs before the tab listener is attached, but tabs are only added when the
        // child-category reply arrives, which is after the listener exists.
        initDatas();
        // tab点击事件监听
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // When the tabs are rebuilt, the first added tab is selected automatically while
                // tid is 0, and that event only sets tid to 1. The tab matching catid is then
                // added as selected, and because its id equals catid it also falls into the else
                // branch. Only a later tap on a tab with a different id opens a new screen.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // The screen class is built from the tab's id. For example, id 57
                            // gives com.fenrevik.ui.activity.List57Activity. If no such class exists,
                            // the exception is printed and nothing opens.
                            Class<?> name = Class.forName("com.fenrevik.ui.activity.List"
                                    + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)
                                    + "Activity");
                            openActivity(name, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // 首次选中（添加默认tab时）不跳转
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

        // Header count is read before the adapter is set and handed to ContentAdapter.
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        int headerViewsCount = mListView.getHeaderViewsCount(); // 获取header个数
        mContentAdapter = new ContentAdapter(List42Activity.this, mContentlist, headerViewsCount);
        mRefreshListView.setAdapter(mContentAdapter);

        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                // Uses currentPage as already advanced by the previous reply: after page 1 loads,
                // this asks for page=2.
                url = "https://www.service-host.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(List42Activity.this, "token"));
                CallServer.getInstance().add(List42Activity.this, REQUEST_List, request, List42Activity.this, true, false);
            }
        });
    }

    private void initDatas() {
        // The launching intent must carry extras, otherwise getExtras() returns null and this line
        // throws; getInt gives 0 when the "id" key is missing.
        catid = getIntent().getExtras().getInt("id");
        currentPage = 1;
        // The first request sends no page parameter; the reply's current value is expected to be
        // 1, which clears the list in onSucceed.
        url = "https://www.service-host.example/wxapi/list?classid=" + catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List42Activity.this, "token"));
        CallServer.getInstance().add(List42Activity.this, REQUEST_List, request, List42Activity.this, true, false);

        url1 = "https://www.service-host.example/wxapi/getchild?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        // Child categories and the name are fetched without the authorization header, unlike the
        // list request.
        CallServer.getInstance().add(List42Activity.this, REQUEST_ChildList, request1, List42Activity.this, true, false);
        url2 = "https://www.service-host.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List42Activity.this, REQUEST_NAME, request2, List42Activity.this, true, false);
        // The tab data and tabs are cleared after the requests are queued; replies are handled
        // later, so they fill the fresh list and the emptied tab layout.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        // Reset so the automatic selection of the first re-added tab does not open another screen.
        tid = 0;

    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Closes the refresh footer before parsing, whichever request answered.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                Gson gsontopic = new Gson();
                //解析数据
                ContentInfo firstListInfo = gsontopic.fromJson(response.get(), ContentInfo.class);
                // A reply without a data object switches the loading view to its error state and
                // leaves the current rows as they are.
                if (firstListInfo == null || firstListInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> records = firstListInfo.getData().getRecords();
                int pages = firstListInfo.getData().getPages();
                int current = firstListInfo.getData().getCurrent();
                int total = firstListInfo.getData().getTotal();
                // Page 1 replaces the rows; later pages are appended below them.
                if (current == 1) {//第一页
                    mContentlist.clear();
                }
                // Advances the page as long as the server reports a current page that is not past
                // the total pages, e.g. pages 3 and current 3 move currentPage to 4.
                if (pages >= current) {
                    currentPage++;
                }
                // The empty view depends on the server total, not on the size of this page's
                // records.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                //成功获取数据后
                mContentlist.addAll(records);
                //刷新adapter
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ChildList:
                Gson gsoncat = new Gson();
                CategoryInfo Catinfo = gsoncat.fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> dataBean = Catinfo.getData();
                // Each child adds a map to mMenuData1 and then a tab, in the same order, keeping
                // tab positions and map indices aligned.
                for (int i = 0; i < dataBean.size(); i++) {
                    Map<String, String> mMap = new HashMap<String, String>();
                    mMap.put(MENU_DATA_KEY, dataBean.get(i).getName());
                    mMap.put(MENU_ID_KEY, dataBean.get(i).getCurrentId().toString());
                    mMenuData1.add(mMap);
                    // 添加TAB
                    if (catid == dataBean.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(dataBean.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(dataBean.get(i).getName()));
                    }
                }

                break;
            case REQUEST_NAME:
                Gson gsonname = new Gson();
                CategoryName CatName = gsonname.fromJson(response.get(), CategoryName.class);
                // The title shows the parent category's name; the category's own name is fetched
                // on the next line but not used.
                String name = CatName.getData().getPname(); //上级名字
                CatName.getData().getCatname();
                mTitleBarTvTitle.setText(name);
                break;
            case REQUEST_Add:
                Gson gson = new Gson();
                System.out.println("结果:" + response.get());
                MessgeInfo messageInfo = gson.fromJson(response.get(), MessgeInfo.class);
                int code = messageInfo.getCode();
                String msg = messageInfo.getMsg();
                // Code 0 means success: after the message, initView runs again, which re-binds the
                // views and listeners and calls initDatas to reload the list, tabs and title for
                // the same category.
                if (code == 0) {
                    ToastUtil.show(List42Activity.this, msg);
                    initView();
                } else {
                    ToastUtil.show(List42Activity.this, msg);
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        // Any failed request, including the child-category or name request, switches the loading
        // view to its error state with the retry button.
        loading_view.showError();
    }

    /**
     * Binds each loaded record to one row showing its title and a button that opens a fixed advice
     * dialog.
     */
    public class ContentAdapter extends BaseAdapter {

        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<ContentInfo.DataBean.RecordsBean>();
        private int mHeaderCount;//headerView的数量

        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> contentlist, int headerViewsCount) {
            this.mContext = context;
            // Keeps the activity's own list rather than a copy, so rows added or cleared in
            // onSucceed show up after notifyDataSetChanged.
            this.mContentlist = contentlist;
            this.mHeaderCount = headerViewsCount;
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
            // Uses the row position as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates a row only when no recycled view is offered and caches its child views in
            // the tag; reused rows fetch the holder from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_86, null);
                viewHolder.title = convertView.findViewById(R.id.tv_title);
                viewHolder.clickon1 = convertView.findViewById(R.id.clickon1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(mContentlist.get(position).getTitle());

            final int id = mContentlist.get(position).getId();
            // A fresh listener is set on every bind, so a recycled row never keeps the handler
            // from its earlier position.
            viewHolder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtils.getInstance().shownoPlayDialog(List42Activity.this, "建议", "梦想是孩子的内心所向、期待的实现、行动的证明；不是同伴的影响和指导而随便说的，更不是父母未实现的或强加的或要他们现实的梦想。孩子的梦想由自己设定。");
                }
            });

            return convertView;
        }

        class ViewHolder {
            public TextView title;
            public TextView clickon1;
        }

    }
}
