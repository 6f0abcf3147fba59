/*
 * Shows a paged list of records for one category, whose id arrives as the intent extra "id". It
 * also shows a tab strip of related categories, a title fetched from the server, and a full-screen
 * navigation menu. initDatas sends three GET requests that all come back through this class's
 * HttpListener callbacks, told apart by the what code. onSucceed fills mContentlist, the list the
 * inner adapter holds by reference, so notifyDataSetChanged redraws from the same data. Pulling at
 * the bottom asks for page currentPage, and onSucceed moves that counter forward. Tapping a tab
 * for another category opens a different activity class built from that tab's id.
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

public class List27Activity extends BaseActivity implements HttpListener<String>{
    /**
     * onActivityResult checks this code, and a result of 1001 rebuilds the whole screen through
     * initView.
     */
    public static int     REQUEST_CODE = 1;
    private static final String MENU_ID_KEY     = "id";
    private static final String MENU_DATA_KEY   = "name";
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    /**
     * Page number sent on the next pull-to-load, reset to 1 by initDatas and raised by onSucceed
     * after each list response.
     */
    private int currentPage = 1;
    private int catid = 0;
    /**
     * Starts at 0 in initDatas, and the first onTabSelected only sets it to 1. TabLayout selects
     * tabs while onSucceed adds them, so the selections made while tabs are being built never open
     * another activity.
     */
    private int tid = 0;
    /**
     * Replaced by the server's page size on every list response; getView reads this outer field
     * when numbering rows.
     */
    private int pagesize = 10;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private ListView mListView;
    private PullToRefreshListView mRefreshListView;
    private ContentAdapter mContentAdapter;
    /**
     * The same list object is passed to ContentAdapter: cleared when page 1 arrives, appended to
     * for later pages.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    /**
     * Set before a pull-to-load request so the next success or failure callback ends the refresh
     * animation once.
     */
    private boolean isRefreshing = false;
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * One map per child category, holding the "name" and "id" keys, in the same order as the tabs,
     * so a tab's position indexes its id here.
     */
    private List<Map<String, String>> mMenuData1;
    private PopupWindow mPopupWindow;
    private ListView mPopListView;
    private LoadingView loading_view;

    private TabLayout mTabLayout;

    /**
     * Request codes passed to CallServer and returned as what, choosing the branch in onSucceed.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        initView();
    }

    /**
     * Finds the views, wires the title bar, the menu, the tabs and pull-to-load, and starts
     * loading through initDatas. onActivityResult calls it again, which registers every listener
     * again and reloads.
     */
    private void initView(){

        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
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
            public void onClick(View view) {
                // A new menu view and PopupWindow are made on every tap; the popup fills the
                // screen, takes focus and is anchored under the tab strip.
                final View view1 = LayoutInflater.from(List27Activity.this).inflate(R.layout.layout_meun,null);
                final PopupWindow popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
                ImageView tv_close = view1.findViewById(R.id.tv_close);
                LinearLayout home = view1.findViewById(R.id.home);
                LinearLayout cat = view1.findViewById(R.id.cat);
                LinearLayout user = view1.findViewById(R.id.user);
                LinearLayout habit = view1.findViewById(R.id.habit);
                popupWindow.showAsDropDown(mTabLayout);
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(List27Activity.this, MainActivity.class);
                        // MainActivity gets the "index" extra, "category" here and "user" below,
                        // to choose what it shows.
                        intent.putExtra("index","category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(List27Activity.this, MainActivity.class);
                        intent.putExtra("index","user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                // content_layout is the area around the menu items, so tapping outside them closes
                // the menu.
                FrameLayout contentLayout = view1.findViewById(R.id.content_layout);
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        // Content stays hidden while the loading view shows its spinner until a list response
        // picks content, empty or error.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);

        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // The error state's retry button runs the same three requests again.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDatas();
            }
        });

        mRefreshListView = findViewById(R.id.pull_refresh_list);

        // Only pulling from the bottom fires onRefresh, so a pull loads the next page rather than
        // reloading the first.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        initDatas();

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selection acts only after tid has been set, and only when the tab's id differs
                // from catid. For example, with catid 27 and tabs 27 and 31, tapping 31 opens
                // List31Activity with id 31. Reselecting the current category does nothing.
                if(catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1 ){
                    Bundle bundle = new Bundle();
                    bundle.putInt("id",Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if(catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // Each category id has its own ListNNActivity
                            Class cls = Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity");
                            // If the class lookup or launch throws, for example when no activity
                            // exists for that id, the stack trace is printed and the current
                            // screen stays.
                            openActivity(cls, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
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
        // The adapter receives currentPage while it is still 1, so its page offset is 0.
        mContentAdapter = new ContentAdapter(List27Activity.this,mContentlist,currentPage,pagesize);
        mRefreshListView.setAdapter(mContentAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;

                // After the first load currentPage is usually 2, so this asks for page=2 of the
                // same classid.
                url = "https://www.portal.example/wxapi/list?classid=" + catid+"&page="+currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization",SharePreferenceUtil.getString(List27Activity.this,"token"));
                // The response takes the REQUEST_List path, which appends because the server's
                // current page is not 1.
                CallServer.getInstance().add(List27Activity.this, REQUEST_List, request, List27Activity.this, true, false);
            }
        });

    }
    /**
     * Reads catid from the launching intent and sends the list, child-category and name requests;
     * only the list request carries the saved token. It also clears the tab data so tabs from a
     * previous load do not remain.
     */
    private void initDatas(){

        Bundle bundle = getIntent().getExtras();
        catid = bundle.getInt("id");
        // The first list URL has no page parameter, and onSucceed clears the list when the server
        // reports current page 1.
        currentPage = 1;

        url = "https://www.portal.example/wxapi/list?classid=" +catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization",SharePreferenceUtil.getString(List27Activity.this,"token"));
        CallServer.getInstance().add(List27Activity.this, REQUEST_List, request, List27Activity.this, true, false);
        url1 = "https://www.portal.example/wxapi/getchild?classid=" +catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(List27Activity.this, REQUEST_ChildList, request1, List27Activity.this, true, false);
        url2 = "https://www.portal.example/wxapi/getname?classid=" +catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List27Activity.this, REQUEST_NAME, request2, List27Activity.this, true, false);
        // Emptied together with the tabs so map indices keep matching tab positions once
        // REQUEST_ChildList adds them again.
        mMenuData1 = new ArrayList<Map<String, String>>();
        mTabLayout.removeAllTabs();
        tid = 0;

    }
    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Any successful response ends a pending refresh, even one that is not the list response.
        if(isRefreshing == true) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:{
                // A body Gson cannot turn into data, or a response whose data is null, shows the
                // error state.
                ContentInfo contentInfo = new Gson().fromJson(response.get(), ContentInfo.class);
                if (contentInfo == null || contentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> data = contentInfo.getData().getRecords();

                int total_page = contentInfo.getData().getPages();
                int currentpage = contentInfo.getData().getCurrent();
                int total = contentInfo.getData().getTotal();
                pagesize = contentInfo.getData().getSize();
                // The first page replaces what is shown; every later page is added to the end.
                if(currentpage ==1) {
                    mContentlist.clear();
                }
                // The local counter goes up by one whenever the server's page count is at least
                // its current page. For example, pages 3 and current 1 move currentPage from 1 to
                // 2, and current 3 of 3 still moves it on to 4.
                if(total_page>=currentpage){
                    currentPage++;
                }
                // A total of 0 shows the empty state, but the returned records are still added
                // below.
                if(total == 0){
                    loading_view.showEmpty();
                }else {
                    loading_view.showContent();
                }
                mContentlist.addAll(data);
                mContentAdapter.notifyDataSetChanged();
                break;
            }
            case REQUEST_ChildList: {
                CategoryInfo categoryInfo = new Gson().fromJson(response.get(), CategoryInfo.class);
                // Each child category becomes a map entry and a tab. The tab whose id equals catid
                // is added selected, so the strip opens on the current category.
                List<CategoryInfo.DataBean> data = categoryInfo.getData();

                for (int i = 0; i < data.size(); i++) {

                    Map<String, String> map = new HashMap<>();
                    map.put(MENU_DATA_KEY, data.get(i).getName());
                    map.put(MENU_ID_KEY, data.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    if(catid == data.get(i).getCurrentId()){
                        mTabLayout.addTab(mTabLayout.newTab().setText(data.get(i).getName()),true);
                    }else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(data.get(i).getName()));
                    }
                }
                break;
            }
            case REQUEST_NAME:{
                CategoryName categoryName = new Gson().fromJson(response.get(), CategoryName.class);
                // The title bar shows the parent name from the name response.
                String pname = categoryName.getData().getPname();
                categoryName.getData().getCatname();
                mTitleBarTvTitle.setText(pname);
                break;
            }
            case REQUEST_GetMode:{
                MessgeInfo messgeInfo = new Gson().fromJson(response.get(), MessgeInfo.class);
                // Code 0 shows the returned text in a dialog; any other code shows the server's
                // message as a toast.
                if(messgeInfo.getCode() == 0) {
                    String data = messgeInfo.getData();
                    AlertDialogUtils.getInstance();
                    AlertDialogUtils.shownoPlayDialog(this, "建议", data);
                }else {
                    ToastUtil.show(this,messgeInfo.getMsg());
                }
                break;
            }
        }

    }
    @Override
    public void onFailed(int what, Response<String> response) {
        // Any failed request ends a pending pull-to-refresh animation and switches to the error
        // state, whose retry button reruns initDatas.
        if(isRefreshing == true) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CODE with result 1001 triggers a reload; other results leave the screen as
        // it is.
        if(requestCode == REQUEST_CODE){
            if(resultCode == 1001){
                initView();
            }
        }
    }
    /**
     * Binds the shared record list to rows that show a running number and title, plus two buttons:
     * one opens the record's content, the other fetches its advice text.
     */
    public class ContentAdapter extends BaseAdapter {
        private List<ContentInfo.DataBean.RecordsBean> mContentlist ;
        private Context mContext;
        private int mCurrentPage;
        private int mPagesize;
        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> contentlist,int currentPage,int pagesize){

            mContext = context;
            mContentlist = contentlist;
            mCurrentPage = currentPage;
            mPagesize = pagesize;
        }
        @Override
        public int getCount() {
            return mContentlist.size();
        }
        @Override
        public Object getItem(int i) {
            return mContentlist.get(i);
        }
        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View view;
            ViewHolder holder;
            // A new row is inflated only when there is no view to reuse; reused rows keep their
            // ViewHolder in the tag so the lookups happen once.
            if(convertView == null){
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_27,null);
                TextView title = view.findViewById(R.id.tv_title);
                TextView clickon1 = view.findViewById(R.id.clickon1);
                TextView clickon2 = view.findViewById(R.id.clickon2);
                holder.title = title;
                holder.clickon1 = clickon1;
                holder.clickon2 = clickon2;
                view.setTag(holder);
            }else {
                view = convertView;
                holder = (ViewHolder)view.getTag();
            }
            // mCurrentPage stays 1, so the number is position plus one. Rows added from page 2 sit
            // at positions 10 to 19 and show 11 to 20 when pages hold 10 records.
            holder.title.setText(i+1+(mCurrentPage-1)*pagesize+" "+mContentlist.get(i).getTitle());
            // Copied into a final local so the listeners below use this row's record; they are set
            // again on every bind, so a reused row never keeps an old id.
            final int newid = mContentlist.get(i).getId();
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id",newid);
                    openActivity(Content1Activity.class,bundle);
                }
            });
            holder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Overwrites the activity's url field; the reply comes back as REQUEST_GetMode
                    // and is shown as a dialog or a toast.
                    url = "https://www.portal.example/wxapi/showadvise?id=" +newid;
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                    request.setHeader("authorization",SharePreferenceUtil.getString(List27Activity.this,"token"));
                    CallServer.getInstance().add(List27Activity.this, REQUEST_GetMode, request, List27Activity.this, true, true);
                }
            });
            return view;
        }
        /**
         * Keeps a row's three text views so a reused row can be filled without calling
         * findViewById again.
         */
        class ViewHolder{
            public TextView title;
            public TextView clickon1;
            public TextView clickon2;
        }

    }

}
