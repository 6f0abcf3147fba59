/*
 * Shows a pull-to-load-more list of content records for the category whose id arrives in the
 * Intent's "id" extra, plus a tab strip of sibling categories and a page title. initDatas sends
 * three GET requests through CallServer, each tagged with a request code, and onSucceed routes
 * every response by that code to the list, tab or title handler. The list handler and
 * ContentAdapter share one record list, so appending to it and calling notifyDataSetChanged
 * updates the screen. Selecting a different tab opens the List<id>Activity class for that
 * category, and pulling from the end requests the page held in currentPage.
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
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives every network result through the HttpListener callbacks, using the request code to tell
 * the list, child-category and title responses apart.
 */
public class List26Activity extends BaseActivity implements HttpListener<String> {




    private LoadingView loading_view;
    private TabLayout mTabLayout;
    private PopupWindow mPopupWindow;
    private ImageView mTitleBarIvMore;
    private ListView mPopListView;
    /**
     * Keys of each tab map in mMenuData1; the "id" value is parsed back to an int whenever a tab
     * is selected.
     */
    private static final String MENU_ID_KEY = "id";
    private static final String MENU_DATA_KEY = "name";
    /**
     * Index-aligned with the tabs: the map at position i holds the name and id of tab i, because
     * both are filled in the same loop.
     */
    private List<Map<String, String>> mMenuData1;
    /**
     * Checked together with result code 1001 in onActivityResult to decide whether the screen is
     * rebuilt.
     */
    public static int REQUEST_CODE = 1;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private static final int REQUEST_List = 100;  //列表
    private static final int REQUEST_ChildList = 200; //目录
    private static final int REQUEST_NAME = 300;   //页面标题
    /**
     * Page number sent by the next pull-to-load request; initDatas resets it to 1 and each list
     * response advances it.
     */
    private int currentPage = 1;
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<ContentInfo.DataBean.RecordsBean>();
    /**
     * Tells the response handlers whether a pull gesture is pending, so they end the refresh
     * animation only in that case.
     */
    private boolean isRefreshing = false; //记录刷新或者加载
    private ContentAdapter mContentAdapter;
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * Category id from the Intent; it is used in all three request URLs and compared with tab ids.
     */
    private int catid = 0;
    /**
     * Gates tab navigation: initDatas sets it to 0 and the first tab selection sets it to 1
     * without opening anything.
     */
    private int tid = 0;
    /**
     * Overwritten by the size field of each list response; the adapter reads it to number rows.
     */
    private int pagesize = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        initView();  //初始化view
    }

    private void initView() {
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
            public void onClick(View v) {

                // A new full-screen, focusable popup is inflated on each tap; every entry
                // dismisses it before starting another screen.
                final View popup_layout = LayoutInflater.from(List26Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(popup_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView tv_close = popup_layout.findViewById(R.id.tv_close);
                LinearLayout popup_home = popup_layout.findViewById(R.id.home);
                LinearLayout popup_cat = popup_layout.findViewById(R.id.cat);
                LinearLayout popup_user = popup_layout.findViewById(R.id.user);
                LinearLayout popup_habit = popup_layout.findViewById(R.id.habit);
                popupWindow.showAsDropDown(mTabLayout);
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                popup_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                popup_cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(List26Activity.this, MainActivity.class);
                        // MainActivity gets an "index" extra naming the section to show,
                        // "category" here and "user" below.
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                popup_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(List26Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                popup_habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                FrameLayout content_layout=popup_layout.findViewById(R.id.content_layout);
                // Tapping the popup's content area outside the menu entries closes it without
                // navigating.
                content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        // The content layout starts hidden and the error layout visible, while loading_view shows
        // its loading state until a list response arrives.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns initDatas, which reissues all three requests and rebuilds the tabs
                // from scratch.
                initDatas();
            }
        });
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only pulling from the end of the list is enabled, so the refresh listener serves as
        // "load next page".
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Worked case: child ids 25, 26, 27 with catid 26. Adding tab 25 selects it, since
            // TabLayout selects the first tab added to an empty strip; tid is 0, so it becomes 1
            // with no navigation. Tab 26 is added as selected and its id equals catid, so nothing
            // opens. A later tap on 27 finds tid 1 and a different id, so List27Activity starts
            // with id 27.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The first selection comes from adding the current tab; only later selections navigate
                if (catid== Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) || tid!=1){
                    tid=1;

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if ((catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)))) {
                        try {
                            // The target activity class is built from the tab's id, e.g. id 26
                            // gives com.fenrevik.ui.activity.List26Activity. If no such class exists
                            // the exception is only printed and the tab stays selected.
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
        // The adapter receives the same mContentlist object the list handler clears and fills, and
        // a page number of 1, since currentPage is 1 at this point.
        mContentAdapter = new ContentAdapter(this, mContentlist, currentPage, pagesize);
        mRefreshListView.setAdapter(mContentAdapter);

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Set before sending so that whichever callback answers, success or failure, calls
                // onRefreshComplete.
                isRefreshing = true;
                // Unlike the first load in initDatas, this URL carries page=currentPage, the next
                // page computed by the previous list response.
                url = "https://api.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(List26Activity.this, "token"));
                CallServer.getInstance().add(List26Activity.this, REQUEST_List, request, List26Activity.this, true, false);
            }
        });
    }


    private void initDatas() {
        // getInt returns 0 if the extras hold no "id" key.
        catid = getIntent().getExtras().getInt("id");
        currentPage = 1;
        // The first load has no page parameter and, unlike the other two requests, carries the
        // stored token as the authorization header.
        url = "https://api.example/wxapi/list?classid=" + catid;
        Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List26Activity.this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);

        url1 = "https://api.example/wxapi/getchild?classid=" + catid;
        Request request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);

        url2 = "https://api.example/wxapi/getname?classid=" + catid;
        Request request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);
        // The tab data and tabs are cleared and tid reset here, so a retry or rebuild does not
        // append a second copy of the tabs.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Every response ends a pending pull refresh before its type is handled.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();  //完成刷新
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                ContentInfo contentinfo = new Gson().fromJson(response.get(), ContentInfo.class);
                // Gson returns null for empty input, and a body without a data object gives a null
                // getData, so both cases show the error view rather than touching the list.
                if (contentinfo == null || contentinfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> record = contentinfo.getData().getRecords();
                int pages = contentinfo.getData().getPages();
                int current = contentinfo.getData().getCurrent();
                int total = contentinfo.getData().getTotal();
                pagesize = contentinfo.getData().getSize();
                // A response for page 1 replaces the rows; any other page is appended to those
                // already shown.
                if (current == 1) {
                    //清空集合 保留最新数据
                    mContentlist.clear();
                }
                // Example: pages 3 and current 1 make currentPage 2, so the next pull asks for
                // page 2; a response with current above pages leaves currentPage unchanged.
                if (pages >= current) {
                    currentPage++;
                } //累加下一页
                // An empty result (total 0) shows the loading view's empty state instead of the
                // content.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mContentlist.addAll(record); //加入数据
                //刷新适配器
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ChildList:
                CategoryInfo categoryinfo = new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> data = categoryinfo.getData();
                Map<String, String> map3;
                // Each child category adds a map to mMenuData1 and a tab in the same order; only
                // the one whose id matches catid is added as selected.
                for (int i = 0; i < data.size(); i++) {
                    map3 = new HashMap<>();
                    map3.put(MENU_DATA_KEY, data.get(i).getName());
                    map3.put(MENU_ID_KEY, data.get(i).getCurrentId().toString());
                    mMenuData1.add(map3);
                    if (catid == data.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(data.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(data.get(i).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                CategoryName categoryname = new Gson().fromJson(response.get(), CategoryName.class);
                String pname = categoryname.getData().getPname();
                categoryname.getData().getCatname();
                System.out.println("Pname:" + pname);
                // The page title is the pname field of the name response.
                mTitleBarTvTitle.setText(pname);
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();  //完成刷新
            isRefreshing = false;
        }
        // Any failed request, whether list, tabs or title, switches the loading view to its error
        // state, from which Retry reloads everything.
        loading_view.showError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On this request and result code pair, the whole view setup runs again: listeners are
        // reattached, a new adapter is created and initDatas resends the requests.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            initView();
        }
    }

    /**
     * Reads the activity's record list by reference, so it shows whatever the list handler has
     * stored after each notifyDataSetChanged.
     */
    public class ContentAdapter extends BaseAdapter {

        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private int mCurrentPage;
        private int mPagesize;

        public ContentAdapter(Context mContext, List<ContentInfo.DataBean.RecordsBean> mContentlist, int currentPage, int pagesize) {
            this.mContext = mContext;
            this.mContentlist = mContentlist;
            this.mCurrentPage = currentPage;
            this.mPagesize = pagesize;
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
            // The row position is used as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // Rows are inflated once and then recycled; the ViewHolder kept in the tag avoids
            // repeating findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_26, null);
                viewHolder.title = convertView.findViewById(R.id.tv_title);
                viewHolder.clickon1 = convertView.findViewById(R.id.clickon1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            int num = position + 1;
            // Row number = position + 1 + (mCurrentPage − 1) × pagesize. With mCurrentPage 1 the
            // second term is 0, so position 4 shows "5 " before its title.
            viewHolder.title.setText(num + (mCurrentPage - 1) * pagesize + " " + mContentlist.get(position).getTitle());
            // The record id is captured per row so that tapping the row opens Content4Activity
            // with that record's "id".
            final int newid = mContentlist.get(position).getId();
            viewHolder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", newid);
                    openActivity(Content4Activity.class, bundle);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView title;
            public TextView result;
            public TextView advise;
            public TextView clickon1;
        }

    }


}
