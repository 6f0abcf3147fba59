/*
 * Shows the user's reading records, using the saved "token" as the authorization header, in a list
 * that loads more pages when pulled from the end. initView binds the views, starts the first load
 * through initDatas and sets up row taps that open NewsActivity. onSucceed parses each
 * REQUEST_List reply into RecordInfo, clears the list on page 1, appends the records and moves
 * currentPage forward; the inner ContentAdapter draws that same list, with a thumbnail image for
 * each row. Failures and empty results switch the LoadingView to its error or empty state, and its
 * retry button calls initDatas.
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
import com.fenrevik.entity.RecordInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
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
 * Implements HttpListener so the list requests queued through CallServer report back to onSucceed
 * or onFailed.
 */
public class UserMyNewsActivity extends BaseActivity implements HttpListener<String> {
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
     * Next page for a pull-up: 1 after initDatas, then raised by onSucceed after each page reply.
     */
    private int currentPage = 1;

    /**
     * Shared with the adapter and the item-click handler. Both index into this same list.
     */
    private List<RecordInfo.DataBean.RecordsBean> mNewslist =new ArrayList<RecordInfo.DataBean.RecordsBean>();
    private ListView mListView;
    private ListView mPopListView;
    private PopupWindow mPopupWindow;
    private ContentAdapter mContentAdapter;
    private static final int REQUEST_List=100;
    private static final int REQUEST_Add=200;
    private static final int REQUEST_NAME=300;
    /**
     * Set only by the pull handlers, so onSucceed and onFailed close the indicator only for
     * requests that a gesture started.
     */
    private boolean isRefreshing =false;
    private String url = "";
    private String url1 = "";
    private String url2 = "";
    private TextView mSupplierListTitleTv;
    private List<Map<String, String>> mMenuData1;

    private int tid = 0;
    /**
     * Checked in onActivityResult together with result code 1001 before reloading.
     */
    public static int REQUEST_CODE=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_activity);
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

        mTitleBarTvTitle.setText("我的阅读");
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
        // Only the pull-from-end gesture is enabled, and it loads the next page.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Queues the first page request. onSucceed fills mNewslist from the reply and notifies the
        // adapter.
        initDatas();
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        int mHeaderCount = mListView.getHeaderViewsCount();
        // The adapter wraps the same list object, so changes made in onSucceed show after
        // notifyDataSetChanged.
        mContentAdapter = new ContentAdapter(UserMyNewsActivity.this, mNewslist, mHeaderCount);
        mRefreshListView.setAdapter(mContentAdapter);
        //点击新闻
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                //跳转到新闻详情
                if(!(mNewslist.get(i-1).getTitle().equals("查看文章扣除"))){
                    Bundle bundle = new Bundle();
                    System.out.println("i"+i);
                    // NewsActivity gets the record's did under the key "id".
                    bundle.putInt("id", mNewslist.get(i-1).getDid());
                    openActivity(NewsActivity.class, bundle);

                }else{
                    ToastUtil.show(UserMyNewsActivity.this,"文章已删除");
                }
            }
        });

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉头被下拉
                isRefreshing = true;
                // Asks for the first page without a page parameter, the same URL that initDatas
                // uses.
                url = "https://www.learning.example/wxapi/mynewslist";
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(UserMyNewsActivity.this, "token"));
                CallServer.getInstance().add(UserMyNewsActivity.this, REQUEST_List, request, UserMyNewsActivity.this, true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载下一页
                isRefreshing = true;
                // Asks for the page held in currentPage. After page 1 has loaded this sends
                // page=2.
                url ="https://www.learning.example/wxapi/mynewslist?page="+currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization",SharePreferenceUtil.getString(UserMyNewsActivity.this,"token"));
                CallServer.getInstance().add(UserMyNewsActivity.this, REQUEST_List, request, UserMyNewsActivity.this, true, false);
            }
        });
    }

    /**
     * Restarts paging at 1 and asks for the unpaged list. Runs on first show, from retry and
     * through onActivityResult. It leaves isRefreshing false.
     */
    private void initDatas() {
        currentPage = 1;
        url = "https://www.learning.example/wxapi/mynewslist";
        Request<String> request = NoHttp.createStringRequest("https://www.learning.example/wxapi/mynewslist", RequestMethod.GET);
        request.setHeader("authorization",SharePreferenceUtil.getString(this,"token"));
        CallServer.getInstance().add(this, REQUEST_List, request, this, true, false);
    }


    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Closes the pull indicator before parsing, so it also closes when the body can't be used.
        if (isRefreshing){
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what){
            case REQUEST_List:
                Gson gson = new Gson();
                // Prints the raw reply body to standard output.
                System.out.println(response.get());
                RecordInfo mNewInfo = gson.fromJson(response.get(),RecordInfo.class);
                // A reply with no object or no data shows the error state and leaves the list and
                // currentPage unchanged.
                if (mNewInfo == null || mNewInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<RecordInfo.DataBean.RecordsBean> mNew = mNewInfo.getData().getRecords();
                int pages = mNewInfo.getData().getPages();
                int current = mNewInfo.getData().getCurrent();
                int total = mNewInfo.getData().getTotal();
                // Page 1 replaces the rows instead of adding to them.
                if (current == 1) {
                    mNewslist.clear();      //如果是第一页，清空之前的数据，保证刷新时不重复
                }
                // Example with pages = 2: the reply for page 1 moves currentPage to 2, and page 2
                // moves it to 3. A reply with current above pages does not move it.
                if(pages>=current){
                    currentPage++;
                }
                // Empty or content state follows the server's total, not the list size.
                if (total == 0){
                    loading_view.showEmpty();
                }else{
                    loading_view.showContent();
                }
                mNewslist.addAll(mNew);
                mContentAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if (isRefreshing){
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        // Shows the error state for any failed request, and its retry button calls initDatas.
        loading_view.showError();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls initView again, which rebinds the views and reloads from page 1.
        if ((requestCode == REQUEST_CODE)&&resultCode == 1001) {
            initView();
        }
    }

    /**
     * Draws the reading records as title, author and image rows from the list given to its
     * constructor, which is the activity's mNewslist.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<RecordInfo.DataBean.RecordsBean> mNewslist;
        private int mHeaderCount;

        class ViewHolder {
            public TextView title;//标题
            public SimpleDraweeView imgurls;//图片
            public TextView writer;
            public ImageView mp4ico;
            public TextView time;//时间
            public TextView click;
        }

        public ContentAdapter(Context mContext, List<RecordInfo.DataBean.RecordsBean> mNewslist, int mHeaderCount) {
            this.mContext = mContext;
            this.mNewslist = mNewslist;
            this.mHeaderCount = mHeaderCount;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the row's views only when no recycled row is given.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_news_img_list, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.imgurls = convertView.findViewById(R.id.iv_icon);
                holder.writer = convertView.findViewById(R.id.tv_writer);
                holder.click = convertView.findViewById(R.id.tv_click);
                holder.mp4ico = convertView.findViewById(R.id.mp4ico);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(mNewslist.get(position).getTitle());
            holder.writer.setText(mNewslist.get(position).getRealname());
            // The click count and video icon are hidden on every row of this list.
            holder.click.setVisibility(View.GONE);
            holder.mp4ico.setVisibility(View.GONE);

            // An image value that contains "http" anywhere is used as the full address.
            if(!TextUtils.isEmpty(mNewslist.get(position).getImgurls())&&((mNewslist.get(position).getImgurls()).indexOf("http")!=-1)){
                Uri uri = Uri.parse(mNewslist.get(position).getImgurls());
                holder.imgurls.setImageURI(uri);

            }else if(!TextUtils.isEmpty(mNewslist.get(position).getImgurls())){
                Uri uri = Uri.parse("https://www.learning.example/"+mNewslist.get(position).getImgurls());
                holder.imgurls.setImageURI(uri);
            }else{
                // Clears the image so that a recycled row does not keep the previous record's
                // picture.
                holder.imgurls.setImageURI((Uri) null);
            }
            return convertView;
        }
    }

}
