/*
 * Shows a signed-in user's own news entries in a pull-to-refresh list, loaded page by page from
 * the newslist endpoint. Each request carries the stored token as its authorization header and
 * reports back to this activity, which tells list loads from deletions by the request code given
 * to CallServer. Parsed records build up in mNewslist, which the inner adapter reads directly, so
 * every change to that list is followed by notifyDataSetChanged. Adding, editing and deleting all
 * end by running initView again, which rebinds the screen and reloads from page 1.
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
import com.fenrevik.entity.NewsInfo;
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
 * Acts as its own HTTP listener, so list, pull-gesture and delete requests all arrive in onSucceed
 * or onFailed.
 */
public class UserNewsActivity extends BaseActivity implements HttpListener<String> {
    /**
     * Request codes passed to CallServer and echoed back as what: 100 marks list pages, 200 marks
     * deletions.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_Add = 200;
    private static final int REQUEST_NAME = 300;
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvAdd;
    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private TextView mSupplierListTitleTv;
    private TextView mSupplierListTvProduct;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private ListView mPopListView;
    private List<Map<String, String>> mMenuData1;

    private PopupWindow mPopupWindow;
    /**
     * Next page to ask for on pull-up; reset to 1 by initDatas and advanced after each list
     * response.
     */
    private int currentPage = 1;
    /**
     * Shared by reference with ContentAdapter, so it must be changed in place rather than
     * reassigned.
     */
    private List<NewsInfo.DataBean.RecordsBean> mNewslist = new ArrayList<>();
    private ContentAdapter mContentAdapter;
    /**
     * Set only by the pull gestures, so onRefreshComplete is called only when a pull is in
     * progress.
     */
    private boolean isRefreshing = false;
    /**
     * Shared by list loads and deletions; each request writes it just before use.
     */
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    private LoadingView loading_view;

    private int tid = 0;
    /**
     * Request code for both the add and edit screens; onActivityResult checks it with result 1001.
     */
    public static int REQUEST_CODE = 1;

    @Override
    public void onStart(int what) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_activity_add);
        initView();

    }


    /**
     * Finds the views, starts the first load and builds a new adapter over mNewslist; it is also
     * called again after an add, edit or delete to reload everything.
     */
    private void initView() {
        //初始化标题栏
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvAdd = findViewById(R.id.common_titleBar_iv_add);
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);
        mSupplierListTitleTv = findViewById(R.id.around_supplier_list_tv_product);


        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarTvTitle.setText("我的期待");
        // The content frame stays hidden and the error frame holds the LoadingView, which switches
        // between loading, empty, error and content states.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry reloads from page 1 rather than repeating whatever request failed.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });

        mRefreshListView = findViewById(R.id.pull_refresh_list);

        // Only pull-up is enabled, so paging is driven by onPullUpToRefresh; the pull-down handler
        // stays registered.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The load is queued before the adapter exists, relying on the response arriving after
        // initView has finished.
        initDatas();

        //设置Adapter
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        int headCount = mListView.getHeaderViewsCount();
        // The header count is passed in, but getView indexes mNewslist by position directly.
        mContentAdapter = new ContentAdapter(this, mNewslist, headCount);
        mRefreshListView.setAdapter(mContentAdapter);
        mTitleBarIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserNewsActivity.this, UserNewsAddActivity.class);
                // Id and type "0" open the add screen for a new entry rather than an existing one.
                intent.putExtra("id", "0");
                intent.putExtra("type", "0");
                startActivityForResult(intent, REQUEST_CODE);

            }
        });

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marked before sending so onSucceed or onFailed closes the pull indicator.
                isRefreshing = true;
                url = "https://www.app.example/wxapi/newslist";
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(UserNewsActivity.this, "token"));
                CallServer.getInstance().add(UserNewsActivity.this, REQUEST_List, request, UserNewsActivity.this, true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                System.out.println("上拉：" + currentPage);
                isRefreshing = true;

                // Asks for currentPage, which is 2 after the first load of a list with at least
                // one page.
                url = "https://www.app.example/wxapi/newslist?page=" + currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(UserNewsActivity.this, "token"));
                CallServer.getInstance().add(UserNewsActivity.this, REQUEST_List, request, UserNewsActivity.this, true, false);
            }
        });
    }

    /**
     * Loads the first page without a page parameter and resets currentPage, so a later pull-up
     * asks for page 2.
     */
    private void initDatas() {
        currentPage = 1;
        url = "https://www.app.example/wxapi/newslist";
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Ends any pull animation first, for every request code, before handling the body.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }

        switch (what) {
            case REQUEST_List:
                NewsInfo Info = new Gson().fromJson(response.get(), NewsInfo.class);
                // A body that parses to nothing or lacks data shows the error state and leaves the
                // list unchanged.
                if (Info == null || Info.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<NewsInfo.DataBean.RecordsBean> records = Info.getData().getRecords();
                int pages = Info.getData().getPages();
                int current = Info.getData().getCurrent();
                int total = Info.getData().getTotal();
                // A first-page response replaces the list instead of appending to it.
                if (current == 1) {
                    mNewslist.clear();
                }
                // Advances while the reported page is within the page count; with pages 3 and
                // current 3 it still moves currentPage to 4.
                if (pages >= current) {
                    currentPage++;
                }
                // The empty state follows the server's total, not the size of this page's records.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                // Records are appended after a possible clear, so page 1 replaces and later pages
                // extend.
                mNewslist.addAll(records);
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_Add:
                // Deletion responses carry a code and message; code 0 means success and any other
                // code only shows the message.
                MessgeInfo messgeInfo = new Gson().fromJson(response.get(), MessgeInfo.class);
                int code2 = messgeInfo.getCode();
                String msg2 = messgeInfo.getMsg();
                if (code2 == 0) {
                    ToastUtil.show(this, msg2);
                    // Rebuilds the screen so the deleted entry disappears after page 1 is fetched
                    // again.
                    initView();
                } else {
                    ToastUtil.show(this, msg2);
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
        // Any failed request, including a deletion, puts the LoadingView into its error state with
        // the retry button.
        loading_view.showError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a return from the add or edit screen with result 1001 reloads the list.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {


            initView();
        }
    }

    /**
     * Binds each RecordsBean to a row with title, type, time, a two-state status label and edit
     * and delete actions.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<NewsInfo.DataBean.RecordsBean> mNewslist;
        private int mHeaderCount;

        public ContentAdapter(Context context, List<NewsInfo.DataBean.RecordsBean> mNewslist, int headerCount) {
            mContext = context;
            this.mNewslist = mNewslist;
            mHeaderCount = headerCount;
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
            // Row ids are positions, so they change when the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the view-holder pattern: a new row inflates and caches its views, a recycled
            // row reuses them from its tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {

                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_news_list, null);
                viewHolder.title = convertView.findViewById(R.id.tv_title);
                viewHolder.status0 = convertView.findViewById(R.id.tv_status0);
                viewHolder.status1 = convertView.findViewById(R.id.tv_status1);
                viewHolder.type = convertView.findViewById(R.id.tv_type);
                viewHolder.time = convertView.findViewById(R.id.tv_time);
                viewHolder.clickon1 = convertView.findViewById(R.id.clickon1);
                viewHolder.clickon2 = convertView.findViewById(R.id.clickon2);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(mNewslist.get(position).getTitle());
            // Type 1 shows the first label and any other type the second.
            viewHolder.type.setText(mNewslist.get(position).getType() == 1 ? "期待" : "发布");
            viewHolder.time.setText(mNewslist.get(position).getCreateTime());
            // Exactly one status label is visible: status1 for status 1, status0 for everything
            // else.
            if (mNewslist.get(position).getStatus() == 1) {
                viewHolder.status0.setVisibility(View.GONE);
                viewHolder.status1.setVisibility(View.VISIBLE);
            } else {
                viewHolder.status1.setVisibility(View.GONE);
                viewHolder.status0.setVisibility(View.VISIBLE);
            }
            // Id and type are captured per bind, so recycled rows act on the record now shown.
            int newid = mNewslist.get(position).getId();
            int type=mNewslist.get(position).getType();
            // Tapping the title opens the detail screen with the record id in a bundle.
            viewHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", newid);
                    openActivity(NewsActivity.class, bundle);
                }
            });
            // Edit passes the record's id and type as strings, matching the "0" strings the add
            // button uses.
            viewHolder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserNewsActivity.this, UserNewsAddActivity.class);
                    intent.putExtra("id", String.valueOf(newid));
                    intent.putExtra("type", String.valueOf(type));
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });
            // Delete asks for confirmation first; only the positive button sends a request.
            viewHolder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtils alertDialogUtils = AlertDialogUtils.getInstance();
                    alertDialogUtils.showConfirmDialog(UserNewsActivity.this, "确定删除此信息吗？");
                    alertDialogUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                            // The id goes in the query string of a GET request that overwrites the
                            // shared url field.
                            url = "https://www.app.example/wxapi/delNews?id=" + newid;
                            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                            request.setHeader("authorization", SharePreferenceUtil.getString(UserNewsActivity.this, "token"));
                            // Sent as REQUEST_Add so onSucceed handles the reply in its message
                            // branch.
                            CallServer.getInstance().add(UserNewsActivity.this, REQUEST_Add, request, UserNewsActivity.this, true, true);
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                        }
                    });
                }
            });
            return convertView;
        }

        /**
         * Holds one row's looked-up views so getView skips findViewById on recycled rows.
         */
        class ViewHolder {
            public TextView title;
            public TextView status0;
            public TextView status1;
            public TextView type;
            public TextView time;
            public TextView clickon1;
            public TextView clickon2;
        }
    }
}
