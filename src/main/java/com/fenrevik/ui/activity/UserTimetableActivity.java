/*
 * Shows the signed-in user's timetable as a paged list that grows from the bottom, and lets the
 * user delete an entry or open the add screen. Every request is queued through CallServer with
 * this activity as the listener, and onSucceed tells responses apart by their tag: REQUEST_List
 * for pages and REQUEST_Add for the delete call. The activity and ContentAdapter share one list.
 * onSucceed fills that list, and the adapter's delete button sends requests back through the same
 * callback path. After a successful delete, or when the add screen returns result 1001, initView
 * runs again and reloads page 1.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrevik.R;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.TimetableInfo;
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

public class UserTimetableActivity extends BaseActivity implements HttpListener<String> {


    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private LinearLayout mErrorLayout;
    private FrameLayout mContentLayout;
    private ListView mListView;
    private ContentAdapter  mContentAdapter;

    private PullToRefreshListView mRefreshListView;

    /**
     * Next page number that onPullUpToRefresh asks for. initDatas sets it back to 1, and onSucceed
     * moves it forward.
     */
    private int currentPage = 1;
    /**
     * The same list object goes to ContentAdapter, so changing it here and calling
     * notifyDataSetChanged is enough to update the rows.
     */
    private List<TimetableInfo.DataBean.RecordsBean> mTimetablelist = new ArrayList<>();

    /**
     * True only while a pull gesture's request is pending, so that the response callbacks know to
     * close the pull indicator.
     */
    private boolean isRefreshing = false;
    /**
     * Each request builder overwrites this field, including the delete confirmation in the
     * adapter.
     */
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    private int tid = 0;

    private LoadingView loading_view;
    private static final int REQUEST_List = 100;
    private static final int REQUEST_Add = 200;
    private ImageView mTitleBarIvAdd;
    /**
     * Request code for the add screen; onActivityResult only reloads when this code comes back.
     */
    public static int REQUEST_CODE = 0x01;  //启动活动的请求值
    private static final int REQUEST_NAME = 300;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_activity_add);
        initView();
    }

    /**
     * Finds the views, wires the listeners and sends the first-page request. It also runs again
     * after a delete or an add, which creates a new adapter over the same list and requests page 1
     * again.
     */
    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvAdd = findViewById(R.id.common_titleBar_iv_add);

        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);


        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitleBarTvTitle.setText("我的课表");
        // Until the first response arrives, the content layout is hidden and the loading view
        // shows its spinner.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry sends the first-page request again; onSucceed or onFailed then switches the
        // loading view's state.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                initDatas();
            }
        });
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only pulls from the bottom are enabled, so the gesture calls onPullUpToRefresh to fetch
        // the next page.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        initDatas();
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);

        // Header count is read from the inner ListView that getRefreshableView returns, and is
        // passed on to the adapter.
        int headerviewCount = mListView.getHeaderViewsCount();
        mContentAdapter = new ContentAdapter(UserTimetableActivity.this, mTimetablelist, headerviewCount);
        mRefreshListView.setAdapter(mContentAdapter);
        mTitleBarIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserTimetableActivity.this, UserTimetableAddActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks this request as gesture-driven so onSucceed/onFailed call
                // onRefreshComplete.
                isRefreshing = true;
                url = "https://api.timetable.example/wxapi/timetable";
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);

                request.setHeader("authorization", SharePreferenceUtil.getString(UserTimetableActivity.this, "token"));
                // 添加到请求队列
                CallServer.getInstance().add(UserTimetableActivity.this, REQUEST_List, request, UserTimetableActivity.this, true, false);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshview) {

                isRefreshing = true;

                // Example: if the first load reported current=1 and pages=3, currentPage is now 2
                // and this builds "...timetable?page=2".
                url = "https://api.timetable.example/wxapi/timetable?page=" + currentPage;

                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);

                request.setHeader("authorization", SharePreferenceUtil.getString(UserTimetableActivity.this, "token"));
                // 添加到请求队列
                CallServer.getInstance().add(UserTimetableActivity.this, REQUEST_List, request, UserTimetableActivity.this, true, false);
            }
        });

    }

    /**
     * Starts from page 1. The token stored in preferences is sent as the authorization header, as
     * in every request here.
     */
    private void initDatas() {
        currentPage = 1;
        url = "https://api.timetable.example/wxapi/timetable";
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(UserTimetableActivity.this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, UserTimetableActivity.this, true, false);
    }
    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // The pull indicator is closed before the tag is checked, so a delete response also clears
        // a pending pull state.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                TimetableInfo info = new Gson().fromJson(response.get(), TimetableInfo.class);
                // A body that does not parse to an object with data shows the error state and
                // leaves the list unchanged.
                if (info == null || info.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<TimetableInfo.DataBean.RecordsBean> list = info.getData().getRecords();
                int pages = info.getData().getPages();
                int current = info.getData().getCurrent();
                int total = info.getData().getTotal();

                // A response for page 1 replaces the list's contents; any later page is appended
                // to it.
                if (current == 1) {
                    mTimetablelist.clear();
                }
                // Example: pages=3, current=3 still raises currentPage to 4, while pages=3,
                // current=4 leaves it unchanged.
                if (pages >= current) {
                    currentPage++;
                }
                // The empty state depends only on the server's total, not on the size of this
                // page.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mTimetablelist.addAll(list);
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_Add:
                // Response to the delete request, which is tagged REQUEST_Add. A code of 0 shows
                // the message and rebuilds the screen from page 1; any other code only shows the
                // message.
                MessgeInfo ss = new Gson().fromJson(response.get(), MessgeInfo.class);
                int code1 = ss.getCode();
                String msg1 = ss.getMsg();
                if (code1 == 0) {
                    ToastUtil.show(UserTimetableActivity.this, msg1);
                    initView();
                } else
                    ToastUtil.show(UserTimetableActivity.this, msg1);
                break;

        }

    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Any failed request, whether a page load or a delete, switches the loading view to its
        // error state.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        loading_view.showError();

    }

    /**
     * Draws one row per timetable record, each with a title and a delete control; it reads
     * directly from the activity's shared list.
     */
    public class ContentAdapter extends BaseAdapter {

        private Context mContext;
        private List<TimetableInfo.DataBean.RecordsBean> mTimetablelist;
        /**
         * 可滚动控件Header的个数
         */
        private int mHeaderCount = 0;


        public ContentAdapter(Context mContext, List<TimetableInfo.DataBean.RecordsBean> mTimetablelist, int headerviewCount) {
            this.mContext = mContext;
            this.mTimetablelist = mTimetablelist;
            this.mHeaderCount = headerviewCount;
        }

        @Override
        public int getCount() {
            return mTimetablelist.size();
        }

        @Override
        public Object getItem(int i) {
            return mTimetablelist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            final UserTimetableActivity.ContentAdapter.ViewHolder holder;
            if (view == null) {
                holder = new UserTimetableActivity.ContentAdapter.ViewHolder();
                view = LayoutInflater.from(this.mContext).inflate(R.layout.item_user_table_list, null);
                holder.title = view.findViewById(R.id.tv_title);
                holder.clickon1 = view.findViewById(R.id.clickon1);
                view.setTag(holder);
            } else {
                holder = (UserTimetableActivity.ContentAdapter.ViewHolder) view.getTag();
            }
            holder.title.setText(mTimetablelist.get(position).getTitle());
            // The row's record id is captured at bind time, so a recycled row's listener is
            // replaced and always deletes the record currently shown.
            final int newid = mTimetablelist.get(position).getId();
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtils util = AlertDialogUtils.getInstance();
                    // Nothing is sent until the user confirms; cancelling only closes the dialog.
                    util.showConfirmDialog(UserTimetableActivity.this, "确定删除此信息吗？");
                    util.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            dialog.dismiss();
                            // Example: confirming on the row whose id is 42 requests
                            // "...deltable?id=42".
                            url = "https://api.timetable.example/wxapi/deltable?id=" + newid;
                            Request<String> request1 = NoHttp.createStringRequest(url, RequestMethod.GET);

                            request1.setHeader("authorization", SharePreferenceUtil.getString(UserTimetableActivity.this, "token"));
                            // 添加到请求队列
                            CallServer.getInstance().add(UserTimetableActivity.this, REQUEST_Add, request1, UserTimetableActivity.this, true, true);

                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });


                }
            });

            return view;
        }

        class ViewHolder {
            public TextView title, clickon1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the add screen returns result code 1001 for REQUEST_CODE.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            initView();
        }
    }

}
