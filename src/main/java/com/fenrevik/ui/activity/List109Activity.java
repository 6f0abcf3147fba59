/*
 * Shows one category's paged course list, with a row of tabs for the categories returned by the
 * getchild request and a title taken from the server. initDatas reads the category id from the
 * launch intent and sends three GET requests (records, child categories, names) through
 * CallServer, each tagged with a request code. onSucceed dispatches on that code to fill the
 * shared course list, build the tabs with their id map, or set the title. Pulling up at the list
 * end sends the next page number, and currentPage advances from what each records response
 * reports. Choosing a tab with a different id opens the activity named for that id, and clicking a
 * row title opens the course detail screen.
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
import com.fenrevik.entity.UserCourseInfo;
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
 * Serves as its own HttpListener, so all three request types come back to onSucceed or onFailed
 * and are told apart only by the what code.
 */
public class List109Activity extends BaseActivity implements HttpListener<String> {
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private PopupWindow mPopupWindow;
    private ListView mPopListView;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private PullToRefreshListView mRefreshListView;
    private LoadingView loading_view;
    private TextView mSupplierListTvProduct;
    private ListView mListView;
    /**
     * Request code matched in onActivityResult; the literal is octal and equals 1.
     */
    public static int REQUEST_CODE = 000001;

    private List<Map<String, String>> mMenuData1;
    private ContentAdapter mContentAdapter;
    /**
     * Next page to ask for on pull-up; reset to 1 by initDatas and raised by records responses.
     */
    private int currentPage = 1;
    /**
     * Shared with ContentAdapter by reference, so it is changed in place with clear and addAll;
     * reassigning it would leave the adapter showing the old list.
     */
    private List<UserCourseInfo.DataBean.RecordsBean> mCourselist = new ArrayList<UserCourseInfo.DataBean.RecordsBean>();
    private boolean isRefreshing = false;  // 是否正在刷新

    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * Category id from the launch intent; used in every request URL and compared against tab ids
     * to decide whether a tab choice means a different category.
     */
    private int catid = 0;

    /**
     * Keys of each map in mMenuData1; the id is stored as a string and parsed back with
     * Integer.parseInt on tab selection.
     */
    private static final String MENU_ID_KEY = "id";
    private static final String MENU_DATA_KEY = "name";
    /**
     * Request codes passed to CallServer and returned as what, choosing the branch in onSucceed.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    /**
     * Gate for tab navigation: 0 after initDatas, set to 1 by the first selection event, after
     * which selecting a tab with another id opens a new screen.
     */
    private int tid = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        initView();
    }


    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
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
                // The menu popup is inflated fresh on each click and fills the screen; its close
                // icon, the area around the menu and each entry all dismiss it.
                View view = LayoutInflater.from(List109Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

                ImageView close = view.findViewById(R.id.tv_close);
                LinearLayout home = view.findViewById(R.id.home);
                LinearLayout cat = view.findViewById(R.id.cat);
                LinearLayout user = view.findViewById(R.id.user);
                LinearLayout habit = view.findViewById(R.id.habit);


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
                        // The category and user entries both open MainActivity and differ only in
                        // the index extra.
                        Intent intent = new Intent(List109Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List109Activity.this, MainActivity.class);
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
                FrameLayout emptylayout = view.findViewById(R.id.content_layout);
                emptylayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        // Start in the waiting state; onSucceed and onFailed later switch loading_view to content,
        // empty or error.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);

        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry re-runs initDatas, which resends all three requests and rebuilds the tabs.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDatas();
            }
        });

        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only pulling past the list's end triggers onRefresh, so refreshing here loads the next
        // page rather than reloading the first.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first selection comes from building the tabs; later ones open the chosen category's list
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {
                    // The tab's id goes in the id extra, the same key this class reads in
                    // initDatas.
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));

                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // The target class name is built from the tab's id, e.g. id 109 gives
                            // com.fenrevik.ui.activity.List109Activity. If no such class exists, the
                            // exception is printed and nothing opens.
                            openActivity(Class.forName("com.fenrevik.ui.activity." + "List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"), bundle);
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

        // The course list is passed by reference, so clear and addAll in onSucceed appear once
        // notifyDataSetChanged is called.
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        int mHeaderCount = mListView.getHeaderViewsCount();
        mContentAdapter = new ContentAdapter(List109Activity.this, mCourselist, mHeaderCount);
        mRefreshListView.setAdapter(mContentAdapter);

        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 正在刷新  置true
                isRefreshing = true;
                // The page parameter carries currentPage; for example, after a first response with
                // current 1 and pages 3, the pull sends page=2.
                url = "https://www.courses.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                // The token saved in shared preferences is sent as the authorization header; of
                // the three request types, only the records requests carry it.
                request.setHeader("authorization", SharePreferenceUtil.getString(List109Activity.this, "token"));
                CallServer.getInstance().add(List109Activity.this, REQUEST_List, request, List109Activity.this, true, false);
            }
        });
    }

    private void initDatas() {
        // The launch intent must carry extras; a Bundle without id yields 0.
        catid = getIntent().getExtras().getInt("id");
        currentPage = 1;
        // The first load omits the page parameter, and currentPage is reset to 1 so the next
        // pull-up asks for the page after the one returned.
        url = "https://www.courses.example/wxapi/list?classid=" + catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);//文章内容
        request.setHeader("authorization", SharePreferenceUtil.getString(List109Activity.this, "token"));
        CallServer.getInstance().add(List109Activity.this, REQUEST_List, request, List109Activity.this, true, false);
        url1 = "https://www.courses.example/wxapi/getchild?classid=" + catid;//同一个大类的目录
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(List109Activity.this, REQUEST_ChildList, request1, List109Activity.this, true, false);
        url2 = "https://www.courses.example/wxapi/getname?classid=" + catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List109Activity.this, REQUEST_NAME, request2, List109Activity.this, true, false);

        // Tab data, tabs and tid are reset together, so positions in mMenuData1 match tab
        // positions and the first selection while rebuilding does not navigate.
        mMenuData1 = new ArrayList<Map<String, String>>();
        mTabLayout.removeAllTabs();
        tid = 0;

    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Any response ends a pull-to-refresh before its body is parsed, so the indicator stops
        // even when parsing finds no data.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List: {
                Gson gson = new Gson();
                UserCourseInfo userCourseInfo = gson.fromJson(response.get(), UserCourseInfo.class);
                // A body that parses to nothing or lacks data shows the error state and leaves the
                // list as it is.
                if (userCourseInfo == null || userCourseInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<UserCourseInfo.DataBean.RecordsBean> records = userCourseInfo.getData().getRecords();
                int pages = userCourseInfo.getData().getPages();
                int current = userCourseInfo.getData().getCurrent();
                int total = userCourseInfo.getData().getTotal();
                // Page 1 replaces the list, as after initDatas or a retry; later pages append.
                if (current == 1) {
                    mCourselist.clear();
                }
                // currentPage advances whenever the reported page is within the page count; with
                // pages 3 and current 2, currentPage becomes 3 for the next pull.
                if (pages >= current) {
                    currentPage++;
                }
                // Emptiness is judged by the server's total rather than by the records list, and
                // the records are appended either way.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mCourselist.addAll(records);
                mContentAdapter.notifyDataSetChanged();


                break;
            }
            case REQUEST_ChildList: {
                Gson gson = new Gson();
                CategoryInfo categoryInfo = gson.fromJson(response.get(), CategoryInfo.class);
                // Each category becomes one map and one tab in server order, so index i in
                // mMenuData1 describes the tab at position i.
                List<CategoryInfo.DataBean> data = categoryInfo.getData();
                for (int i = 0; i < data.size(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(MENU_DATA_KEY, data.get(i).getName());
                    map.put(MENU_ID_KEY, data.get(i).getCurrentId().toString());
                    // The map is added before its tab because adding a selected tab fires
                    // onTabSelected at once, and that listener reads mMenuData1 at the tab's
                    // position.
                    mMenuData1.add(map);
                    // The tab whose id equals catid is added as selected, so the strip opens on
                    // the current category.
                    if (catid == data.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(data.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(data.get(i).getName()));
                    }

                }
                break;
            }
            case REQUEST_NAME: {
                Gson gson = new Gson();
                CategoryName categoryname = gson.fromJson(response.get(), CategoryName.class);
                // The title bar shows the parent name from this response, replacing the title text
                // once the response arrives.
                String Pname = categoryname.getData().getPname();
                String name = categoryname.getData().getCatname();
                System.out.println("Pname:" + Pname);
                mTitleBarTvTitle.setText(Pname);


            }
        }
    }


    @Override
    public void onFailed(int what, Response<String> response) {
        // A failure of any of the three requests shows the error state, and its retry resends all
        // of them.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }

    /**
     * Adapter over the activity's course list; as an inner class it can call openActivity from a
     * row click.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private int mHeaderCount;
        private List<UserCourseInfo.DataBean.RecordsBean> mCourselist;

        public ContentAdapter(Context context, List<UserCourseInfo.DataBean.RecordsBean> courselist, int headerCount) {
            mContext = context;
            mCourselist = courselist;
            mHeaderCount = headerCount;
        }

        @Override
        public int getCount() {
            return mCourselist.size();
        }

        @Override
        public Object getItem(int i) {
            return mCourselist.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are inflated once and reused through the ViewHolder tag; each bind below resets
            // all four texts and the click listener, so a recycled row shows only its current
            // item.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_109, null);
                viewHolder.title = view.findViewById(R.id.tv_title);
                viewHolder.result = view.findViewById(R.id.result);
                viewHolder.advise = view.findViewById(R.id.advise);
                viewHolder.time = view.findViewById(R.id.tv_time);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.title.setText(mCourselist.get(i).getTitle());
            viewHolder.time.setText(mCourselist.get(i).getCreateTime());
            // The start, end and join times are cut to their first 16 characters; each must be at
            // least that long, or substring throws.
            viewHolder.result.setText("开课时间:" + mCourselist.get(i).getStartTime().substring(0, 16) + "-" + mCourselist.get(i).getEndTime().substring(0, 16));
            viewHolder.advise.setText("截止时间:" + mCourselist.get(i).getJoinTime().substring(0, 16));
            // The id is captured on each bind, so a recycled row's listener is replaced with one
            // that opens the current row's course.
            final int newid = mCourselist.get(i).getId();
            viewHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", newid);
                    openActivity(CourseActivity.class, bundle);
                }
            });

            return view;
        }

        class ViewHolder {
            public TextView title;
            public TextView result;
            public TextView advise;
            public TextView time;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of 1001 for REQUEST_CODE runs initView again, which rebinds the views and
        // listeners and reloads through initDatas.
        if (requestCode == REQUEST_CODE && resultCode == 1001){
            initView();
        }
    }


}
