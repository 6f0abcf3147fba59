/*
 * Shows one category's paged article list, with a tab strip of sibling categories, a title from
 * the server and a pop-up navigation menu. initView wires the views and listeners, then initDatas
 * sends three GET requests for the first page, the child categories and the category name.
 * CallServer routes every response to onSucceed or onFailed, which switch on the request's what
 * code to fill the list, build the tabs or set the title. A pull from the list's end requests the
 * next page, and each row can open the article or fetch advice text. The shared state is
 * currentPage, catid, tid and mMenuData1.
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

public class List28Activity extends BaseActivity implements HttpListener<String> {

    /**
     * Compared in onActivityResult; a result of 1001 for this code rebuilds the screen.
     */
    public static int REQUEST_CODE = 1;
    /**
     * The four what codes below tag each request so onSucceed can tell which response it got.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private static final int REQUEST_GetMode = 400;

    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";

    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvMore;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private LoadingView loading_view;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    /**
     * Next page to request on a pull; initDatas resets it to 1 and each successful list response
     * may advance it.
     */
    private int currentPage = 1;
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    private ContentAdapter mContentAdapter;
    /**
     * Set when a pull starts so the next response, of any kind, closes the pull indicator exactly
     * once.
     */
    private boolean isRefreshing = false;
    private PopupWindow mPopupWindow;
    private ListView mPopListView;
    /**
     * One map per child category, with keys "name" and "id", kept in tab order so a tab's position
     * indexes its map.
     */
    private List<Map<String, String>> mMenuData1;
    private TabLayout mTabLayout;
    private String url="";
    private String url1="";
    private String url2="";
    /**
     * Category shown here, read from the launching intent's "id" extra.
     */
    private int catid=0;
    /**
     * Becomes 1 after the first tab selection following a reload, so only later selections
     * navigate.
     */
    private int tid=0;
    private int pagesize=10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        initView();

    }

    /**
     * Must run before initDatas, because initDatas uses mTabLayout, which is looked up here.
     */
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
        // Builds a new full-screen focusable pop-up on each tap and anchors it below the tab
        // strip.
        mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View popView = LayoutInflater.from(List28Activity.this).inflate(R.layout.layout_meun, null);
                final PopupWindow popWnd = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

                ImageView tv_close = popView.findViewById(R.id.tv_close);
                LinearLayout home = popView.findViewById(R.id.home);
                LinearLayout cat = popView.findViewById(R.id.cat);
                LinearLayout user = popView.findViewById(R.id.user);
                LinearLayout habit = popView.findViewById(R.id.habit);

                popWnd.showAsDropDown(mTabLayout);

                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWnd.dismiss();
                    }
                });
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        popWnd.dismiss();
                        openActivity(MainActivity.class);
                    }
                });
                // MainActivity gets an "index" extra, "category" here and "user" below; home
                // passes none.
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(List28Activity.this, MainActivity.class);
                        intent1.putExtra("index", "category");
                        popWnd.dismiss();
                        startActivity(intent1);
                    }
                });
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(List28Activity.this, MainActivity.class);
                        intent1.putExtra("index", "user");
                        popWnd.dismiss();
                        startActivity(intent1);
                    }
                });
                habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWnd.dismiss();
                        openActivity(UserHabitActivity.class);
                    }
                });
                FrameLayout content_layout = popView.findViewById(R.id.content_layout);
                // Tapping the pop-up's background closes it, like the close icon.
                content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWnd.dismiss();
                    }
                });
            }
        });

        // Content stays hidden while the loading view shows progress, and later shows error, empty
        // or content.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();

        // Retry repeats the whole first load: the list, the child tabs and the name.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });



        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only pulling up at the bottom triggers onRefresh, so it acts as load-more, not reload.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first selection comes from adding the current category's tab;
                // later selections open the list screen named after the chosen category id.
                if(!(catid==Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id"))) && tid==1){
                    Bundle bundle=new Bundle();
                    bundle.putInt("id",Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")));
                    if(!(catid==Integer.parseInt(mMenuData1.get(tab.getPosition()).get("id")))) {
                        try {
                            // The target class is named by the tab's id, e.g. id 27 gives
                            // List27Activity; a missing class is only printed and nothing opens.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List"+mMenuData1.get(tab.getPosition()).get("id")+"Activity"),bundle);
                        }catch (Exception e){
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
        mListView = mRefreshListView.getRefreshableView();

        mListView.setHeaderDividersEnabled(false);
        // The adapter shares mContentlist by reference, so onSucceed changes it and then calls
        // notifyDataSetChanged.
        mContentAdapter = new ContentAdapter(List28Activity.this, mContentlist, currentPage,pagesize);
        mRefreshListView.setAdapter(mContentAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;

                // Unlike the first load, this URL carries page=currentPage; after page 1 arrives
                // with more pages, it asks for page 2.
                url = "https://www.api.example/wxapi/list?classid="+catid+"&page=" + currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(List28Activity.this, "token"));
                CallServer.getInstance().add(List28Activity.this, REQUEST_List, request, List28Activity.this, true, false);

            }


        });

    }

    private void initDatas() {

        // Requires the intent to carry extras; getExtras() returning null would throw here, and a
        // Bundle lacking "id" gives 0.
        catid=getIntent().getExtras().getInt("id");
        currentPage=1;
        url ="https://www.api.example/wxapi/list?classid="+catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List28Activity.this, "token"));
        CallServer.getInstance().add(List28Activity.this, REQUEST_List, request, List28Activity.this, true, false);
        url1 ="https://www.api.example/wxapi/getchild?classid="+catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
        // The child-list and name requests send no authorization header, unlike the list request.
        CallServer.getInstance().add(List28Activity.this, REQUEST_ChildList, request1, List28Activity.this, true, false);
        url2 ="https://www.api.example/wxapi/getname?classid="+catid;
        Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
        CallServer.getInstance().add(List28Activity.this, REQUEST_NAME, request2, List28Activity.this, true, false);
        // Recreated on every load, together with the tabs.
        mMenuData1 = new ArrayList<>();
        // Clearing tabs and resetting tid makes the tabs added by the child-list response count as
        // a fresh start, so the first selection only sets tid.
        mTabLayout.removeAllTabs();
        tid = 0;

    }

    @Override
    public void onStart(int what) {

    }

    /**
     * Runs for each request type; the pull indicator is closed before parsing, whichever request
     * finished.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        Gson gson;
        switch (what) {
            case REQUEST_List:
                gson = new Gson();
                ContentInfo contentInfo = gson.fromJson(response.get(), ContentInfo.class);
                // A body that parses to nothing, or has no data, shows the error state and leaves
                // the list as it was.
                if (contentInfo == null || contentInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<ContentInfo.DataBean.RecordsBean> records = contentInfo.getData().getRecords();
                int pages = contentInfo.getData().getPages();
                int current=contentInfo.getData().getCurrent();
                int total=contentInfo.getData().getTotal();
                pagesize=contentInfo.getData().getSize();
                    // Page 1 replaces the rows and later pages append; since the first load resets
                    // currentPage to 1, a reload starts over.
                    if (current==1) {
                        mContentlist.clear();
                    }
                    // Advances only while the server's current page is within its page count:
                    // pages 3 with current 2 makes currentPage 3; with current above pages it
                    // stays the same and the next pull repeats that page.
                    if (pages >= current) {
                        currentPage++;
                    }
                    // Empty or content is chosen by the server's total count, not by this page's
                    // record count.
                    if(total==0){
                        loading_view.showEmpty();
                    }else{
                        loading_view.showContent();
                    }
                    mContentlist.addAll(records);

                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ChildList:
                gson = new Gson();
                CategoryInfo categoryInfo = gson.fromJson(response.get(), CategoryInfo.class);
                List<CategoryInfo.DataBean> data = categoryInfo.getData();
                for (int j = 0; j < data.size(); j++) {
                    Map<String, String> childData = new HashMap<String, String>();
                    childData.put("name", data.get(j).getName());
                    childData.put("id", data.get(j).getCurrentId().toString());
                    mMenuData1.add(childData);
                    // The child whose id equals catid is added as the selected tab; TabLayout may
                    // also select the first tab added, and tid absorbs whichever selection comes
                    // first.
                    if (catid==data.get(j).getCurrentId())
                        mTabLayout.addTab(mTabLayout.newTab().setText(data.get(j).getName()),true);
                    else
                        mTabLayout.addTab(mTabLayout.newTab().setText(data.get(j).getName()));

                }

                break;
            case REQUEST_NAME:
                gson = new Gson();
                CategoryName categoryName = gson.fromJson(response.get(), CategoryName.class);
                // The parent name becomes the title; the category name is read but not shown.
                String pname = categoryName.getData().getPname();
                String catname = categoryName.getData().getCatname();
                mTitleBarTvTitle.setText(pname);
                break;
            case REQUEST_GetMode:
                gson = new Gson();
                MessgeInfo messgeInfo = gson.fromJson(response.get(), MessgeInfo.class);
                // Code 0 shows the returned text in a dialog; any other code shows the server's
                // message as a toast.
                if(messgeInfo.getCode()==0){
                    String msg1= messgeInfo.getData();
                    AlertDialogUtils alertDialogUtils = AlertDialogUtils.getInstance();
                    alertDialogUtils.shownoPlayDialog(List28Activity.this,"建议",msg1);
                }else{
                    ToastUtil.show(List28Activity.this,messgeInfo.getMsg());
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
        loading_view.showError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == 1001) {
                initView();
            }
        }
    }


    /**
     * Inner class so rows can call openActivity and send requests through the enclosing activity.
     */
    public class ContentAdapter extends BaseAdapter {

        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mContentlist;
        /**
         * Stays at the value given at construction, which initView passes as 1.
         */
        private int mCurrentPage;
        private int mPagesize;

        public ContentAdapter(Context mContext, List<ContentInfo.DataBean.RecordsBean> mContentlist, int currentPage,int pagesize) {
            this.mContext = mContext;
            this.mContentlist = mContentlist;
            this.mCurrentPage = currentPage;
            this.mPagesize=pagesize;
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
            // The row position serves as the id, so ids shift when the list is cleared.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            ViewHolder viewHolder = null;

            // Inflating once and caching child views in a ViewHolder tag lets recycled rows skip
            // findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.item_list_27, null);
                viewHolder.title = view.findViewById(R.id.tv_title);
                viewHolder.clickon1= view.findViewById(R.id.clickon1);
                viewHolder.clickon2= view.findViewById(R.id.clickon2);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Row number is position+1+(mCurrentPage-1)*pagesize, using the activity's pagesize;
            // with mCurrentPage 1, position 0 shows 1 and position 12 shows 13.
            viewHolder.title.setText((position+1+(mCurrentPage-1)*pagesize)+" "+mContentlist.get(position).getTitle());
            // Captured per bind, and both listeners are reset each time, so a recycled row acts on
            // its current record.
            final int newid=mContentlist.get(position).getId();
            viewHolder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    bundle.putInt("id",newid);
                    openActivity(Content1Activity.class,bundle);

                }
            });
            viewHolder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the activity's url field, replacing the last list URL it held; the
                    // response comes back under REQUEST_GetMode.
                    url ="https://www.api.example/wxapi/showadvise?id="+newid;
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(List28Activity.this, "token"));
                    CallServer.getInstance().add( List28Activity.this, REQUEST_GetMode, request, List28Activity.this, true, true);
                }
            });
            return view;
        }

        class ViewHolder {
            /**
             * Cached child views of one row, set once when the row is inflated.
             */
            public TextView title,clickon1,clickon2;
        }

    }
}
