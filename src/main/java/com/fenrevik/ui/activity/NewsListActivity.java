/*
 * Shows a paged list of news records for one category, taken from the launching intent's "id"
 * extra and optional "keywords" extra, with child categories as tabs and the parent category's
 * name as the title. initDatas queues GET requests tagged with REQUEST_* codes, and onSucceed
 * dispatches each response by that code to fill the list, rebuild the tabs, set the title or
 * prompt for a channel. The fields catid, keywords, currentPage, mNewslist, mMenuData1, tid and
 * isRefreshing are shared state that the tab listener, pull handlers, retry and callbacks all read
 * and change.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrevik.R;
import com.fenrevik.entity.CategoryInfo;
import com.fenrevik.entity.CategoryName;
import com.fenrevik.entity.NewsInfo;
import com.fenrevik.entity.TalkDetailInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.AlertDialogUtils;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the HttpListener for every request it queues, so all responses come back
 * through onSucceed or onFailed.
 */
public class NewsListActivity extends BaseActivity implements HttpListener<String> {
    //标题栏
    private ImageView mTitleBarIvBack, mTitleBarIvMore;

    private TextView mTitleBarTvTitle;

    /**
     * Declared but not read anywhere in this class.
     */
    private static final String MENU_ID_KEY = "id";
    private static final String MENU_DATA_KEY = "name";
    private ListView mListView;
    private PullToRefreshListView mRefreshListView;
    private PopupWindow mPopupWindow;
    private ListView mPopListView;

    // 提供商列表
    private TextView mSupplierListTvProduct;


    //常量
    private static final int REQUEST_List = 100;
    /**
     * These, with REQUEST_List above, are the what codes passed to CallServer; onSucceed switches
     * on them, so each request kind needs its own distinct value.
     */
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_Channel = 400;

    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private LoadingView loading_view;

    private TabLayout mTabLayout;
    /**
     * The next page number a pull-up asks for. It is reset to 1 by initDatas and by any response
     * whose current page is 1, and is raised after each list response.
     */
    private int currentPage = 1;
    /**
     * This same list instance is handed to ContentAdapter, so addAll or clear here followed by
     * notifyDataSetChanged is what updates the rows.
     */
    private List<NewsInfo.DataBean.RecordsBean> mNewslist = new ArrayList<>();
    //适配器
    private ContentAdapter mContentAdapter;
    private ImageView mTitleBarIvSearch;
    /**
     * Set by either pull handler so that the next success or failure callback ends the pull
     * gesture, then cleared.
     */
    private boolean isRefreshing = false;
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * Stays empty unless the intent carries a non-empty "keywords" extra; when set, it is
     * URL-encoded into every list request built from the pull handlers.
     */
    private String keywords = "";
    /**
     * Zero means no category chosen yet. initDatas then takes it from the intent, while a module 6
     * tab replaces it in place.
     */
    private int catid = 0;
    /**
     * Reset to 0 each time the child tabs are rebuilt, so the tab listener can ignore the first
     * selection that follows.
     */
    private int tid = 0;
    /**
     * Child categories in tab order; the tab listener indexes it with tab.getPosition(), so it
     * must match the tabs added in the REQUEST_ChildList branch.
     */
    private List<CategoryInfo.DataBean> mMenuData1;
    /**
     * Request code for ChannelActivity; onActivityResult checks it together with result code 1001.
     */
    public static int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity_search);

        //初始化控件
        initView();

    }

    /**
     * Binds the views, wires the listeners, starts the first load through initDatas, then builds
     * the list adapter and the pull handlers.
     */
    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mTabLayout = findViewById(R.id.tabLayout);
        mTitleBarIvSearch = findViewById(R.id.common_titleBar_iv_search);
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsListActivity.this.finish();
            }
        });
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu view and PopupWindow are built on every click. The window fills the
                // screen, is focusable and hangs below the tab layout.
                final View mPopView = LayoutInflater.from(NewsListActivity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView tv_close = mPopView.findViewById(R.id.tv_close);
                LinearLayout mHomeLayout = mPopView.findViewById(R.id.home);
                LinearLayout mCatLayout = mPopView.findViewById(R.id.cat);
                LinearLayout mUserLayout = mPopView.findViewById(R.id.user);
                LinearLayout mHabitLayout = mPopView.findViewById(R.id.habit);


                //显示PopupWindow
                popupWindow.showAsDropDown(mTabLayout);

                //关闭
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                mHomeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                // MainActivity receives an "index" extra ("category" here, "user" below) naming
                // which section to show; the home item starts it with no extra.
                mCatLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NewsListActivity.this, MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                mUserLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NewsListActivity.this, MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                mHabitLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                // This local view comes from the popup layout and hides the activity field of the
                // same name; tapping it dismisses the popup.
                FrameLayout mContentLayout = mPopView.findViewById(R.id.content_layout);
                //获取内容区域监听器
                mContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //设置全屏主动关闭PopupWindow
                        popupWindow.dismiss();
                    }
                });


            }
        });


        // Search is scoped to the category currently shown, including one chosen by a module 6
        // tab.
        mTitleBarIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("catid", catid);
                openActivity(SearchActivity.class, bundle);
            }
        });
        // 默认加载中
        mContentLayout.setVisibility(View.GONE);
        // Until the first list response arrives, the content is hidden and the error layout shows
        // the loading state; loading_view later switches to content, empty or error.
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);


        loading_view.showLoading();


        // Retry re-runs the whole initial load; because catid is only read from the intent while
        // it is 0, a retry keeps the category already in use.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
        // pull支持上拉
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only the pull-from-end gesture is enabled, which drives onPullUpToRefresh to load the
        // next page.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        initDatas();

        // 顶部触摸点击事件

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The selection is ignored when the tab is the category already shown, or when tid
                // is not 1. Since tid is 0 right after the tabs are rebuilt, the first selection
                // fired by addTab only sets tid to 1. Note this check parses getId while the tab
                // rebuild compares getCurrentId.
                if (catid == Integer.parseInt(mMenuData1.get(tab.getPosition()).getId())
                        || tid != 1) {
                    tid = 1;
                    return;
                }
                // The module value decides what a tab does: 6 reloads this list for the tab's
                // category, 1 and 9 open other screens, and any other value opens a course section
                // or a list screen.
                if (mMenuData1.get(tab.getPosition()).getModule() == 6) {
                    catid = Integer.parseInt(mMenuData1.get(tab.getPosition()).getId());
                    // The in-place reload changes catid but sends no keywords and no page.
                    url = "https://www.news-portal.example/wxapi/list?classid=" + catid;
                    Request<String> request = NoHttp.createStringRequest(url,
                            RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(NewsListActivity.this, "token"));
                    CallServer.getInstance().add(NewsListActivity.this, REQUEST_List, request, NewsListActivity.this, true, false);

                } else if (mMenuData1.get(tab.getPosition()).getModule() == 1) {
                    // Module 1 passes the parsed getId value, while module 9 and the reflective
                    // branch below pass getCurrentId.
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).getId()));
                    openActivity(AboutActivity.class, bundle);
                } else if (mMenuData1.get(tab.getPosition()).getModule() == 9) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", mMenuData1.get(tab.getPosition()).getCurrentId());
                    openActivity(ImageActivity.class, bundle);
                } else {
                    // For modules other than 6, 1 and 9, the id 109 opens MainActivity with index
                    // "course" and not a list screen.
                    if (Integer.parseInt(mMenuData1.get(tab.getPosition()).getId()) == 109) {
                        // 跳转课程
                        Intent intent = new Intent(NewsListActivity.this, MainActivity.class);
                        intent.putExtra("index", "course");
                        startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", mMenuData1.get(tab.getPosition()).getCurrentId());
                        try {
                            // The class name is built from getCurrentId. For example, 12 gives
                            // com.fenrevik.ui.activity.List12Activity. If no such class exists, the
                            // exception is printed and nothing opens.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).getCurrentId() + "Activity"), bundle);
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

        // Item positions come from the inner ListView returned here, not from the pull-to-refresh
        // wrapper.
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        // The header count is read once, before any data loads, and passed to the adapter.
        int mHeaderCount = mListView.getHeaderViewsCount();//获取头文件数量


        mContentAdapter = new ContentAdapter(this, mNewslist, mHeaderCount);
        mRefreshListView.setAdapter(mContentAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Bundle bundle = new Bundle();
                // The click position is one higher than the record's index, so position 1 opens
                // mNewslist.get(0).
                bundle.putInt("id", mNewslist.get(position - 1).getId());
                openActivity(NewsActivity.class, bundle);
            }
        });
        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);
        // 监听mPullRefreshListView
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Pull-down requests the first page. Its response has current 1, so onSucceed clears
            // the list and does not append to it.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                //下拉刷新
                isRefreshing = true;
                if (!TextUtils.isEmpty(keywords)) {
                    // The keywords are URL-encoded into the URL. Pull-down asks for the first
                    // page, with no page parameter.
                    url = "https://www.news-portal.example/wxapi/list?classid=" + catid + "&keywords=" + Uri.encode(keywords);
                } else {
                    url = "https://www.news-portal.example/wxapi/list?classid=" + catid;
                }
                Request<String> request = NoHttp.createStringRequest(url,
                        RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(NewsListActivity.this, "token"));
                CallServer.getInstance().add(NewsListActivity.this, REQUEST_List, request, NewsListActivity.this, true, false);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                //上拉
                isRefreshing = true;
                // Pull-up asks for currentPage, which onSucceed has already raised. For example,
                // after page 1 of 3 it is 2, so this asks for page=2.
                if (!TextUtils.isEmpty(keywords)) {
                    url = "https://www.news-portal.example/wxapi/list?classid=" + catid + "&keywords=" + Uri.encode(keywords) + "&page=" + currentPage;
                } else {
                    url = "https://www.news-portal.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                }
                Request<String> request = NoHttp.createStringRequest(url,
                        RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(NewsListActivity.this, "token"));
                CallServer.getInstance().add(NewsListActivity.this, REQUEST_List, request, NewsListActivity.this, true, false);

            }
        });


    }


    /**
     * Queues the list, child-category and parent-name requests for catid, and adds a channel
     * request for a few category ids. Only the list and channel requests carry the saved "token"
     * as the authorization header. Responses can arrive in any order and are handled in onSucceed.
     */
    private void initDatas() {
        // Keywords are replaced only by a non-empty extra, so an absent extra leaves earlier
        // keywords in place.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("keywords"))) {
            keywords = getIntent().getStringExtra("keywords");
        }

        // getIntent().getExtras() is read only while catid is 0, so the first load relies on the
        // intent carrying extras.
        catid = catid == 0 ? getIntent().getExtras().getInt("id") : catid;
        // Resets paging so the first list response starts counting again from page 1.
        currentPage = 1;
        // This tests the intent extra directly, not the keywords field, so the initial URL gets
        // keywords only when the extra itself is non-empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("keywords"))) {
            url = "https://www.news-portal.example/wxapi/list?classid=" + catid + "&keywords=" + Uri.encode(keywords);
        } else {
            url = "https://www.news-portal.example/wxapi/list?classid=" + catid;
        }
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);


        //子类列表
        url1 = "https://www.news-portal.example/wxapi/getchild?classid=" + catid;
        // The child-category response rebuilds the tabs and mMenuData1.
        Request<String> request1 = NoHttp.createStringRequest(url1,
                RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true, false);
        //获取当前栏目的父栏目名称
        url2 = "https://www.news-portal.example/wxapi/getname?classid=" + catid;
        // The parent-name response sets the title bar text.
        Request<String> request2 = NoHttp.createStringRequest(url2,
                RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true, false);
        // Replaced with a new empty list after the requests are queued; the child-list response
        // fills it later.
        mMenuData1 = new ArrayList<>();
        System.out.println("catid:" + catid);
        // Only the ids 61, 62, 63, 64 and 103 also request the channel state; for every other id
        // the method ends after the three requests above.
        switch (catid) {
            case 61:
            case 62:
            case 63:
            case 64:
            case 103:
                // 请求  getchannel
                url = "https://www.news-portal.example/wxapi/getchannel";
                Request<String> request3 = NoHttp.createStringRequest(url,
                        RequestMethod.GET);
                request3.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
                CallServer.getInstance().add(this, REQUEST_Channel, request3, this, true, false);
                return;
            default:
        }

    }

    @Override
    public void onStart(int what) {
        System.out.println("加载");
    }

    /**
     * Runs for every queued request; what tells which request this response belongs to.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        // Ends any pull gesture whatever the response type, since the pull handlers only set the
        // flag and do not track which request finishes it.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List: {
                Gson gson = new Gson();
                NewsInfo newsInfo = gson.fromJson(response.get(), NewsInfo.class);
                // A body that parses to null or has no data shows the error view and leaves the
                // list as it was.
                if (newsInfo == null || newsInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<NewsInfo.DataBean.RecordsBean> newslist = newsInfo.getData().getRecords();
                //总页数
                int pages = newsInfo.getData().getPages();

                int current = newsInfo.getData().getCurrent();
                //记录总数
                int total = newsInfo.getData().getTotal();
                // Page 1 means a fresh load: old rows are dropped and counting restarts. Later
                // pages append to the rows already shown.
                if (current == 1) {
                    mNewslist.clear();
                    currentPage = 1;
                }
                // Example: pages 3 and current 1 raise currentPage from 1 to 2. If current is
                // greater than pages, currentPage is left unchanged.
                if (pages >= current) {
                    currentPage++;
                }
                // Empty versus content is decided by the server's total count, not by the size of
                // this page's records.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                // The records are appended after the view state changes; the adapter reads
                // mNewslist directly, so notifyDataSetChanged redraws with them.
                mNewslist.addAll(newslist);
                mContentAdapter.notifyDataSetChanged();

                break;
            }
            // 处理其他请求的返回
            case REQUEST_ChildList: {
                Gson gson = new Gson();
                CategoryInfo categoryInfo = gson.fromJson(response.get(), CategoryInfo.class);

                // mMenuData1 is filled in the same order as the tabs added below, which keeps
                // tab.getPosition() a valid index into it.
                List<CategoryInfo.DataBean> datas = categoryInfo.getData();
                mMenuData1.clear();
                mMenuData1.addAll(datas);
                // Removing and re-adding tabs makes TabLayout fire selection events; tid set to 0
                // just below makes the listener skip the first one.
                mTabLayout.removeAllTabs();
                tid = 0;
                for (int i = 0; i < datas.size(); i++) {
                    // The tab whose getCurrentId equals catid is added as selected, so the current
                    // category shows as the active tab.
                    if (catid == datas.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(datas.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(datas.get(i).getName()));
                    }

                }
                break;
            }

            case REQUEST_NAME: {
                Gson gson = new Gson();
                CategoryName categoryName = gson.fromJson(response.get(), CategoryName.class);
                // Only the parent name is shown; the category's own name is read but not
                // displayed.
                String pname = categoryName.getData().getPname();
                String catname = categoryName.getData().getCatname();
                System.out.println("Pname:" + pname);
                mTitleBarTvTitle.setText(pname);

                break;
            }
            case REQUEST_Channel: {
                Gson gson = new Gson();

                // A code above 0 in this response means no channel is chosen, and the user is
                // prompted before anything else happens.
                TalkDetailInfo talkDetailInfo = gson.fromJson(response.get(), TalkDetailInfo.class);

                System.out.println("频道");
                System.out.println(talkDetailInfo);

                //如果没有选定频道直接选择
                if (talkDetailInfo.getCode() > 0) {

                    final AlertDialogUtils alertDialogUtils = AlertDialogUtils.getInstance();
                    alertDialogUtils.showConfirmDialog(this, "请先确认对话频道");

                    alertDialogUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                            // ChannelActivity is opened for a result; onActivityResult reloads the
                            // list when it returns result code 1001.
                            Intent intent = new Intent(NewsListActivity.this, ChannelActivity.class);
                            intent.putExtra("id", 1);
                            startActivityForResult(intent, REQUEST_CODE);
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                        }
                    });
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Any failed request, including the child-list and name requests, switches the whole screen to
     * the error view, whose retry reruns initDatas.
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads page 1 of catid after the channel is confirmed; keywords are not added to this
        // request.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            url = "https://www.news-portal.example/wxapi/list?classid=" + catid;
            Request<String> request = NoHttp.createStringRequest(url,
                    RequestMethod.GET);
            request.setHeader("authorization", SharePreferenceUtil.getString(NewsListActivity.this, "token"));
            CallServer.getInstance().add(NewsListActivity.this, REQUEST_List, request, NewsListActivity.this, true, false);
        }
    }

    /**
     * Renders each news record as a row with title, author, click count, an optional video icon
     * and a Fresco image.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Holds the activity's mNewslist by reference, so the rows always show that list's current
         * contents.
         */
        private List<NewsInfo.DataBean.RecordsBean> mNewslist;
        private int mHeaderCount;

        public ContentAdapter(Context context, List<NewsInfo.DataBean.RecordsBean> newslist, int headerCount) {
            this.mContext = context;
            this.mNewslist = newslist;
            this.mHeaderCount = headerCount;
        }

        @Override
        public int getCount() {
            return mNewslist.size();
        }

        @Override
        public Object getItem(int position) {
            return mNewslist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position itself serves as the id; nothing is stored per record.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
            // only when convertView is null, and otherwise the cached views are reused.
            if (convertView == null) {
                mViewHolder = new ViewHolder();

                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_news_img_list, null);
                mViewHolder.title = convertView.findViewById(R.id.tv_title);
                mViewHolder.imgurls = convertView.findViewById(R.id.iv_icon);
                mViewHolder.writer = convertView.findViewById(R.id.tv_writer);
                mViewHolder.click = convertView.findViewById(R.id.tv_click);
                mViewHolder.mp4ico = convertView.findViewById(R.id.mp4ico);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // Every field is reset on each bind, including the video icon's visibility, so a
            // recycled row shows nothing left over from its earlier record.
            mViewHolder.title.setText(mNewslist.get(position).getTitle());
            mViewHolder.writer.setText(mNewslist.get(position).getRealname());
            mViewHolder.click.setText(mNewslist.get(position).getClick() + "次阅读");
            if (TextUtils.isEmpty(mNewslist.get(position).getMp4url())) {
                mViewHolder.mp4ico.setVisibility(View.GONE);
            } else {
                mViewHolder.mp4ico.setVisibility(View.VISIBLE);
            }
            // 需要先判断是否是完整url
            if (mNewslist.get(position).getImgurls().indexOf("http") != -1) {
                // Any image value containing "http" anywhere, not only at the start, is parsed as
                // given.
                Uri uri = Uri.parse(mNewslist.get(position).getImgurls());
                mViewHolder.imgurls.setImageURI(uri);
            } else {
                // Other values are treated as paths relative to the site root used by the
                // requests; for example "uploads/a.jpg" is appended directly after it.
                Uri uri = Uri.parse("https://www.news-portal.example/" + mNewslist.get(position).getImgurls());
                mViewHolder.imgurls.setImageURI(uri);
            }

            return convertView;
        }

        /**
         * Caches a row's views so getView does not call findViewById again on recycled rows.
         */
        class ViewHolder {
            public TextView title;
            public TextView writer;
            public TextView time;
            public SimpleDraweeView imgurls;
            public TextView click;
            public ImageView mp4ico;
        }
    }
}
