/*
 * Runs a keyword news search against the server and shows the results in a pull-to-refresh list.
 * The search button checks the category id taken from the intent extras: above zero, it hands the
 * keyword to NewsListActivity; otherwise it builds a GET request and sends it through CallServer,
 * with this activity as the HttpListener. onSucceed parses the JSON into NewsInfo, clears the list
 * when the server reports page one, and appends the records. It then refreshes mNewslist, which
 * ContentAdapter reads directly. Pulling at the list end requests the page held in currentPage,
 * and isRefreshing tells the callbacks to close the pull indicator.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrevik.R;
import com.fenrevik.entity.NewsInfo;
import com.fenrevik.entity.StandardList;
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

public class SearchActivity extends BaseActivity implements HttpListener<String> {
    /**
     * Request tag passed to CallServer with each request this screen sends and matched again in
     * onSucceed.
     */
    private static final int REQUEST_List = 100;
    private int id = 0;
    private List<StandardList.DataBean> mStandardlist = new ArrayList<>();
    private ArrayList<Integer> mContent = new ArrayList<>();
    private int type = 0;

    /**
     * Page number sent by the pull-up request. initDatas resets it to 1, and onSucceed increments
     * it whenever the reported page count is at least the current page; for example, a page-1
     * reply with 3 pages makes it 2.
     */
    private int currentPage = 1;
    private String url = "";
    /**
     * Keyword saved by the search button. Both pull listeners and initDatas build their query from
     * it, so it must be set before they run to search for the typed text.
     */
    private String keywords = "";
    /**
     * Category id from the launching intent, used both as the classid query value and as the
     * switch that sends searches to NewsListActivity when above zero.
     */
    private int catid = 0;
    /**
     * Set only by the pull listeners, so the success and failure callbacks call onRefreshComplete
     * just for requests started by a pull gesture.
     */
    private boolean isRefreshing = false;
    /**
     * Passed by reference to ContentAdapter, so changing this list and then calling
     * notifyDataSetChanged is what updates the rows on screen.
     */
    private List<NewsInfo.DataBean.RecordsBean> mNewslist = new ArrayList<>();
    private PullToRefreshListView mRefreshListView;
    private ImageView mTitleBarIvBack;
    private ListView mListView;
    private ContentAdapter mContentAdapter;
    private EditText tvcontent;
    private TextView mSearchTitle;
    private LoadingView loading_view;
    private RadioButton option1;
    private RadioButton option2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search);
        initView();

    }

    private void initView() {
        // getExtras() is read directly, so the launching intent must carry a bundle for catid to
        // be found.
        catid=getIntent().getExtras().getInt("catid");
        System.out.println("catid");
        System.out.println(catid);
        mTitleBarIvBack =  findViewById(R.id.common_titleBar_iv_back);
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvcontent=findViewById(R.id.tv_title);
        mSearchTitle=findViewById(R.id.search);
        loading_view=findViewById(R.id.loading_view);
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only the pull-from-end gesture is enabled, so onPullUpToRefresh is the listener the user
        // triggers; the first page comes from initDatas.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        int headerCount = mListView.getHeaderViewsCount();
        mContentAdapter = new ContentAdapter(this,mNewslist, headerCount);
        mRefreshListView.setAdapter(mContentAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle=new Bundle();
                // Subtracts one from the ListView position before indexing mNewslist, so a click
                // at position 1 opens the first record's id in NewsActivity.
                bundle.putInt("id",mNewslist.get(position-1).getId());
                openActivity(NewsActivity.class,bundle);
            }
        });
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sends the same query as initDatas but without a page parameter, and leaves
                // currentPage as it is.
                isRefreshing = true;
                url = "https://www.news-portal.example/wxapi/news?classid="+catid+"&keywords="+Uri.encode(keywords);
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(SearchActivity.this, "token"));
                CallServer.getInstance().add(SearchActivity.this, REQUEST_List, request, SearchActivity.this, true, false);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                // Adds the page parameter from currentPage; when the reply arrives, its reported
                // current page decides whether the records replace the list or are appended.
                url = "https://www.news-portal.example/wxapi/news?classid="+catid+"&keywords="+Uri.encode(keywords)+"&page="+currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(SearchActivity.this, "token"));
                CallServer.getInstance().add(SearchActivity.this, REQUEST_List, request, SearchActivity.this, true, false);
            }

        });
        mSearchTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content=tvcontent.getText().toString();
                // An empty search box only shows a toast asking for a keyword; no request is sent
                // and the stored keyword keeps its old value.
                if (TextUtils.isEmpty(content)){
                    ToastUtil.show(SearchActivity.this,"请输入关键字");
                    return;
                }
                System.out.println("catid");
                System.out.println(catid);
                keywords=content;
                // With a category chosen, the id and keyword go to NewsListActivity and this
                // screen neither loads nor shows results.
                if (catid>0){
                    Bundle bundle=new Bundle();
                    bundle.putInt("id",catid);
                    bundle.putString("keywords",keywords);
                    openActivity(NewsListActivity.class,bundle);
                    return;
                }
                // Sends the first-page request and switches LoadingView to its loading state; the
                // retry listener set here repeats the same request from the error state.
                initDatas();
                loading_view.showLoading();
                loading_view.setOnRetryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initDatas();
                    }
                });


            }
        });
    }

    /**
     * Resets paging to page 1 and requests results for the current catid and keyword. Uri.encode
     * keeps spaces and non-ASCII characters in the keyword valid inside the query string.
     */
    private void initDatas(){
        currentPage=1;
        url = "https://www.news-portal.example/wxapi/news?classid="+catid+"&keywords="+Uri.encode(keywords);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(SearchActivity.this, "token"));
        CallServer.getInstance().add(SearchActivity.this, REQUEST_List, request, SearchActivity.this, true, false);

    }


    @Override
    public void onStart(int what) {
        System.out.println("加载");
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // The pull indicator is closed before parsing, so it stops even if the reply turns out to
        // be unusable.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case REQUEST_List:
                //在这里实现数据的处理
                Gson gson = new Gson();
                NewsInfo newsInfo = gson.fromJson(response.get(), NewsInfo.class);
                // A body that parses to null, or has no data block, shows the error state and
                // leaves the current list untouched.
                if (newsInfo == null || newsInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<NewsInfo.DataBean.RecordsBean> records = newsInfo.getData().getRecords();
                int pages = newsInfo.getData().getPages();
                int  current = newsInfo.getData().getCurrent();
                int total=newsInfo.getData().getTotal();
                // Page one replaces the list; replies for any other page are appended after the
                // existing records.
                if (current==1){
                    mNewslist.clear();
                }
                if (pages>=current){
                    currentPage++;
                }
                // The server's total, not the size of this page's records, chooses between the
                // empty view and the content view.
                if(total==0){
                    loading_view.showEmpty();
                }else{
                    loading_view.showContent();
                }
                mNewslist.addAll(records);
                mContentAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Any failed request ends the pull indicator, if one is running, and switches LoadingView
        // to its error state.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
         loading_view.showError();

    }

    /**
     * Adapter over the activity's news list. Each row's views are looked up once and kept in a
     * ViewHolder stored as the row's tag, so recycled rows skip findViewById.
     */
    public class ContentAdapter extends BaseAdapter{
        private Context mContext;
        private List<NewsInfo.DataBean.RecordsBean> mNewslist;
        private int mHeaderCount;

        public ContentAdapter(Context mContext, List<NewsInfo.DataBean.RecordsBean> mNewslist, int headerCount) {
            this.mContext = mContext;
            this.mNewslist = mNewslist;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no recycled row is available, so a new one is inflated and
            // its holder is attached through setTag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_img_list, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.imgurls = convertView.findViewById(R.id.iv_icon);
                holder.writer = convertView.findViewById(R.id.tv_writer);
                holder.click = convertView.findViewById(R.id.tv_click);
                holder.mp4ico= convertView.findViewById(R.id.mp4ico);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(mNewslist.get(position).getTitle());
            holder.writer.setText(mNewslist.get(position).getRealname());
            // Shows the click count followed by a fixed read-count suffix.
            holder.click.setText(mNewslist.get(position).getClick()+"次阅读");
            // The video icon shows only when the record has a non-empty mp4 url; otherwise it is
            // removed from the layout.
            if (TextUtils.isEmpty(mNewslist.get(position).getMp4url())){
                holder.mp4ico.setVisibility(View.GONE);
            } else {
                holder.mp4ico.setVisibility(View.VISIBLE);
            }
            // An image path containing "http" anywhere is loaded as it is. Any other path is
            // treated as relative and prefixed with the site base before SimpleDraweeView loads
            // it.
            if ((mNewslist.get(position).getImgurls().indexOf("http")) != -1){
                Uri uri = Uri.parse(mNewslist.get(position).getImgurls());
                holder.imgurls.setImageURI(uri);
            }
            else{
                Uri uri = Uri.parse("https://www.news-portal.example/"+mNewslist.get(position).getImgurls());
                holder.imgurls.setImageURI(uri);
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just list positions, so they change whenever the list is replaced or
            // reordered.
            return position;
        }

        class ViewHolder {
            public TextView title;
            public SimpleDraweeView imgurls;
            public TextView click;
            public TextView writer;
            public TextView time;
            public ImageView mp4ico;
        }
    }


}
