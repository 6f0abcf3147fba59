/*
 * Shows a paged list of content records for the category whose id arrives as the "id" intent
 * extra, with a tab for each child category and a title from the server. initDatas queues three
 * GET requests through CallServer, with this activity as the HttpListener. onSucceed routes each
 * response by its request code: one fills the list, one builds the tabs and one sets the title.
 * Pulling from the list end asks for the next page, and the adapter reads the same list instance
 * the activity fills. Picking a tab for another category opens an activity found by reflection
 * from that id, and a 1001 result from the content screen reloads page one.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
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

public class List16Activity extends BaseActivity implements HttpListener<String> {
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private TabLayout mTabLayout;
    //内容区域
    private FrameLayout mContentLayout;
    //内容为空或者请求出错
    private LinearLayout mErrorLayout;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private ContentAdapter mContentAdapter;
    private PopupWindow mPopupWindow;
    /**
     * Request codes passed to CallServer and handed back as `what`; onSucceed picks its parser by
     * them, so the three values must stay distinct.
     */
    private static final int REQUEST_List = 100;//请求的值
    private static final int REQUEST_NAME = 300;//请求的值
    private static final int REQUEST_ChildList = 200;//请求的值
    /**
     * Keys of each map in mMenuData1; MENU_ID_KEY holds the category id as a string, which
     * onTabSelected parses back to an int.
     */
    private static final String MENU_ID_KEY = "id";
    private static final String MENU_DATA_KEY = "name";
    private ListView mPopListView;

    private LoadingView loading_view;
    /**
     * Request code for opening ContentActivity, checked again in onActivityResult.
     */
    public static int REQUEST_CODE = 1;
    /**
     * Page number sent with the next pull request; initDatas and onActivityResult reset it to 1,
     * and onSucceed advances it.
     */
    private int currentPage = 1;
    /**
     * Passed by reference to ContentAdapter, so clearing or appending here changes the rows shown
     * after notifyDataSetChanged.
     */
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    /**
     * Set only by the pull listener, so the response handlers end the pull indicator for pulls and
     * not for the initial load.
     */
    private boolean isRefreshing = false;
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    /**
     * Category id read from the intent; it goes into every request URL and decides which tab
     * starts selected.
     */
    private int catid = 0;
    /**
     * 0 right after a load, 1 after the first tab selection; only while it is 1 does a selection
     * navigate away.
     */
    private int tid = 0;
    /**
     * Page size last reported by the server; getView reads this activity field directly when
     * numbering rows.
     */
    private int pagesize = 10;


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
            public void onClick(View v) {
                //点击更多显示popWindow
                final View popView = LayoutInflater.from(List16Activity.this).inflate(R.layout.layout_meun, null);
                // A new full-screen, focusable popup is built on every tap of the more button and
                // is dropped below the tab bar; each menu item dismisses it before opening another
                // screen.
                final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
                ImageView popClose = popView.findViewById(R.id.tv_close);
                LinearLayout popHome = popView.findViewById(R.id.home);
                LinearLayout popCat = popView.findViewById(R.id.cat);
                LinearLayout popUser = popView.findViewById(R.id.user);
                LinearLayout popHabit = popView.findViewById(R.id.habit);
                popupWindow.showAsDropDown(mTabLayout);
                //点击关闭按钮
                popClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                popHome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                popCat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The category and user items both open MainActivity and tell it which
                        // section to show through the "index" extra.
                        Intent intent = new Intent(List16Activity.this,MainActivity.class);
                        intent.putExtra("index","category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
                popUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //用户中心
                        Intent intent = new Intent(List16Activity.this,MainActivity.class);
                        intent.putExtra("index","user");
                        popupWindow.dismiss();
                        startActivity(intent);

                    }
                });
                popHabit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //打开学习考试习惯设置页面
                        popupWindow.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });

                // 点击空白关闭
                FrameLayout popContent = popView.findViewById(R.id.content_layout);
                popContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        //初始化内容区域
        mContentLayout.setVisibility(View.GONE);
        // Starts in the loading state; loading_view later switches to content, empty or error, and
        // its retry button reruns the whole initDatas sequence.
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重试
                initDatas();
            }
        });
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only a pull from the list end fires onRefresh, so the pull acts as "load next page"
        // rather than a reload.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        //加载数据
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //Tab 被选择的时候回调
                if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))&&tid==1) {
                    Bundle bundle1=new Bundle();
                    bundle1.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
                    //根据id选择跳转不同的Activit
                    if(catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
                        try {
                            // The class name is built from the id, e.g. id 23 gives
                            // com.fenrevik.ui.activity.List23Activity, and the id goes along in
                            // the Bundle. If that class does not exist, Class.forName throws, the
                            // exception is only printed and no screen opens.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List"+mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)+"Activity"), bundle1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    tid=1;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //Tab 未被选择的时候回调
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //Tab 重新选择的时候回调
            }
        });
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        // The adapter receives currentPage while it is still 1 and keeps that copy, so later page
        // changes do not reach mCurrentPage.
        mContentAdapter = new ContentAdapter(this, mContentlist,currentPage,pagesize);
        mRefreshListView.setAdapter(mContentAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                isRefreshing = true;
                // Asks for the page held in currentPage, which the previous list response already
                // advanced.
                url = "https://www.portal.example/wxapi/list?classid="+catid+"&page="+currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                String token = SharePreferenceUtil.getString(List16Activity.this,"token");
                request.setHeader("authorization",token);
                CallServer.getInstance().add(List16Activity.this, REQUEST_List, request, List16Activity.this, true, false);
            }
        });
    }
    private void initDatas() {
        // getInt returns 0 when the bundle has no "id" entry.
        Bundle bundle = getIntent().getExtras();
        catid = bundle.getInt("id");
        currentPage = 1;
        // The first load sends no page parameter; the current page the server reports back decides
        // whether currentPage advances.
        url = "https://www.portal.example/wxapi/list?classid="+catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        String token = SharePreferenceUtil.getString(this,"token");
        request.setHeader("authorization",token);
        // Only list requests carry the stored token as the authorization header; the child-list
        // and name requests below go without it.
        CallServer.getInstance().add(this, REQUEST_List, request, this, true,false);

        url1 = "https://www.portal.example/wxapi/getchild?classid="+catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, request1, this, true,false);

        url2 = "https://www.portal.example/wxapi/getname?classid="+catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true,false);
        // On every load mMenuData1 is recreated and the tabs are cleared, so tab positions and
        // list indices stay in step; the child-list response appends one map per tab in the same
        // order.
        mMenuData1= new ArrayList<Map<String, String>>();
        mTabLayout.removeAllTabs();
        // Rearms the guard, so the tab selections caused by adding tabs after this load do not
        // open another activity.
        tid = 0;
    }


    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // A success or a failure ends the pull indicator. onRefreshComplete must run, or the list stays in
        // its refreshing state.
        if (isRefreshing) {
            // Whether the response succeeds or fails, onRefreshComplete must run, or the list
            // stays in its refreshing state.
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                // 返回数据
                Gson gson = new Gson();
                ContentInfo contentInfo = gson.fromJson(response.get(), ContentInfo.class);
                // An unparseable or data-less list response shows the error view and leaves the
                // current rows as they are.
                if (contentInfo == null || contentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> newList = contentInfo.getData().getRecords();
                int pages =  contentInfo.getData().getPages();
                int curr = contentInfo.getData().getCurrent();
                int total = contentInfo.getData().getTotal();
                pagesize = contentInfo.getData().getSize();
                // A response for page 1 replaces the rows, which covers the first load, a retry
                // and a reload after returning from ContentActivity.
                if(curr==1){
                    mContentlist.clear();
                }
                // Advances the counter while the reported page is within the page count. For
                // example, with pages=3: the first load returns curr=1, so currentPage becomes 2;
                // the pull for page 2 returns curr=2, so it becomes 3.
                if(pages>=curr) {
                    currentPage =currentPage+1;
                }
                // A total of zero shows the empty state; otherwise the content view is shown.
                if(0==total)
                {
                    loading_view.showEmpty();
                }
                else
                {
                    loading_view.showContent();
                }
                // New rows are appended after the existing ones, so each page extends the list
                // instead of replacing it.
                mContentlist.addAll(newList);
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ChildList:
                // 返回数据
                Gson gson1 = new Gson();
                CategoryInfo categoryInfo = gson1.fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> newList1 = categoryInfo.getData();
                for (int i = 0; i<newList1.size();i++) {
                    Map<String, String> Data = new HashMap<String, String>();
                    Data.put(MENU_DATA_KEY, newList1.get(i).getName());
                    Data.put(MENU_ID_KEY, newList1.get(i).getCurrentId().toString());
                    mMenuData1.add(Data);
                    // The tab whose id matches catid is added already selected; other tabs are
                    // added without forcing selection.
                    if(catid==newList1.get(i).getCurrentId().intValue()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(newList1.get(i).getName()),true);
                    }else{
                        mTabLayout.addTab(mTabLayout.newTab().setText(newList1.get(i).getName()));
                    }
                }
                break;
            case REQUEST_NAME:
                // 返回数据
                Gson gson2 = new Gson();
                CategoryName categoryName = gson2.fromJson(response.get(), CategoryName.class);
                String Pname = categoryName.getData().getPname();;
                String catname = categoryName.getData().getCatname();
                System.out.println("Pname:"+Pname);
                // Only the parent name from the response becomes the title.
                mTitleBarTvTitle.setText(Pname);
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // On any failed request, whichever of the three it is, the pull indicator ends and the
        // whole screen shows the error view.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();
    }


    /**
     * 内容区域数据Adapter
     */
    public class ContentAdapter extends BaseAdapter{
        /**
         * Points at the activity's own list, so the adapter never holds a copy of its own.
         */
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        private Context mContext;
        private int mCurrentPage;
        private int mPagesize;

        public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> Contentlist, int current, int pagesize) {
            this.mContext = context;
            this.mContentlist = Contentlist;
            this.mCurrentPage = current;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View view;
            // Views are recycled: a new row is inflated only when convertView is null, and its
            // ViewHolder is stored as the tag for later reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_16, null);
                viewHolder.title = view.findViewById(R.id.tv_title);
                viewHolder.result = view.findViewById(R.id.result);
                viewHolder.advise = view.findViewById(R.id.advise);
                viewHolder.clickon1 = view.findViewById(R.id.clickon1);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // Row number is position+1+(mCurrentPage-1)*pagesize. With mCurrentPage fixed at 1 the
            // second term is 0, so position 0 reads "1 " plus the title, whatever the page size.
            viewHolder.title.setText(position+1+(mCurrentPage-1)*pagesize +" "+mContentlist.get(position).getTitle());
            // An empty or null value leaves just the label, e.g. "结果:".
            viewHolder.result.setText("结果:"+ (TextUtils.isEmpty(mContentlist.get(position).getResule()) ? "":mContentlist.get(position).getResule()));
            viewHolder.advise.setText("建议:"+(TextUtils.isEmpty(mContentlist.get(position).getAdvise()) ? "":mContentlist.get(position).getAdvise()));
            final int newid =mContentlist.get(position).getId();

            // The listener is set again on every bind because a recycled row would otherwise still
            // open the id of the record it showed before.
            viewHolder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(List16Activity.this,ContentActivity.class);
                    intent.putExtra("id", String.valueOf(newid));
                    // ContentActivity gets the record id as a string; a 1001 result from it
                    // triggers the reload in onActivityResult.
                    startActivityForResult(intent,REQUEST_CODE);
                }
            });
            return view;
        }

        class ViewHolder {
            public TextView title;
            public TextView time;
            public TextView result;
            public TextView advise;
            public TextView clickon1;
        }
    }

     @Override
     public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result 1001 reloads page 1, with the token, for classid 16 rather than for catid. The
        // curr==1 response then replaces the rows.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            currentPage = 1;
            url = "https://www.portal.example/wxapi/list?classid=16";
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
            String token = SharePreferenceUtil.getString(this,"token");
            request.setHeader("authorization",token);
            CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);
        }
     }

    /**
     * Ids and names of the tabs, in tab order; onTabSelected indexes it by tab position.
     */
    private List<Map<String, String>> mMenuData1;


}
