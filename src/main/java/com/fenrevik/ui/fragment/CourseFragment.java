/*
 * Shows a pull-to-refresh list of offline courses loaded page by page from a server endpoint.
 * initView builds the views, attaches the adapter and listeners, and starts the first request
 * through initDatas. The initial load, pull-down and pull-up all send the same request code with
 * this fragment as listener, so onSucceed and onFailed handle every response. onSucceed parses the
 * JSON with Gson, empties the list when the server reports page 1, appends the new records and
 * notifies the adapter. ContentAdapter holds the same list object as mCourselist, so changes made
 * here show up after notifyDataSetChanged. isRefreshing tells the callbacks to close the pull
 * indicator.
 */
package com.fenrevik.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrevik.R;
import com.fenrevik.entity.UserCourseInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.activity.CourseActivity;
import com.fenrevik.ui.base.BaseFragment;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.StatusBarUtil;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseFragment extends BaseFragment implements HttpListener<String> {

    /**
     * Request code sent with every list request; onSucceed only parses a response whose what
     * equals this value.
     */
    private static final int REQUEST_List = 100;
    /**
     * Next page to ask for on pull-up. initDatas and a pull-down reset it to 1, and onSucceed raises it by one
     * whenever the server reports pages >= current.
     */
    private int currentPage = 1;

    public static int REQUEST_CODE = 1;

    private TextView mTitleBarTvTitle;
    private ImageView mTitleBarIvBack;
    private ImageView mTitleBarIvMore;

    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private List<Map<String, String>> mMenuData1;
    private ListView mPopListView;
    private PopupWindow mPopupWindow;
    private LinearLayout mSupplierListProduct;
    private TextView mSupplierListTitleTv;
    private TextView mSupplierListTvProduct;

    //上拉加载下拉刷新的ListView
    private PullToRefreshListView mRefreshListView;

    //加载内容的listview
    private ListView mListView;

    private LoadingView loading_view;

    //ListView的内容数据集合
    private List<UserCourseInfo.DataBean.RecordsBean> mCourselist = new ArrayList<>();
    /**
     * Wraps the fragment's own mCourselist instance, so onSucceed only has to change that list and
     * call notifyDataSetChanged.
     */
    private ContentAdapter mContentAdapter;

    //标记是否处于刷新状态
    private boolean isRefreshing = false;

    /**
     * Holds the URL of the most recent list request; each request path overwrites it before
     * building its Request.
     */
    private String url = "";
    private String url1 = "";
    private String url2 = "";

    //课程分类id
    private int catid = 0;

    private int tid = 0;

    /**
     * Sets the status bar style first, then inflates the layout; initView also fires the first
     * network request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //设置状态栏字体颜色
        StatusBarUtil.StatusBarLightMode(getActivity());

        StatusBarUtil.setStatusBarColor(getActivity().getWindow(), Color.WHITE, true);

        View contentView = inflater.inflate(R.layout.fragment_course, null);
        initView(contentView);
        return contentView;
    }


    /**
     * The loading state is shown before initDatas runs, so the loading animation stays until
     * onSucceed or onFailed switches the loading view.
     */
    private void initView(View contentView) {
        //标题栏
        mTitleBarTvTitle = contentView.findViewById(R.id.common_titleBar_tv_title);
        mTitleBarTvTitle.setText("线下课程");

        loading_view = contentView.findViewById(R.id.loading_view);
        //首先显示加载动画,然后请求网络数据
        loading_view.showLoading();
        // Retry runs initDatas again, which resets catid and currentPage, so a retry always starts
        // over from the first page.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });

        //上拉加载下拉刷新的ListView
        mRefreshListView = contentView.findViewById(R.id.pull_refresh_list);
        //请求网络数据
        initDatas();
        //得到Hander实际的ListView
        mListView = mRefreshListView.getRefreshableView();
        //禁用ListHeaderView的分割线
        mListView.setHeaderDividersEnabled(false);
        //得到HeaderView的数量
        int headerViewsCount = mListView.getHeaderViewsCount();
        //设置适配器

        mContentAdapter = new ContentAdapter(getActivity(), mCourselist, headerViewsCount);
        // The adapter is set on the pull-to-refresh wrapper, while the item click listener below
        // goes on the inner ListView returned by getRefreshableView.
        mRefreshListView.setAdapter(mContentAdapter);
        //设置监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                System.out.println("id：" + position);
                //获取要传递课程的id
                Bundle bundle = new Bundle();
                // Subtracts one from the ListView position to get an index into mCourselist, then
                // passes that course's id to CourseActivity under the key "id".
                bundle.putInt("id", mCourselist.get(position - 1).getId());
                openActivity(CourseActivity.class, bundle);
            }
        });

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //设置标记的状态，标识处于刷新状态
                isRefreshing = true;
                // Pull-down asks without a page parameter and restarts the page count, and
                // onSucceed clears the list when the server answers with current 1.
                // isRefreshing makes onSucceed close the refresh indicator.
                currentPage = 1;
                url = "https://www.training.example/wxapi/list?classid=" + catid;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(getActivity(), "token"));
                CallServer.getInstance().add(getActivity(), REQUEST_List, request, CourseFragment.this, true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //设置标记的状态，标识处于刷新状态
                isRefreshing = true;
                // Pull-up asks for currentPage, which the previous success already advanced. For
                // example, a first load that answers current 1 and pages 3 moves currentPage to 2,
                // so this request ends in page=2.
                url = "https://www.training.example/wxapi/list?classid=" + catid + "&page=" + currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(getActivity(), "token"));
                CallServer.getInstance().add(getActivity(), REQUEST_List, request, CourseFragment.this, true, false);
            }
        });
    }


    /**
     * Fixes catid at 109 and resets the page count before the first request. The pull handlers
     * reuse catid, so they depend on this method having run.
     */
    private void initDatas() {
        catid = 109;
        currentPage = 1;
        url = "https://www.training.example/wxapi/list?classid=" + catid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(getActivity(), "token"));
        CallServer.getInstance().add(getActivity(), REQUEST_List, request, this, true, false);
    }

    @Override
    public void onStart(int what) {
    }

    /**
     * The refresh indicator is closed before parsing, so it also closes when the method returns
     * early to show the error view.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {

        if (isRefreshing) {
            //重置标记状态
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        if (what == REQUEST_List) {
            //解析课程列表数据
            UserCourseInfo userCourses = new Gson().fromJson(response.get(), UserCourseInfo.class);
            if (userCourses == null || userCourses.getData() == null) {
                loading_view.showError();
                return;
            }
            List<UserCourseInfo.DataBean.RecordsBean> Courselist = userCourses.getData().getRecords();
            int pages = userCourses.getData().getPages();
            int current = userCourses.getData().getCurrent();
            int total = userCourses.getData().getTotal();
            // A page-1 answer, from either the initial load or a pull-down, replaces the list
            // instead of adding to it.
            if (current == 1) {
                mCourselist.clear();
            }
            // Advances the page to request next whenever the answer is within the page count. For
            // example, pages 2 with current 1 moves currentPage from 1 to 2.
            if (pages >= current) {//判断当前页是否不大于总页数,是则页码加一.
                currentPage += 1;
            }
            // The empty view is chosen from the server's total count, not from the size of this
            // page's records.
            if (total == 0) {
                loading_view.showEmpty();
            } else {
                loading_view.showContent();
            }
            // Records are appended after any clear above, and the adapter is notified only after
            // the list has its final contents.
            mCourselist.addAll(Courselist);
            mContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any failed request closes the pull indicator and shows the error view, whose retry restarts
     * from page 1. Courses already in the list are kept.
     */
    @Override
    public void onFailed(int what, Response<String> response) {

        if (isRefreshing) {
            //重置标记状态
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        //请求失败,显示错误页面
        loading_view.showError();
    }


    /**
     * Adapter that reads the list it receives directly, without copying it, and builds one row per
     * course.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;

        private List<UserCourseInfo.DataBean.RecordsBean> mCourselist;

        private int mHeaderCount;

        public ContentAdapter(Context mContext,
                              List<UserCourseInfo.DataBean.RecordsBean> mCourselist,
                              int headerViewsCount) {
            super();
            this.mContext = mContext;
            this.mCourselist = mCourselist;
            mHeaderCount = headerViewsCount;
        }

        @Override
        public int getCount() {
            return mCourselist.size();
        }


        @Override
        public Object getItem(int position) {
            return mCourselist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position itself as the row id.
            return position;
        }

        // 重写getView方法
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 定义一个ViewHolder
            ViewHolder viewHolder = null;
            View view = null;
            // 判断view是否被实例化
            if (convertView == null) {
                // 若没被实例化，则为view进行实例化
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_109, null);
                viewHolder.title = view.findViewById(R.id.tv_title);
                viewHolder.result = view.findViewById(R.id.result);
                viewHolder.advise = view.findViewById(R.id.advise);
                viewHolder.time = view.findViewById(R.id.tv_time);
                // 设置tag
                view.setTag(viewHolder);
            } else {
                // 若被实例化，则取得tag
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            // 设置标题
            viewHolder.title.setText(mCourselist.get(position).getTitle());

            viewHolder.time.setText(mCourselist.get(position).getCreateTime());

            // Keeps the first 16 characters of the start, end and join time strings, so each of
            // them must have at least 16 characters or substring throws.
            viewHolder.result.setText("开课时间:" + mCourselist.get(position).getStartTime().substring(0, 16) + "-" + mCourselist.get(position).getEndTime().substring(0, 16));
            viewHolder.advise.setText("截止时间:" + mCourselist.get(position).getJoinTime().substring(0, 16));
            // 返回View视图
            return view;
        }

        // 创建ViewHolder
        class ViewHolder {
            public TextView title;
            public TextView time;
            public TextView result;
            public TextView advise;
        }
    }
}
