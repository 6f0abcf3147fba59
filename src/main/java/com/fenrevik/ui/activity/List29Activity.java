/*
 * Shows a paged list of records for the category id passed in the starting Intent. It also shows a
 * row of tabs for the child categories and a title, both fetched from the server. initView binds
 * views and listeners, then calls initDatas, which queues three GET requests. onSucceed routes
 * each response by its request code to fill the list, build the tabs or set the title. A pull from
 * the end fetches the next page using currentPage, which advances after each list response.
 * Choosing a different tab opens the activity class whose name is built from that tab's id.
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

/**
 * Acts as its own HttpListener, so every request it queues reports back to onSucceed or onFailed,
 * which tell responses apart by the integer request code.
 */
public class List29Activity extends BaseActivity implements HttpListener<String> {
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private LinearLayout mErrorLayout;
    private FrameLayout mContentLayout;
    private TabLayout mTabLayout;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    /**
     * Next page to request on a pull; initDatas resets it to 1, and it goes up after each list
     * response whose page count is not below the returned current page.
     */
    private int currentPage = 1;//当前页
    /**
     * Shared with ContentAdapter by reference, so changes made here followed by
     * notifyDataSetChanged are what the list shows; it is cleared only when a response reports
     * page 1.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    private ContentAdapter mContentAdapter;
    private ImageView mTitleBarIvMore;
    private PopupWindow mPopupWindow;
    /**
     * Holds one map per child category, with a name and an id, in the same order as the tabs, so a
     * tab position indexes straight into this list.
     */
    private List<Map<String, String>> mMenuData1;
    /**
     * Set while a pull refresh is pending, so the next success or failure of any request ends the
     * refresh indicator once and clears the flag.
     */
    private boolean isRefreshing = false;
    /**
     * Holds the last list, refresh or advice URL built; the three request kinds overwrite one
     * another here.
     */
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * Category id read from the Intent extra "id"; it goes into every URL and decides which tab
     * starts selected.
     */
    private int catid = 0;
    /**
     * Gates tab navigation: initDatas sets it to 0, the first selection event sets it to 1, and
     * only when it is 1 does choosing a tab with another id open a new screen.
     */
    private int tid = 0;
    /**
     * Request codes passed to CallServer and switched on in onSucceed; each must stay distinct or
     * responses would be routed to the wrong case.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;
    private ListView mPopListView;
    /**
     * Request code this screen matches in onActivityResult.
     */
    public static int REQUEST_CODE = 0X1;
    /**
     * Page size, replaced by the size field of each list response; the adapter reads it to number
     * rows.
     */
    private int pagesize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == 0x3E9) {
            initView();
        }
    }

    /**
     * Keys into each mMenuData1 map; the id is stored as a string and parsed back with
     * Integer.parseInt when a tab is selected.
     */
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    private LoadingView loading_view;

    /**
     * 初始化控件
     **/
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
        // Each tap inflates a new full-screen, focusable popup anchored below the tab row. Every
        // menu action dismisses it before navigating, and tapping the background layout also
        // dismisses it.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(List29Activity.this).inflate(R.layout.layout_meun,
                        null);
                final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams
                        .MATCH_PARENT, true);
                ImageView tvClose = view.findViewById(R.id.tv_close);
                LinearLayout home = view.findViewById(R.id.home);
                LinearLayout cat = view.findViewById(R.id.cat);
                LinearLayout user = view.findViewById(R.id.user);
                LinearLayout habit = view.findViewById(R.id.habit);
                popupWindow.showAsDropDown(mTabLayout);
                tvClose.setOnClickListener(new View.OnClickListener() {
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
                        Intent intent = new Intent(List29Activity.this, MainActivity.class);
                        // Sends MainActivity the "index" extra to pick its starting section; the
                        // home item starts it without one.
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);

                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List29Activity.this, MainActivity.class);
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
                FrameLayout contentLayout = view.findViewById(R.id.content_layout);
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        // The content layout starts hidden and the error layout visible; loading_view then
        // switches between loading, content, empty and error states as responses arrive.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry calls initDatas again, which resets the page to 1 and requests the list, the child
        // categories and the title once more.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only pulling from the end is enabled, so the gesture loads the next page instead of
        // reloading the first.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();
        // Tabs added in code also fire onTabSelected: TabLayout selects the first tab added, and
        // the tab matching catid is added as selected. Those events take the else branch, because
        // tid is 0 or the id equals catid, and only set tid to 1, so building the tabs never
        // navigates.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    try {
                        //如果父类不同
                        if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                            // The target class name is "List" plus the tab's id plus "Activity",
                            // so id 31 gives List31Activity. If no such class exists,
                            // Class.forName throws, the exception is only printed and this screen
                            // stays in place.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition())
                                    .get(MENU_ID_KEY) + "Activity"), bundle);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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

        // The adapter is built after initDatas has reset currentPage, so its constructor receives
        // page 1.
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);

        mContentAdapter = new ContentAdapter(this, mContentlist, currentPage, pagesize);
        mRefreshListView.setAdapter(mContentAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                // Asks for page currentPage. After the first response reporting page 1 this is
                // already 2, so a pull fetches the following page and its records are appended.
                url = "https://app.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(List29Activity.this, "token"));
                CallServer.getInstance().add(List29Activity.this, REQUEST_List, request, List29Activity.this, true,
                        false);


            }
        });
    }

    private void initDatas() {
        // Requires the starting Intent to carry extras; if the "id" key is missing, getInt returns
        // 0.
        catid = getIntent().getExtras().getInt("id");
        currentPage = 1;
        // The first list call sends no page parameter; currentPage is set to 1 so the response
        // bookkeeping starts from page 1.
        url = "https://app.example/wxapi/list?classid=" + catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);

        // The child-category and name requests carry no authorization header, unlike the list
        // request.
        url1 = "https://app.example/wxapi/getchild?classid=" + catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);

        url2 = "https://app.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);
        // Cleared so that a retry or reload rebuilds the tabs from the new child-list response
        // instead of adding duplicates. tid goes back to 0 so that the rebuild's selection events
        // do not navigate.
        mMenuData1 = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tid = 0;
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Runs before the switch, so a response to any of the requests ends a pending pull
        // refresh.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                ContentInfo contentInfo = new Gson().fromJson(response.get(), ContentInfo.class);
                // A body that parses to null or has no data shows the error state and leaves the
                // list unchanged.
                if (contentInfo == null || contentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> records = contentInfo.getData().getRecords();
                int pages = contentInfo.getData().getPages();
                int current = contentInfo.getData().getCurrent();
                int total = contentInfo.getData().getTotal();
                pagesize = contentInfo.getData().getSize();
                // A page 1 response replaces the list; later pages are appended below it.
                if (current == 1) {
                    mContentlist.clear();
                }
                // Example: a response with pages 3 and current 1 moves currentPage from 1 to 2.
                // After page 3 arrives (pages 3, current 3) it becomes 4, and a later response
                // with current 4 and pages 3 no longer advances it. An empty result with pages 0
                // and current 1 leaves it unchanged.
                if (pages >= current) {//如果总页数不小于当前页
                    currentPage = currentPage + 1;
                }

                // The empty state depends on total, not on how many records this page returned.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mContentlist.addAll(records);
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ChildList:
                CategoryInfo categoryInfo = new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> parentCats = categoryInfo.getData();
                // Builds mMenuData1 and the tabs in step, so index i in each refers to the same
                // category; the tab whose id equals catid is added as selected.
                for (int i = 0; i < parentCats.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put(MENU_DATA_KEY, parentCats.get(i).getName());
                    map.put(MENU_ID_KEY, parentCats.get(i).getCurrentId().toString());
                    mMenuData1.add(map);
                    if (catid == parentCats.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(parentCats.get(i).getName()), true);

                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(parentCats.get(i).getName()));

                    }
                }
                break;
            case REQUEST_GetMode:
                MessgeInfo messgeInfo = new Gson().fromJson(response.get(), MessgeInfo.class);

                // Code 0 shows the returned data text in a dialog; any other code shows the server
                // message as a toast.
                if (messgeInfo.getCode() == 0) {
                    String content = messgeInfo.getData();
                    AlertDialogUtils.getInstance();
                    AlertDialogUtils.shownoPlayDialog(this, "建议", content);
                } else {
                    ToastUtil.show(this, messgeInfo.getMsg());
                }
                break;
            case REQUEST_NAME:
                CategoryName categoryName = new Gson().fromJson(response.get(), CategoryName.class);
                // Only pname is used, as the title-bar text.
                String pname = categoryName.getData().getPname();
                String catname = categoryName.getData().getCatname();
                mTitleBarTvTitle.setText(pname);
                break;
        }

    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Any failed request, including the title or child-list calls, switches the loading view
        // to its error state.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }

    /**
     * Reads the activity's record list by reference and its pagesize field directly, and calls
     * back into the activity for navigation and requests.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        /**
         * Set once from the constructor and never updated, so the row-number offset it feeds stays
         * fixed as later pages are appended.
         */
        private int mCurrentPage;
        private int mPagesize;

        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> mlist, int cCurrentPage, int
                mPagesize) {

            this.mContext = context;
            this.mContentlist = mlist;
            this.mCurrentPage = cCurrentPage;
            this.mPagesize = mPagesize;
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
            // Recycles row views: a new row is inflated only when no recycled view is passed in,
            // and its subviews are cached in a ViewHolder stored as the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_27, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.clickon1 = convertView.findViewById(R.id.clickon1);
                holder.clickon2 = convertView.findViewById(R.id.clickon2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row number is position+1 plus (mCurrentPage-1)*pagesize. With mCurrentPage 1,
            // position 12 shows "13 " before the title, which matches its place in the list built
            // up across pages.
            holder.title.setText((position + 1) + (mCurrentPage - 1) * pagesize + " " + mContentlist.get
                    (position).getTitle());
            // Captured as final so the click listeners, which are replaced on every bind, use the
            // id of the record now shown in this row.
            final int newid = mContentlist.get(position).getId();
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", newid);
                    // Opens the detail screen with the record id in the "id" extra.
                    openActivity(Content2Activity.class, bundle);
                }
            });
            holder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fetches advice under REQUEST_GetMode; onSucceed shows the result. This also
                    // overwrites the shared url field.
                    url = "https://app.example/wxapi/showadvise?id=" + newid;
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(List29Activity.this, "token"));
                    CallServer.getInstance().add(List29Activity.this, REQUEST_GetMode, request, List29Activity.this,
                            true, true);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView title;
            public TextView clickon1;
            public TextView clickon2;
        }
    }
}
