/*
 * Lists the people signed up under the id passed in as the 'did' intent extra, and pages further
 * records in on pull-up. initDatas reads did and requests page 1. The pull handlers build the same
 * request, adding currentPage for pull-up, and every reply lands in onSucceed or onFailed under
 * REQUEST_List. onSucceed clears and refills the list that ContentAdapter shares, while onFailed
 * shows the error view. A result of 1001 for REQUEST_CODE reruns the whole view setup and so
 * reloads from page 1.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrevik.R;
import com.fenrevik.entity.OrderInfo;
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
import java.util.List;
import java.util.Map;

public class UserJoinActivity extends BaseActivity implements HttpListener<String> {

    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvBack;
    private TextView mSupplierListTitleTv;

    private FrameLayout mContentLayout;
    private ContentAdapter mContentAdapter;
    private PullToRefreshListView mRefreshListView;
    private List<Map<String, String>> mMenuData1;
    private PopupWindow mPopupWindow;
    private ListView mPopListView;
    private TextView mSupplierListTvProduct;
    private LinearLayout mErrorLayout;
    private ListView mListView;
    private LoadingView loading_view;
    private int currentPage = 1;
    /**
     * Shared by reference with ContentAdapter; onSucceed clears it and appends to it.
     */
    private List<OrderInfo.DataBean.RecordsBean> mOrderlist = new ArrayList<OrderInfo.DataBean.RecordsBean>();
    public static int REQUEST_CODE = 1;
    private static final int REQUEST_List = 100;
    private static final int REQUEST_Add = 200;
    private static final int REQUEST_NAME = 300;
    /**
     * Set by the pull handlers so the next response ends the refresh spinner.
     */
    private boolean isRefreshing = false;
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    private int tid = 0;
    /**
     * Id read from the intent extras by initDatas and reused by both pull handlers.
     */
    private int did = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_activity);
        //初始化控件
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
        mTitleBarTvTitle.setText("报名列表");
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Refresh gestures are limited to pulling from the end of the list, which is how further
        // pages are loaded.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initDatas();
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        // Number of header views on the list at this point, handed to the adapter.
        int headerCount = mListView.getHeaderViewsCount();
        mContentAdapter = new ContentAdapter(UserJoinActivity.this, mOrderlist, headerCount);
        mRefreshListView.setAdapter(mContentAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                url = "https://www.app.example/wxapi/userlist?did=" + did;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(UserJoinActivity.this, "token"));
                CallServer.getInstance().add(UserJoinActivity.this, REQUEST_List, request, UserJoinActivity.this, true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                // currentPage is already one past the last page received, e.g. 2 after page 1 of 3
                // arrived.
                url = "https://www.app.example/wxapi/userlist?did=" + did + "&page=" + currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(UserJoinActivity.this, "token"));
                CallServer.getInstance().add(UserJoinActivity.this, REQUEST_List, request, UserJoinActivity.this, true, false);
            }
        });

    }

    /**
     * 加载报名列表第一页的数据
     */
    private void initDatas() {
        // Resets paging first; the reply for page 1 also resets currentPage and then advances it.
        currentPage = 1;
        // Requires the launching intent to carry extras; a bundle without the 'did' key reads as
        // 0.
        did = this.getIntent().getExtras().getInt("did");
        url = "https://www.app.example/wxapi/userlist?did=" + did;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(UserJoinActivity.this, "token"));
        CallServer.getInstance().add(UserJoinActivity.this, REQUEST_List, request, UserJoinActivity.this, true, false);
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                Gson gson = new Gson();
                System.out.println(response.get());
                OrderInfo orderfo = gson.fromJson(response.get(), OrderInfo.class);
                // A null body or null data shows the error state and keeps the current rows.
                if (orderfo == null || orderfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<OrderInfo.DataBean.RecordsBean> listHelpBeanList = orderfo.getData().getRecords();
                int pages = orderfo.getData().getPages();
                int pageIndex = orderfo.getData().getCurrent();
                int total = orderfo.getData().getTotal();
                if (pageIndex == 1) {
                    mOrderlist.clear();
                    // a first page restarts the paging
                    currentPage = 1;
                }
                // Trace: current 1 of pages 3 clears the list, resets currentPage to 1 and then
                // moves it to 2 for the next pull-up; current 3 of 3 moves it to 4.
                if (pages >= pageIndex) {
                    currentPage++;
                }
                // The empty view shows when total is 0; the received records are appended either
                // way.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mOrderlist.addAll(listHelpBeanList);
                mContentAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        // Every failure switches to the error view, whatever its request code.
        loading_view.showError();
    }

    /**
     * Binds each sign-up record to an item_user row, reusing rows through ViewHolder tags; the
     * header count it receives is only stored.
     */
    public class ContentAdapter extends BaseAdapter {

        private Context mContext;
        private List<OrderInfo.DataBean.RecordsBean> mOrderlist;
        private int mHeaderCount;

        public ContentAdapter(Context context, List<OrderInfo.DataBean.RecordsBean> orderlist, int headerCount) {
            mContext = context;
            mOrderlist = orderlist;
            mHeaderCount = headerCount;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user, null);
                viewHolder.realName = convertView.findViewById(R.id.username);
                viewHolder.phone = convertView.findViewById(R.id.phone);
                viewHolder.mLoginIvHead = convertView.findViewById(R.id.iv_head);
                viewHolder.time = convertView.findViewById(R.id.tv_time);
                viewHolder.status = convertView.findViewById(R.id.tv_status);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.realName.setText(mOrderlist.get(position).getRealName());
            viewHolder.phone.setText(mOrderlist.get(position).getPhone());
            viewHolder.time.setText(mOrderlist.get(position).getCreateTime());
            // A null or empty head URL clears the image view, so a recycled row shows no other
            // user's head.
            if (!TextUtils.isEmpty(mOrderlist.get(position).getUserHead())) {
                Uri url = Uri.parse(mOrderlist.get(position).getUserHead());
                viewHolder.mLoginIvHead.setImageURI(url);
            } else {
                viewHolder.mLoginIvHead.setImageURI((Uri) null);
            }
            // Only classed 1 counts as attended and gets the orange colour; any other value reads
            // as not attended, in the normal title colour.
            if (mOrderlist.get(position).getClassed()==1){
                viewHolder.status.setText("已上课");
                viewHolder.status.setTextColor(getResources().getColor(R.color.orange));
            }else {
                viewHolder.status.setText("未上课");
                viewHolder.status.setTextColor(getResources().getColor(R.color.around_supplier_title_color));
            }
            return convertView;
        }

        class ViewHolder {

            public TextView realName;
            public TextView phone;
            public TextView time;
            public TextView status;
            public SimpleDraweeView mLoginIvHead;

        }

    }

    /**
     * On REQUEST_CODE with result 1001, reruns initView, which finds the views again, builds a new
     * adapter over the same list and requests page 1 through initDatas.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            initView();
        }
    }

}
