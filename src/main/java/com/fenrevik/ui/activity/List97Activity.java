/*
 * Shows one category's list of reward entries (title, creation time, required score) with pull-up
 * paging, and lets the user add, edit and delete entries through dialogs. onCreate builds the
 * views in initView, which calls initDatas to queue three GET requests keyed by catid: the paged
 * list, the child categories that become tabs, and the name shown in the title bar. Replies come
 * back to onSucceed or onFailed, which tell them apart by request code. Add, edit and delete all
 * use REQUEST_Add, so one branch handles their replies and, on success, runs initView again to
 * rebuild the screen and reload from page 1. The nested ContentAdapter renders mContentlist, the
 * same list instance onSucceed fills.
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
import android.view.Window;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as the listener to each CallServer request in this class, so replies arrive at onSucceed
 * or onFailed tagged only by the int code given when the request was queued.
 */
public class List97Activity extends BaseActivity implements HttpListener<String>{
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvAdd;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private PopupWindow mPopupWindow;
    private LoadingView loading_view;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    /**
     * Next page number for a pull-up load. initDatas resets it to 1 and each list reply with pages
     * >= current adds one; after a first reply with current 1 and pages 3 it is 2, so the next
     * pull asks for page 2.
     */
    private int currentPage = 1;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private ListView mPopListView;
    private ContentAdapter mContentAdapter;
    /**
     * Shared by reference with ContentAdapter; onSucceed clears it on a reply for page 1,
     * otherwise appends, then notifies the adapter.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();  //内容列表
    /**
     * Set only by the pull listener; the next reply of any request code ends the pull indicator
     * and clears it.
     */
    private boolean isRefreshing = false;//当前是否正在刷新
    private TextView mSupplierListTvProduct;
    private TextView dtv_study;
    /**
     * 创建常量，标志客户端的请求，等同于一个请求码
     */
    private static final int REQUEST_List = 100;
    /**
     * REQUEST_Add is also used by the edit and delete calls, so all three replies take the same
     * branch in onSucceed.
     */
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    private static final int REQUEST_Add = 500;
    /**
     * Each request builder overwrites one of these with its full address just before creating the
     * request, so the stored value is only the last address built.
     */
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * Tab data: one map per child category holding its name and id as strings. Maps are appended
     * in the same loop that adds the tabs, so a tab's position indexes its entry here; initDatas
     * resets it together with removeAllTabs to keep the two aligned.
     */
    private List<Map<String, String>> mMenuData1;
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    /**
     * Category id read from the launching intent's "id" extra; it keys the list, child and name
     * requests, is sent with new entries, and picks which tab is preselected.
     */
    private int catid = 0;
    private String token = "";
    /**
     * Gate for tab navigation: initDatas sets it to 0, and the first tab selection after that only
     * sets it to 1, so selections fired while tabs are being rebuilt do not open another screen.
     */
    private int tid = 0;

    private int study = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity_add);
        // initView wires the views and then starts loading through initDatas, so all setup and the
        // first requests happen here.
        initView();
    }

    /**
     * Finds the views, attaches the title-bar, popup, dialog, retry, tab and pull listeners, puts
     * the loading view into its loading state and calls initDatas. It runs again after a
     * successful add, edit or delete, which finds the views anew, replaces the listeners and
     * reloads the data.
     */
    private void initView(){
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvAdd = findViewById(R.id.common_titleBar_iv_add);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        // Fixed mode makes all tabs share the bar's width instead of scrolling.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A new full-screen menu popup is inflated on every tap of the more button; its
                // close, background and item handlers each dismiss it.
                final View view = LayoutInflater.from(List97Activity.this).inflate(R.layout.layout_meun, null);
                // The final true makes the popup focusable, so it takes input and is dismissed by
                // back.
                final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView close=view.findViewById(R.id.tv_close);
                LinearLayout home=view.findViewById(R.id.home);
                LinearLayout cat=view.findViewById(R.id.cat);
                LinearLayout user=view.findViewById(R.id.user);
                LinearLayout habit=view.findViewById(R.id.habit);
                // Anchored so the menu opens just below the tab bar.
                popupWindow.showAsDropDown(mTabLayout);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                        // The category and user items reopen MainActivity carrying an "index"
                        // extra of "category" or "user"; home and habit use openActivity with no
                        // extras.
                        Intent intent = new Intent(List97Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List97Activity.this, MainActivity.class);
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
                // Taps on the popup's outer layout close it, so touching outside the menu items
                // dismisses the menu.
                FrameLayout contentLayout = view.findViewById(R.id.content_layout);
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        mTitleBarIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add dialog is shown first and only then has its window content replaced by
                // the custom input layout at the end of this handler.
                final AlertDialog alertDialog = new AlertDialog.Builder(List97Activity.this).create();
                alertDialog.show();
                View view  = View.inflate(List97Activity.this, R.layout.view_input97, null);
                // By their ids, btn_pos is the cancel view and btn_neg the confirm view.
                TextView btn_pos = view.findViewById(R.id.tv_cancel_dialog);
                TextView btn_neg = view.findViewById(R.id.tv_confirm_dialog);
                final EditText tvTitle = view.findViewById(R.id.text_title);
                final EditText tvNumber = view.findViewById(R.id.text_number);
                btn_pos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                btn_neg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //判断输入的奖品是否为空
                        String title = tvTitle.getText().toString();
                        if (TextUtils.isEmpty(title)){
                            ToastUtil.show(List97Activity.this, "请输入奖品");
                            return;
                        }
                        String num = tvNumber.getText().toString();
                        // Empty input, and a number too long for an int, counts as 0, and both 0
                        // and blank are rejected with the score prompt. Any other int passes.
                        Integer number;
                        try {
                            number = TextUtils.isEmpty(num) ? 0 : Integer.parseInt(num);
                        } catch (NumberFormatException e) {
                            number = 0;
                        }
                        if (number == 0){
                            ToastUtil.show(List97Activity.this, "请输入所需分数");
                            return;
                        }

                        //创建一个请求对象
                        url="https://www.service.example/wxapi/add";
                        // The new entry is posted as a JSON body with its title, the validated
                        // score and the current catid, plus the stored token as the authorization
                        // header; its reply arrives under REQUEST_Add.
                        Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
                        //设置要传递的参数
                        JSONObject tempJson = new JSONObject();
                        try {
                            tempJson.put("title", title);
                            tempJson.put("number", number);
                            tempJson.put("catid", catid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mRequest.setDefineRequestBodyForJson(tempJson);
                        //设置请求头
                        mRequest.setHeader("authorization", SharePreferenceUtil.getString(List97Activity.this,"token"));
                        //执行添加网络请求，与监听
                        CallServer.getInstance().add(List97Activity.this, REQUEST_Add, mRequest, List97Activity.this, true, true);
                        // The dialog closes right after queuing, before any reply; a failure then
                        // shows the error state through onFailed rather than reopening the dialog.
                        alertDialog.dismiss();
                    }
                });
                Window window = alertDialog.getWindow();
                // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no text field,
                // which would keep the soft keyboard from the EditTexts put in below; clearing it
                // and forcing the soft-input state lets the keyboard appear with the dialog.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                window.setContentView(view);
            }
        });

        // The loading view starts in its loading state; onSucceed and onFailed later switch it to
        // content, empty or error.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // 重试监听
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            // Retry reruns the whole initDatas sequence: the list, tab and title requests and the
            // tab reset.
            @Override
            public void onClick(View v) {
                // 请求网络数据
                initDatas();
            }
        });

        mRefreshListView = findViewById(R.id.pull_refresh_list);
        //设置为上拉加载更多模式
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab's id is taken from mMenuData1 at the same position. With catid 97 and
                // tid 1, picking a tab whose id is 98 opens that id's screen; picking 97 itself,
                // or any pick while tid is 0, only sets tid to 1.
                if(catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1 ){
                    //传递参数Id
                    Bundle bundle = new Bundle();
                    // The chosen id goes in as the "id" extra, the same key this screen's
                    // initDatas reads for catid.
                    bundle.putInt("id",Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    try {
                        if(catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))){
                            // The target screen is found by name, so a tab with id 12 opens
                            // com.fenrevik.ui.activity.List12Activity. If no class has that name, the
                            // exception is caught and printed, and the tab stays selected on this
                            // screen.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"),bundle);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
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
        int headerCount = mListView.getHeaderViewsCount();
        mContentAdapter = new ContentAdapter(this, mContentlist, headerCount);
        mRefreshListView.setAdapter(mContentAdapter);
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);

        // A pull from the end requests page currentPage of catid's list with the token header; the
        // REQUEST_List branch merges the reply, appending unless it reports page 1.
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //给标志赋值为true，正在刷新
                isRefreshing = true;
                //请求数据
                url="https://www.service.example/wxapi/list?classid="+catid+"&page="+currentPage;
                Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
                //设置请求头
                mRequest.setHeader("authorization", SharePreferenceUtil.getString(List97Activity.this,"token"));
                CallServer.getInstance().add(List97Activity.this, REQUEST_List, mRequest, List97Activity.this, true, false);
            }
        });


    }

    /**
     * Reloads from scratch: reads catid, resets currentPage to 1, queues the first list request
     * (with no page parameter) carrying the token header, and the child-category and name requests
     * without it, then clears the tab data and tabs and resets tid.
     */
    private void initDatas(){
        Bundle bundle = getIntent().getExtras();
        // A missing "id" key in the extras yields 0.
        catid = bundle.getInt("id");
        currentPage = 1;
        //创建一个请求对象
        url="https://www.service.example/wxapi/list?classid="+catid;
        Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        //设置请求头
        mRequest.setHeader("authorization", SharePreferenceUtil.getString(List97Activity.this,"token"));
        //执行请求，与监听
        CallServer.getInstance().add(List97Activity.this, REQUEST_List, mRequest, List97Activity.this, true, false);

        //创建一个请求对象，导航名
        url1="https://www.service.example/wxapi/getchild?classid="+catid;
        Request<String> mRequest1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        //执行请求，与监听
        CallServer.getInstance().add(List97Activity.this, REQUEST_ChildList, mRequest1, List97Activity.this, true, false);

        //创建一个请求对象，标题
        url2="https://www.service.example/wxapi/getname?classid="+catid;
        Request<String> mRequest2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        //执行请求，与监听
        CallServer.getInstance().add(List97Activity.this, REQUEST_NAME, mRequest2, List97Activity.this, true, false);

        // 初始化导航数据
        mMenuData1 = new ArrayList<Map<String, String>>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }

    /**
     * Ends any pull refresh first, whatever the request code, then parses the body with Gson into
     * the type matching the code.
     */
    @Override
    public void onSucceed(int i, Response<String> response) {
        //当前如果正在刷新，刷新结束，标志更改为false
        if (isRefreshing){
            //刷新完毕
            mRefreshListView.onRefreshComplete();
            //标志变更
            isRefreshing = false;
        }
        switch (i){
            case REQUEST_List:
                //使用Gson解析数据
                Gson gson = new Gson();
                ContentInfo mContentInfo = gson.fromJson(response.get(), ContentInfo.class);
                // A body that parses to null or has no data shows the error state and leaves the
                // list unchanged.
                if (mContentInfo == null || mContentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                // The page numbers below come from the reply itself, not from currentPage.
                List<ContentInfo.DataBean.RecordsBean> records = mContentInfo.getData().getRecords();
                int pages = mContentInfo.getData().getPages();//总共页数
                int current = mContentInfo.getData().getCurrent();//当前页数
                int total = mContentInfo.getData().getTotal();//总数据条数
                // Example: a reply with current 1, pages 3 and total 25 clears the list, raises
                // currentPage to 2, shows content and adds its records; a next reply with current
                // 2 appends and raises currentPage to 3.
                if (current == 1) {
                    //如果当前Page为第一页，赋值
                    mContentlist.clear();
                }
                /**
                 * 如果总页数大于等于当前页数，当前页数++
                 */
                if (pages >= current) {
                    // pages >= current holds for each page up to the last, so after a reply for
                    // page 3 of 3 currentPage is 4.
                    currentPage++;
                }
                // The empty state depends only on total; the records are added to the list either
                // way.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }

                //获取到内容数据，赋值给集合
                mContentlist.addAll(records);
                //更换数据，刷新界面
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ChildList:
                //使用Gson解析数据
                Gson gson1 = new Gson();
                CategoryInfo mCategoryInfo = gson1.fromJson(response.get(), CategoryInfo.class);
                // Each child becomes one map in mMenuData1 and one tab, in the same order; the tab
                // whose id equals catid is added with selection set, so the current category is
                // highlighted.
                List<CategoryInfo.DataBean> dataBeans = mCategoryInfo.getData();

                for (int b=0;b<dataBeans.size();b++){
                    //头部导航数据
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(MENU_DATA_KEY, dataBeans.get(b).getName());
                    // The id is stored as a string and parsed back with Integer.parseInt when a
                    // tab is selected.
                    map.put(MENU_ID_KEY,dataBeans.get(b).getCurrentId().toString());
                    mMenuData1.add(map);
                    if(catid == dataBeans.get(b).getCurrentId()){
                        mTabLayout.addTab(mTabLayout.newTab().setText(dataBeans.get(b).getName()),true);
                    }else{
                        mTabLayout.addTab(mTabLayout.newTab().setText(dataBeans.get(b).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                Gson gson2 = new Gson();
                CategoryName mCategoryName = gson2.fromJson(response.get(), CategoryName.class);
                String pname = mCategoryName.getData().getPname();
                String catname = mCategoryName.getData().getCatname();
                // Only pname reaches the title bar.
                mTitleBarTvTitle.setText(pname);
                break;
            // Shared reply path for add, edit and delete: the server message is toasted either
            // way, and a code of 0 also runs initView, which reloads the list from page 1, the
            // tabs and the title.
            case REQUEST_Add:
                Gson gson3 = new Gson();
                System.out.println("结果:"+response.get());
                MessgeInfo mMessgeInfo = gson3.fromJson(response.get(), MessgeInfo.class);
                final int code = mMessgeInfo.getCode();
                final String msg = mMessgeInfo.getMsg();
                if(code == 0){
                    ToastUtil.show(this, msg);
                    initView();
                }else{
                    ToastUtil.show(this, msg);
                }
                break;
        }
    }

    @Override
    public void onFailed(int i, Response<String> response) {
        if (isRefreshing){
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }

    @Override
    public void onStart(int what) {

    }

    /**
     * 内容适配器
     *
     */
    public class ContentAdapter extends BaseAdapter {

        //上下文环境
        private Context mContext;
        //数据集合
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        //Listview头布局数量
        private int mHeaderCount;

        /**
         * Keeps the caller's list by reference, so changes the activity makes to mContentlist
         * appear after notifyDataSetChanged; the header count is stored as given.
         */
        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> list, int headerCount) {
            this.mContext = context;
            this.mContentlist = list;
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
            // The row position serves as its id; each entry's own id is read in getView.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_97, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.time = convertView.findViewById(R.id.tv_time);
                holder.number = convertView.findViewById(R.id.number);
                holder.clickon1 = convertView.findViewById(R.id.clickon1);
                holder.clickon2 = convertView.findViewById(R.id.clickon2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(mContentlist.get(position).getTitle());
            holder.time.setText(mContentlist.get(position).getCreateTime());
            // The score is shown as its number followed by a fixed suffix.
            holder.number.setText(mContentlist.get(position).getNumber().toString()+"分");
            // Captured per bind for the listeners below: the entry's id for edit and delete, and
            // its title and score to prefill the edit dialog.
            final int newid = mContentlist.get(position).getId();
            final String title = mContentlist.get(position).getTitle();
            final int number = mContentlist.get(position).getNumber();
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit reuses the add dialog's layout, retitles it and prefills both fields
                    // with this entry's title and score.
                    final AlertDialog alertDialog = new AlertDialog.Builder(List97Activity.this).create();
                    alertDialog.show();
                    View view  = View.inflate(List97Activity.this, R.layout.view_input97, null);
                    TextView btn_pos = view.findViewById(R.id.tv_cancel_dialog);
                    TextView btn_neg = view.findViewById(R.id.tv_confirm_dialog);
                    TextView addtitle = view.findViewById(R.id.add_title);
                    final EditText tvTitle = view.findViewById(R.id.text_title);
                    final EditText tvNumber = view.findViewById(R.id.text_number);
                    addtitle.setText("修改奖励标准");
                    tvTitle.setText(title);
                    tvNumber.setText(String.valueOf(number));
                    btn_pos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    btn_neg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //判断输入的奖品是否为空
                            String title = tvTitle.getText().toString();
                            if (TextUtils.isEmpty(title)){
                                ToastUtil.show(List97Activity.this, "请输入奖品");
                                return;
                            }
                            String num = tvNumber.getText().toString();
                            // Checked the same way as in the add dialog: a blank, unparseable or 0
                            // score is rejected.
                            Integer number;
                            try {
                                number = TextUtils.isEmpty(num) ? 0 : Integer.parseInt(num);
                            } catch (NumberFormatException e) {
                                number = 0;
                            }
                            if (number == 0){
                                ToastUtil.show(List97Activity.this, "请输入所需分数");
                                return;
                            }

                            //创建一个请求对象
                            url="https://www.service.example/wxapi/edit2";
                            // The update posts title, score and the entry's id instead of catid,
                            // and its reply also comes back under REQUEST_Add.
                            Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
                            //设置要传递的参数
                            JSONObject tempJson1 = new JSONObject();
                            try {
                                tempJson1.put("title", title);
                                tempJson1.put("number", number);
                                tempJson1.put("id", newid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mRequest.setDefineRequestBodyForJson(tempJson1);
                            //设置请求头
                            mRequest.setHeader("authorization", SharePreferenceUtil.getString(List97Activity.this,"token"));
                            //执行修改网络请求，与监听
                            CallServer.getInstance().add(List97Activity.this, REQUEST_Add, mRequest, List97Activity.this, true, true);
                            alertDialog.dismiss();
                        }
                    });
                    Window window = alertDialog.getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    window.setContentView(view);
                }
            });
            holder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete first asks for confirmation; only the positive button queues the
                    // request.
                    final AlertDialogUtils instance = AlertDialogUtils.getInstance();
                    AlertDialogUtils.showConfirmDialog(List97Activity.this, "确定删除本条信息吗？");
                    //设置按钮监听 视图和按钮监听器都要设置
                    instance.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            dialog.dismiss();
                            //创建一个请求对象
                            url="https://www.service.example/wxapi/delete?id="+newid;
                            // Delete is a GET carrying the entry id in the query, sent with the
                            // token header under REQUEST_Add, so on success the screen reloads as
                            // it does after add and edit.
                            Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
                            //设置请求头
                            mRequest.setHeader("authorization", SharePreferenceUtil.getString(List97Activity.this,"token"));
                            CallServer.getInstance().add(List97Activity.this, REQUEST_Add, mRequest, List97Activity.this, true, true);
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
        /**
         * Holds a row's five views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder {
            public TextView title;//标题
            public TextView time;//时间
            public TextView number;//积分
            public TextView clickon1;//修改
            public TextView clickon2;//删除
        }
    }
}
