/*
 * Shows one category's items from a server, with the category's siblings as tabs and its parent
 * name as the title. initDatas reads the "id" extra into catid and queues three GET requests
 * through CallServer, each tagged with its own request code and with this activity as listener.
 * onSucceed branches on that code: the list reply refills mContentlist, which the inner
 * ContentAdapter reads directly; the child reply fills mMenuData1 and the tabs; the name reply
 * sets the title. Picking a different tab opens an activity whose class name is built from that
 * tab's id, and any failed request puts loading_view in its error state.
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

public class List93Activity extends BaseActivity implements HttpListener<String> {


    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvBack;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    private int currentPage = 1;
    private ListView mListView;
    private ContentAdapter mContentAdapter;
    /**
     * The same list instance is passed to ContentAdapter, so clearing and refilling it and then
     * calling notifyDataSetChanged updates the rows without making a new adapter.
     */
    private List<CategoryInfo.DataBean> mContentlist = new ArrayList<>();
    private PullToRefreshListView mRefreshListView;
    private LoadingView loading_view;
    private LinearLayout mErrorLayout;
    private FrameLayout mContentLayout;
    /**
     * Set by the pull listener and cleared in onSucceed right after onRefreshComplete, so the pull
     * indicator stops on the next successful reply.
     */
    private boolean isRefreshing = false;

    private PopupWindow mPopupWindow;
    private ListView mPopListView;
    /**
     * One map per tab, in tab order, holding the tab's name and id as strings; a tab's position is
     * used as the index into this list. initDatas replaces it with an empty list.
     */
    private List<Map<String, String>> mMenuData1;

    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";

    private String url = "";
    /**
     * Request codes are handed to CallServer and come back as the what argument of onSucceed and
     * onFailed, which is how the replies are told apart.
     */
    private static final int REQUEST_List = 100;

    private String url1 = "";
    private static final int REQUEST_ChildList = 200;

    private String url2 = "";
    private static final int REQUEST_NAME = 300;

    private static final int REQUEST_GetMode = 400;

    private static final int REQUEST_Add = 500;

    /**
     * Category id from the intent's "id" extra; it goes into all three URLs and decides which tab
     * is added as selected.
     */
    private int catid = 0;

    private String token = "";

    /**
     * Starts at 0 after each initDatas. A tab selection with tid 0 only sets it to 1, so the first
     * selection after the tabs are rebuilt never opens another screen.
     */
    private int tid = 0;
    private int study = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        initView();
    }

    private void initView() {
        //获取View
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        mContentLayout = this.findViewById(R.id.common_content_layout);
        mErrorLayout = this.findViewById(R.id.common_error_layout);
        //设置数据
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is focusable, full size and shown below the tabs. Menu entries, the
                // close icon and a tap on content_layout dismiss it.
                View rootView = LayoutInflater.from(List93Activity.this).inflate(R.layout.layout_meun, null);
                //声明一个PopupWindow，LinearLayout.LayoutParams.MATCH_PARENT则设置PopupWindow的大小
                final PopupWindow popupWindow = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                // The popup is built anew on each tap, and the listeners below capture this local
                // popupWindow, so each one dismisses only the popup it belongs to.
                ImageView close = rootView.findViewById(R.id.tv_close);
                LinearLayout home = rootView.findViewById(R.id.home);
                LinearLayout cat = rootView.findViewById(R.id.cat);
                LinearLayout user = rootView.findViewById(R.id.user);
                LinearLayout habit = rootView.findViewById(R.id.habit);
                //将菜单显示在TabLayout下方
                popupWindow.showAsDropDown(mTabLayout);
                //关闭
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                //首页
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                //分类
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // MainActivity gets an "index" extra here, "category" for this entry and
                        // "user" for the next one; the home entry opens it with no extra.
                        Intent intent = new Intent(List93Activity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                //我
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List93Activity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                //习惯
                habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                //点击PopupWindow外头关闭
                FrameLayout content = rootView.findViewById(R.id.content_layout);
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        //选择性显示布局
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry reruns initDatas, which clears the tabs and menu data and sends all three requests
        // again.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
        //上拉加载
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // With PULL_FROM_END, only a pull past the bottom of the list calls onRefresh.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The reply holds every item, so a pull at the end reloads the list, and that reply ends the pull.
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                url = "https://www.app-host.example/wxapi/list?classid=" + catid;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                // Only the list requests carry the authorization header, read from the "token"
                // preference; the child and name requests in initDatas are sent without it.
                request.setHeader("authorization", SharePreferenceUtil.getString(List93Activity.this, "token"));
                CallServer.getInstance().add(List93Activity.this, REQUEST_List, request, List93Activity.this, true, false);
            }
        });
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Navigation needs both a tab id different from catid and tid already at 1;
                // otherwise the else branch only sets tid. So reselecting the current category's
                // tab never opens a screen.
                if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) && tid == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {//判断是否为当前栏目
                        try {
                            // The class name is built from the tab's id: id 95 gives
                            // com.fenrevik.ui.activity.List95Activity, opened with that id in the
                            // bundle. If no such class exists, Class.forName throws, the catch
                            // prints the trace, and the screen stays here.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity"), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Reached by the first selection after a rebuild or by the current category's
                    // tab.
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

        //对ListView需要一些设置
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        // The header count is read before the adapter is set and passed into ContentAdapter.
        int mHeaderCount = mListView.getHeaderViewsCount();
        mContentAdapter = new ContentAdapter(List93Activity.this, mContentlist, mHeaderCount);
        mRefreshListView.setAdapter(mContentAdapter);
    }


    /**
     * 初始化
     */
    private void initDatas() {
        //获取父页面传过来的值
        catid = this.getIntent().getExtras().getInt("id");
        currentPage = 1; //重置为1
        url = "https://www.app-host.example/wxapi/list?classid=" + catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);
        // Each of the three requests uses its own request code, so their replies can come back in
        // any order and still reach the right branch of onSucceed.
        url1 = "https://www.app-host.example/wxapi/getchild?classid=" + catid; //获取兄弟栏目
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);
        url2 = "https://www.app-host.example/wxapi/getname?classid=" + catid; //获取栏目名字
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);
        // The menu data and tabs are emptied here because the child reply only appends; without
        // this, a retry would add a second copy of every tab.
        mMenuData1 = new ArrayList<Map<String, String>>();
        mTabLayout.removeAllTabs();
        // Resetting tid makes the selections caused by adding the new tabs set it back to 1 rather
        // than opening another category.
        tid = 0;
    }

    @Override
    public void onStart(int what) {


    }

    @Override
    public void onSucceed(int what, Response<String> response) {

        // Any successful reply ends a pending pull, including the child and name replies.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                CategoryInfo info = new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> list = info.getData();
                // The list is cleared before adding, so each reply replaces the rows instead of
                // appending; a pull therefore reloads everything.
                mContentlist.clear();
                mContentlist.addAll(list);
                mContentAdapter.notifyDataSetChanged();
                loading_view.showContent();
                break;
            case REQUEST_ChildList:
                CategoryInfo info1 = new Gson().fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> list1 = info1.getData();
                // For a reply with ids 92, 93, 94 and catid 93, three maps are appended in that
                // order and three tabs added, with the tab for 93 added as selected.
                for (int i = 0; i < list1.size(); i++) {
                    Map<String, String> menuItem = new HashMap<String, String>();
                    menuItem.put(MENU_DATA_KEY, list1.get(i).getName());
                    menuItem.put(MENU_ID_KEY, list1.get(i).getCurrentId().toString());
                    mMenuData1.add(menuItem);
                    if (catid == list1.get(i).getCurrentId())
                        mTabLayout.addTab(mTabLayout.newTab().setText(list1.get(i).getName()), true);
                    else
                        mTabLayout.addTab(mTabLayout.newTab().setText(list1.get(i).getName()));
                }

                break;
            case REQUEST_NAME:
                CategoryName name = new Gson().fromJson(response.get(), CategoryName.class);
                String parentname = name.getData().getPname();
                String catename = name.getData().getCatname();
                // The title shows the parent category's name from the reply.
                mTitleBarTvTitle.setText(parentname);
                break;

        }

    }


    @Override
    public void onFailed(int what, Response<String> response) {

        // Any failure, including the child or name request, switches loading_view to its error
        // state, where retry calls initDatas.
        loading_view.showError();
    }

    /**
     * Rows map one to one onto the list given to the constructor, so a position is used directly
     * as the list index.
     */
    public class ContentAdapter extends BaseAdapter {

        private Context mContext;
        private List<CategoryInfo.DataBean> mContentlist;
        private int mHeaderCount;
        public ContentAdapter(Context context, List<CategoryInfo.DataBean> list, int headerCount) {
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
            // The item id is the row position, not an id from the data.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row layout is inflated only when no recycled view is passed in; its three
            // TextViews are kept in a ViewHolder stored as the view's tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_93, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.click = convertView.findViewById(R.id.click);
                holder.status = convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(mContentlist.get(position).getName());
            holder.click.setText("实现:" + mContentlist.get(position).getFinish().toString() + "次　未实现:" + mContentlist.get(position).getNofinish().toString());
            // The status needs finish strictly greater than nofinish: 3 against 1 shows "已实现",
            // while a tie such as 2 against 2 shows "未实现".
            if (mContentlist.get(position).getFinish() > mContentlist.get(position).getNofinish()) {
                holder.status.setText("已实现");
            } else
                holder.status.setText("未实现");
            return convertView;

        }

        class ViewHolder {
            public TextView title;
            public TextView click;
            public TextView status;
        }

    }
}
