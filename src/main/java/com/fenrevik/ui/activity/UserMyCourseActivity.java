/*
 * Shows the purchased courses of the user whose "token" is saved in preferences, as a list that
 * loads more pages when pulled from the end. initView binds the views and starts the first load
 * through initDatas. onSucceed turns each REQUEST_List reply into OrderInfo, clears the list when
 * the reply is page 1, appends the records and moves currentPage forward; the inner ContentAdapter
 * draws that same list. A row's status button asks for confirmation and then sends a REQUEST_Add
 * status change; on success initView runs again and the list reloads from page 1. Failures and
 * empty results switch the LoadingView to its error or empty state, and its retry button calls
 * initDatas.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.OrderInfo;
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
import java.util.List;
import java.util.Map;

/**
 * Implements HttpListener so that each request this screen queues through CallServer comes back to
 * onSucceed or onFailed, told apart by the what code.
 */
public class UserMyCourseActivity extends BaseActivity implements HttpListener<String> {
    private static final String MENU_ID_KEY = "id";
    private static final String MENU_DATA_KEY = "name";
    private TextView mSupplierListTvProduct;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvBack;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private LoadingView loading_view;
    private PullToRefreshListView mRefreshListView;
    /**
     * Page number the next pull-up asks for. It starts at 1, initDatas resets it to 1, and
     * onSucceed raises it after each page reply.
     */
    private int currentPage = 1;

    /**
     * The one list the adapter reads from. onSucceed clears it for page 1 and appends to it for
     * every page, so rows stay in server order.
     */
    private List<OrderInfo.DataBean.RecordsBean> mOrderlist =new ArrayList<OrderInfo.DataBean.RecordsBean>();
    private ListView mListView;
    private ListView mPopListView;
    private PopupWindow mPopupWindow;
    private ContentAdapter mContentAdapter;
    /**
     * These codes go to CallServer and come back as what. REQUEST_List marks list loads and
     * REQUEST_Add marks the status change sent from a row.
     */
    private static final int REQUEST_List=100;
    private static final int REQUEST_Add=200;
    private static final int REQUEST_NAME=300;
    /**
     * True only while a pull gesture's request is pending, so that the reply handler closes the
     * refresh indicator just for those requests.
     */
    private boolean isRefreshing =false;
    /**
     * Overwritten by every request that is built.
     */
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    private TextView mSupplierListTitleTv;
    private List<Map<String, String>> mMenuData1;

    private int tid = 0;
    /**
     * Matched in onActivityResult together with result code 1001 to reload the list.
     */
    public static int REQUEST_CODE=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_activity);
        // initView both binds the views and starts the first load, so it has to run after
        // setContentView.
        initView();
    }



    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);
        mSupplierListTitleTv = findViewById(R.id.around_supplier_list_tv_product);
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleBarTvTitle.setText("购买的课程");
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        // Starts in its loading state. onSucceed and onFailed later switch it to content, empty or
        // error, and its retry button restarts from page 1.
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });

        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only the pull-from-end gesture is enabled, so the user pulls to load the next page.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Queues the first page request. Its reply reaches onSucceed, which fills mOrderlist and
        // notifies mContentAdapter.
        initDatas();
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        int mHeaderCount = mListView.getHeaderViewsCount();
        // The adapter gets the same list object as mOrderlist, so adding to the field and then
        // calling notifyDataSetChanged is enough to show new rows.
        mContentAdapter = new ContentAdapter(UserMyCourseActivity.this, mOrderlist, mHeaderCount);
        mRefreshListView.setAdapter(mContentAdapter);

        // Both handlers set isRefreshing and use REQUEST_List, so their replies go through the
        // same paging code in onSucceed and close the indicator.
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉头被下拉
                isRefreshing = true;
                // Asks for the first page without a page parameter, the same URL that initDatas
                // uses.
                url = "https://www.learning.example/wxapi/mycourselist";
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(UserMyCourseActivity.this, "token"));
                CallServer.getInstance().add(UserMyCourseActivity.this, REQUEST_List, request, UserMyCourseActivity.this, true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载下一页
                isRefreshing = true;
                // Asks for the page held in currentPage. After the first load reports current = 1,
                // this sends page=2.
                url ="https://www.learning.example/wxapi/mycourselist?page="+currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization",SharePreferenceUtil.getString(UserMyCourseActivity.this,"token"));
                CallServer.getInstance().add(UserMyCourseActivity.this, REQUEST_List, request, UserMyCourseActivity.this, true, false);
            }
        });
    }

    /**
     * Restarts paging by resetting currentPage to 1 and asking for the unpaged list. Runs on first
     * show and from the retry button. isRefreshing stays false here because no pull indicator is
     * open.
     */
    private void initDatas() {
        currentPage = 1;
        url = "https://www.learning.example/wxapi/mycourselist";
        Request<String> request = NoHttp.createStringRequest("https://www.learning.example/wxapi/mycourselist", RequestMethod.GET);
        request.setHeader("authorization",SharePreferenceUtil.getString(this,"token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);
    }


    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Closes the pull indicator before parsing, so it also closes when the reply turns out to
        // be unusable.
        if (isRefreshing){
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what){
            case REQUEST_List:
                Gson gson = new Gson();
                OrderInfo mOrderInfo = gson.fromJson(response.get(),OrderInfo.class);
                // A reply that gives no object or no data shows the error state. Nothing is
                // appended and currentPage is left as it was.
                if (mOrderInfo == null || mOrderInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<OrderInfo.DataBean.RecordsBean> mNew = mOrderInfo.getData().getRecords();
                int pages = mOrderInfo.getData().getPages();
                int current = mOrderInfo.getData().getCurrent();
                int total = mOrderInfo.getData().getTotal();
                // Page 1 replaces the rows, whether it came from initDatas, a pull-down or a
                // reload after a status change.
                if (current == 1) {
                    mOrderlist.clear();      //如果是第一页，清空之前的数据，保证刷新时不重复
                }
                // Example with pages = 3: the reply for page 1 moves currentPage from 1 to 2, page
                // 2 moves it to 3, and page 3 moves it to 4. A reply whose current is above pages
                // leaves it unchanged.
                if(pages>=current){
                    currentPage++;
                }
                // The state depends on the server's total, not on how many rows are in the list.
                if (total == 0){
                    loading_view.showEmpty();
                }else{
                    loading_view.showContent();
                }
                mOrderlist.addAll(mNew);
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_Add:
                Gson gson2 = new Gson();
                MessgeInfo mLogin = gson2.fromJson(response.get(),MessgeInfo.class);
                // Code 0 means the change worked. Any other code shows the server's message and
                // leaves the list as it is.
                int code = mLogin.getCode();
                String msg = mLogin.getMsg();
                if (code == 0){
                    ToastUtil.show(this,"修改成功");
                    // Rebinds the views, installs a new adapter over the same list and calls
                    // initDatas, so the list reloads from page 1 with the new status.
                    initView();
                }else{
                    ToastUtil.show(this,msg);
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if (isRefreshing){
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        // Runs for any what, including a failed status change, and shows the error state with its
        // retry button.
        loading_view.showError();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads from page 1 only for REQUEST_CODE with result 1001. Other results leave the list
        // unchanged.
        if ((requestCode == REQUEST_CODE)&&resultCode == 1001) {
            initView();
        }
    }

    /**
     * Draws the course records from the list given to its constructor, which is the activity's
     * mOrderlist. It is an inner class so that its click handlers can open screens and queue
     * requests on the activity.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<OrderInfo.DataBean.RecordsBean> mOrderlist;
        private int mHeaderCount;

        class ViewHolder {
            public TextView title;
            public TextView time;
            public TextView starttime;
            public TextView status1;
            public TextView status0;
            public TextView clickon1;

        }
        public ContentAdapter(Context mContext, List<OrderInfo.DataBean.RecordsBean> mOrderlist, int mHeaderCount) {
            this.mContext = mContext;
            this.mOrderlist = mOrderlist;
            this.mHeaderCount = mHeaderCount;
        }

        @Override
        public int getCount() {
            return mOrderlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mOrderlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and caches its views in a ViewHolder tag only when no recycled row is
            // given. Recycled rows reuse the cached views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_user_mycourse_list, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.time = convertView.findViewById(R.id.tv_time);
                holder.starttime = convertView.findViewById(R.id.tv_startTime);
                holder.status0 = convertView.findViewById(R.id.tv_status0);
                holder.status1 = convertView.findViewById(R.id.tv_status1);
                holder.clickon1 = convertView.findViewById(R.id.clickon1);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(mOrderlist.get(position).getTitle());
            holder.time.setText(mOrderlist.get(position).getCreateTime());
            // Shows the first 16 characters of the start time followed by "上课". A shorter start
            // time is shown whole, and a missing one is shown as empty.
            String startTime = mOrderlist.get(position).getStartTime();
            holder.starttime.setText((startTime == null ? "" : startTime.substring(0, Math.min(16, startTime.length())))+"上课");
            // Both views are set on every call, because a recycled row still shows the visibility
            // of the record it held before.
            if (mOrderlist.get(position).getClassed()==1){
                holder.status0.setVisibility(View.GONE);
                holder.status1.setVisibility(View.VISIBLE);
            }else {
                holder.status1.setVisibility(View.GONE);
                holder.status0.setVisibility(View.VISIBLE);
            }
            // Kept final for the click handlers. id goes into the status-change request, and did
            // is passed as the "id" extra when opening CourseActivity.
            final int newid = mOrderlist.get(position).getId();
            final int did = mOrderlist.get(position).getDid();
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();

                    bundle.putInt("id", did);
                    openActivity(CourseActivity.class, bundle);
                }
            });
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtils instance = AlertDialogUtils.getInstance();
                    // Shows the confirmation. Then the listener is attached to the instance from
                    // getInstance, and its positive button sends the change for this row's id.
                    AlertDialogUtils.showConfirmDialog(UserMyCourseActivity.this, "确定要修改上课状态么？");
                    instance.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            dialog.dismiss();
                            url = "https://www.learning.example/wxapi/changstatus?id=" + newid;
                            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                            request.setHeader("authorization", SharePreferenceUtil.getString(UserMyCourseActivity.this, "token"));
                            // Uses REQUEST_Add, so onSucceed reads the reply as MessgeInfo instead
                            // of a page of records.
                            CallServer.getInstance().add(UserMyCourseActivity.this, REQUEST_Add, request, UserMyCourseActivity.this, true, true);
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
    }


}
