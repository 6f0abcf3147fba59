/*
 * Shows a paged list of prize records for the category id passed in the launching intent, under a
 * tab bar of child categories and a title loaded from the server. initDatas reads that id, resets
 * paging and sends three GET requests, and every response comes back through onSucceed or
 * onFailed, which branch on the request code. Pulling up from the bottom asks for the page held in
 * currentPage, which onSucceed advances; the adapter holds the same list object the activity
 * fills, so appending and notifying redraws the rows. A row's action button sends a request whose
 * success reruns initView, rebuilding the screen and reloading from page one.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.PrizeInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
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

public class PrizeActivity extends BaseActivity implements HttpListener<String> {
    /**
     * Matched in onActivityResult together with result code 1001 to decide whether to rebuild the
     * screen.
     */
    public static int REQUEST_CODE = 1;
    private LoadingView loading_view;
    private PullToRefreshListView mRefreshListView;
    /**
     * The adapter receives this same list object, so records added here show up after
     * notifyDataSetChanged without handing over a new list.
     */
    private List<PrizeInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    private ListView mListView;
    private ContentAdapter mContentAdapter;
    private TabLayout mTabLayout;
    /**
     * Next page to request on pull-up; initDatas sets it to 1 and onSucceed increments it when the
     * reported page count is at least the current page.
     */
    private int currentPage=1;
    /**
     * Set by the refresh listener so that the next success or failure callback ends the
     * pull-to-refresh indicator exactly once.
     */
    private boolean isRefreshing = false;
    /**
     * Request codes let onSucceed tell responses apart; REQUEST_Add is sent by the row buttons in
     * ContentAdapter.
     */
    private static final int REQUEST_List = 100;// 请求
    private static final int REQUEST_ChildList = 200;// 请求
    private static final int REQUEST_NAME = 300;// 请求
    private static final int REQUEST_Add = 500;// 请求
    /**
     * Keys of each map in mMenuData1: the category name shown on the tab and its id as a string.
     */
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    private String url = "";
    private String url1 = "";//分类子类
    private String url2 = "";//分类名称
    /**
     * One map per tab, added in the same order as the tabs, so a tab's position indexes its id
     * here; recreated empty by initDatas.
     */
    private List<Map<String, String>> mMenuData1;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private ListView mPopListView;
    private PopupWindow mPopupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        initView();

    }
    /**
     * Category of this screen, read from the intent extra "id"; it goes into the prize URL and
     * picks which tab is added as selected.
     */
    private int catid=0;

    /**
     * Stays 0 until the first tab selection event, which only sets it to 1, so selections fired
     * while tabs are being added do not open another screen.
     */
    private int tid=0;
    /**
     * Called from onCreate and again after a successful add or a matching activity result, so each
     * call re-finds the views, re-attaches every listener, builds a new adapter and reloads the
     * data.
     */
    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);

        mTabLayout = findViewById(R.id.tabLayout);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);
        // 返回
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu popup is inflated anew on every tap and is focusable at full size; each
                // entry dismisses it before navigating.
                View contentView = LayoutInflater.from(PrizeActivity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView tvClose = contentView.findViewById(R.id.tv_close);
                LinearLayout mHome = contentView.findViewById(R.id.home);
                LinearLayout mCategory = contentView.findViewById(R.id.cat);
                LinearLayout mUser = contentView.findViewById(R.id.user);
                LinearLayout mHabit = contentView.findViewById(R.id.habit);

                // Anchored just below the tab bar.
                popupWindow.showAsDropDown(mTabLayout);
                tvClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                mHome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);

                    }
                });
                mCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Category and user both open MainActivity, differing only in the "index"
                        // extra they carry.
                        Intent intent = new Intent(PrizeActivity.this,MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);

                    }
                });
                mUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PrizeActivity.this,MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);

                    }
                });
                mHabit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);

                    }
                });
                // Tapping the popup's content_layout also dismisses it, as the close icon does.
                FrameLayout content_layout1 = contentView.findViewById(R.id.content_layout);
                content_layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        // The loading view starts in its loading state; its retry button reruns initDatas, which
        // resets to page one and clears the tabs.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });

        //获取刷新列表
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        //设置刷新模式
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //TabLayout用过
                if(((catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))))&&tid==1){
                    // Navigation happens only when the selected tab's id differs from catid and
                    // tid is already 1; with catid 12, choosing the tab with id 15 puts 15 into
                    // the bundle as "id".
                    Bundle b = new Bundle();
                    b.putInt("id",Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if((catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)))){
                        try {
                            // The target class name is built from the tab id: id 12 gives
                            // com.fenrevik.ui.activity.List12Activity. If no such class exists, the
                            // exception is printed and the user stays on this screen.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List"+mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)+"Activity"),b);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }else{
                    tid=1;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // The ListView inside the pull-to-refresh wrapper; its header count is handed to the
        // adapter.
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        final int mHaderCount = mListView.getHeaderViewsCount();
        mContentAdapter = new ContentAdapter(this, mContentlist, mHaderCount);
        mRefreshListView.setAdapter(mContentAdapter);

        //刷新监听
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Unlike the first load, this request carries the page parameter, taken from
                // currentPage as last advanced by onSucceed.
                isRefreshing = true;
                url = "https://www.sample-app.example/wxapi/prize?classid="+catid+"&page="+currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization",SharePreferenceUtil.getString(PrizeActivity.this,"token"));
                CallServer.getInstance().add(PrizeActivity.this, REQUEST_List, request, PrizeActivity.this, true, false);
            }

        });

    }


    private void initDatas() {
        // The launching intent must carry extras; Bundle.getInt gives 0 when "id" is absent.
        catid = getIntent().getExtras().getInt("id");
        currentPage=1;
        System.out.println("catid"+catid);
        // The first request has no page parameter and resets currentPage to 1, so the response for
        // page one clears the list.
        url = "https://www.sample-app.example/wxapi/prize?classid="+catid;

        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization",SharePreferenceUtil.getString(this,"token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);

        //获取子栏目
        url1 = "https://www.sample-app.example/wxapi/getchild?classid="+99;
        // The child-category and name requests always use class id 99, whatever catid is, and they
        // send no authorization header.
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);
        //获取当前栏目名称
        url2 = "https://www.sample-app.example/wxapi/getname?classid="+99;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);
        // Tab data and tabs are cleared before the child-category response refills them, and tid
        // goes back to 0 so the first selection from the new tabs only arms the flag.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;


    }


    @Override
    public void onSucceed(int what, Response<String> response) {
        // Any response, whatever its request code, ends an active pull-to-refresh.
        if (isRefreshing){
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        Gson gson = new Gson();
        switch (what) {
            case REQUEST_List:
                System.out.println(response.get());
                PrizeInfo info = gson.fromJson(response.get(), PrizeInfo.class);
                // A body that parses to null or has no data section shows the error state and
                // leaves the list as it was.
                if (info == null || info.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<PrizeInfo.DataBean.RecordsBean> newList = info.getData().getRecords();
                int pages  = info.getData().getPages();
                int current = info.getData().getCurrent();
                int total = info.getData().getTotal();
                // Page one replaces the list and later pages append; with pages 3 and current 2,
                // currentPage becomes 3 and the next pull asks for page 3.
                if(current==1){
                    mContentlist.clear();
                }
                if(pages>=current){
                    currentPage++;
                }
                // A total of 0 shows the empty state; the records are still added to the list
                // after this.
                if(total==0){
                    loading_view.showEmpty();
                }else{
                    loading_view.showContent();
                }

                mContentlist.addAll(newList);
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ChildList:
                CategoryInfo categoryInfo = new Gson().fromJson(response.get(), CategoryInfo.class);

                List<CategoryInfo.DataBean> data = categoryInfo.getData();

                // Each child category adds a map and a tab in the same order, so tab position i
                // matches mMenuData1 entry i; the tab whose id equals catid is added already
                // selected.
                for (int i = 0; i < data.size(); i++) {
                    Map<String, String> newsService = new HashMap<>();
                    newsService.put(MENU_DATA_KEY, data.get(i).getName());
                    newsService.put(MENU_ID_KEY, data.get(i).getCurrentId().toString());
                    mMenuData1.add(newsService);
                    if(catid==(data.get(i).getCurrentId())){
                        mTabLayout.addTab(mTabLayout.newTab().setText(data.get(i).getName()),true);
                    }else{
                        mTabLayout.addTab(mTabLayout.newTab().setText(data.get(i).getName()));
                    }

                }
                break;
            case REQUEST_NAME:
                // The title bar shows the parent name from the name response.
                CategoryName name = new Gson().fromJson(response.get(), CategoryName.class);
                String pname = name.getData().getPname();
                name.getData().getCatname();
                System.out.println("Pname:"+pname);
                mTitleBarTvTitle.setText(pname);
                break;
            case REQUEST_Add:
                System.out.println("结果:"+response.get());
                MessgeInfo infoadd = gson.fromJson(response.get(), MessgeInfo.class);
                // Code 0 counts as success; the server message is toasted either way, and only
                // success rebuilds the screen through initView.
                int code = infoadd.getCode();
                String msg = infoadd.getMsg();
                if(code==0){
                    ToastUtil.show(this,msg);
                    initView();
                }else{
                    ToastUtil.show(this,msg);
                }
                break;
        }


    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Any failed request, the name and add requests included, switches the loading view to its
        // error state.
        if (isRefreshing){
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();

    }
    @Override
    public void onStart(int what) {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result from a screen started with REQUEST_CODE that returns 1001 rebuilds the whole
        // screen and reloads page one.
        if (requestCode == REQUEST_CODE && resultCode == 1001){
            initView();
        }
    }
    /**
     * Binds prize records to rows and gives each unfinished record a button that sends REQUEST_Add
     * back to the activity.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private int mHeaderCount;
        private List<PrizeInfo.DataBean.RecordsBean> mContentlist;


        public ContentAdapter(Context context, List<PrizeInfo.DataBean.RecordsBean> mainChildAds, int mHeaderCount) {
            this.mContext = context;
            this.mContentlist = mainChildAds;
            this.mHeaderCount = mHeaderCount;
        }

        @Override
        public int getCount() {
            // Row count follows the shared list, so it changes as soon as onSucceed clears or
            // appends.
            return mContentlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mContentlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id; records have no stable id here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            // A new row inflates the item layout once and keeps its views in a ViewHolder tag;
            // recycled rows reuse them.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_prize, null);
                mViewHolder.title = convertView.findViewById(R.id.tv_title);
                mViewHolder.click = convertView.findViewById(R.id.click);
                mViewHolder.time = convertView.findViewById(R.id.tv_time);
                mViewHolder.clickon1 = convertView.findViewById(R.id.clickon1);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            mViewHolder.title.setText(mContentlist.get(position).getTitle());
            mViewHolder.time.setText(mContentlist.get(position).getCreateTime());
            // One summary line joins the record's count, points and prize text, separated by
            // full-width spaces.
            mViewHolder.click.setText("次数:"+mContentlist.get(position).getNumber().toString()+"　积分:"+mContentlist.get(position).getIntegral().toString()+"　奖品:"+mContentlist.get(position).getPrize());
            // Status 1 hides the action button; every other status shows it, and a recycled row
            // gets its visibility set again for each record.
            if(mContentlist.get(position).getStatus()==1){
                mViewHolder.clickon1.setVisibility(View.GONE);
            }else{
                mViewHolder.clickon1.setVisibility(View.VISIBLE);
            }


            // The id is captured per bind, and the listener is replaced on every bind, so a
            // recycled row always sends its current record's id.
            final int newid = mContentlist.get(position).getId();
            //点击事件
            mViewHolder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Writes the activity's shared url field; the add request sends the
                    // authorization token like the list request.
                    url = "https://www.sample-app.example/wxapi/faprize?id="+newid;
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                    request.setHeader("authorization",SharePreferenceUtil.getString(PrizeActivity.this,"token"));
                    CallServer.getInstance().add(PrizeActivity.this, REQUEST_Add, request, PrizeActivity.this, true, true);

                }
            });
            return convertView;

        }


        /**
         * Caches the row's four text views so getView does not search the layout again for
         * recycled rows.
         */
        class ViewHolder {
            public TextView click;
            public TextView time;
            public TextView title;
            public TextView clickon1;
        }

    }


}
