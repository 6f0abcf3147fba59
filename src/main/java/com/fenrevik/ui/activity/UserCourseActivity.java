/*
 * Shows a paged list of courses fetched from the course-list endpoint, sending an authorization
 * token read from shared preferences, and lets each row open an edit screen, open a join list, or
 * delete the course. initView wires the views and listeners and starts the first load through
 * initDatas. Every network reply comes back to onSucceed or onFailed, which use the request code
 * to tell list loads from deletes. Loaded records go into mCourselist, which the adapter holds by
 * reference, so notifyDataSetChanged is enough to redraw. currentPage and isRefreshing are shared
 * between the pull listeners and the reply handlers.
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
import com.fenrevik.entity.UserCourseInfo;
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

public class UserCourseActivity extends BaseActivity implements HttpListener<String> {

    /**
     * Used for both the add launch and the row edit launch, so onActivityResult handles both the
     * same way.
     */
    public static int REQUEST_CODE = 1;
    private FrameLayout mContentLayout;
    private ListView mListView;
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private LoadingView loading_view;
    private LinearLayout mErrorLayout;
    private TextView mSupplierListTvProduct;
    private TextView mSupplierListTitleTv;
    private ImageView mTitleBarIvAdd;
    private PopupWindow mPopupWindow;
    private PullToRefreshListView mRefreshListView;
    private ContentAdapter mContentAdapter;
    /**
     * Next page to ask for on pull-up; initDatas sets it to 1 and onSucceed advances it.
     */
    private int currentPage=1;
    /**
     * Request code passed with every list load so onSucceed can route the reply.
     */
    private static final int REQUEST_List = 100;
    /**
     * Same list instance the adapter reads; it is cleared whenever a reply reports page 1.
     */
    private List<UserCourseInfo.DataBean.RecordsBean> mCourselist=new ArrayList<>();
    /**
     * Set just before a pull request so the reply handlers know to close the pull-to-refresh
     * indicator.
     */
    private  boolean isRefreshing=false;
    private String url="";
    private String url1="";
    private String url2="";
    /**
     * Request code that delete replies come back under.
     */
    private static final int REQUEST_Add = 200;
    private ListView mPopListView;
    private static final String MENU_DATA_KEY = "name";
    private static final String MENU_ID_KEY = "id";
    private List<Map<String, String>> mMenuData1;
    private int tid=0;
    private static final int REQUEST_NAME = 300;

    /**
     * Nothing happens when a request starts; the loading state is set in initView.
     */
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
     * Also runs again after a successful delete or a 1001 result, which rebinds the views, starts
     * a fresh page-1 load and builds a new adapter over the same list.
     */
    private void initView(){
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvAdd = findViewById(R.id.common_titleBar_iv_add);
        mContentLayout=findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);
        mSupplierListTitleTv = findViewById(R.id.around_supplier_list_tv_product);
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarTvTitle.setText("课程发布");
        // Content stays hidden and loading_view shows loading until the first reply switches it to
        // content, empty or error.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry goes through initDatas, so it always restarts from page 1.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });


        mRefreshListView = findViewById(R.id.pull_refresh_list);

        // With PULL_FROM_END the gesture reaches the pull-up callback; the pull-down callback is
        // still part of the listener.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        initDatas();

        mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        int mHeaderCount = mListView.getHeaderViewsCount();
        mContentAdapter = new ContentAdapter(UserCourseActivity.this,mCourselist,mHeaderCount);
        mRefreshListView.setAdapter(mContentAdapter);

        mTitleBarIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(UserCourseActivity.this,UserCourseAddActivity.class);
                // Passes id "0", where the row edit button passes the course's own id.
                intent.putExtra("id","0");
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the URL without a page, so a reply reporting page 1 clears the list
                // before adding.
                isRefreshing=true;
                url="https://www.course-site.example/wxapi/courselist";
                Request<String> request= NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(UserCourseActivity.this,"token"));
                CallServer.getInstance().add(UserCourseActivity.this,REQUEST_List,request,UserCourseActivity.this,true,false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing=true;
                // After a first load with current 1 and pages 3, currentPage is 2, so this asks
                // for page=2.
                url="https://www.course-site.example/wxapi/courselist?page="+currentPage;
                Request<String> request= NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(UserCourseActivity.this,"token"));
                CallServer.getInstance().add(UserCourseActivity.this,REQUEST_List,request,UserCourseActivity.this,true,false);
            }
        });

    }

    private void initDatas() {
        currentPage=1;
        url="https://www.course-site.example/wxapi/courselist";
        Request<String> request= NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(UserCourseActivity.this,"token"));
        CallServer.getInstance().add(UserCourseActivity.this,REQUEST_List,request,this,true,false);
    }


    @Override
    public void onSucceed(int what, Response<String> response) {
        // Closes the refresh indicator before parsing, so it stops whichever request code the
        // reply has.
        if(isRefreshing){
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what){
            case REQUEST_List:
                // Gson returns null for an empty body; this check covers that and a reply without
                // a data object.
                UserCourseInfo userCourseInfo=new Gson().fromJson(response.get(), UserCourseInfo.class);
                if (userCourseInfo == null || userCourseInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<UserCourseInfo.DataBean.RecordsBean> mlist=userCourseInfo.getData().getRecords();
                int pages = userCourseInfo.getData().getPages();
                int current = userCourseInfo.getData().getCurrent();
                int total=userCourseInfo.getData().getTotal();
                // Page 1 means a fresh list, so old rows are dropped instead of being duplicated.
                if (current == 1) {
                    mCourselist.clear();
                }
                // Example: pages 3 and current 3 move currentPage to 4; pages 0 and current 1
                // leave it unchanged.
                if(pages >= current){
                    currentPage ++;
                }
                // A total of 0 shows the empty state, but the returned records are still added
                // below.
                if (0 == total) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                mCourselist.addAll(mlist);
                mContentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_Add:
                MessgeInfo messgeInfo=new Gson().fromJson(response.get(), MessgeInfo.class);
                int code  = messgeInfo.getCode();
                String msg=messgeInfo.getMsg();
                // Code 0 counts as success and reloads through initView; the server message is
                // shown in both branches.
                if(code==0){
                    ToastUtil.show(UserCourseActivity.this,msg);
                    initView();
                }else{
                    ToastUtil.show(UserCourseActivity.this,msg);
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if(isRefreshing){
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        // Any failure, list load or delete, ends in the error state of loading_view.
        loading_view.showError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE) {
                // Only result code 1001 from the add or edit screen reloads the list; other
                // results leave it as is.
                if (resultCode == 1001) {
                    initView();
                }
            }
    }

    /**
     * Binds course records into rows with edit, join-list and delete actions, reading the list
     * passed in the constructor.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private int mHeaderCount;
        private List<UserCourseInfo.DataBean.RecordsBean> mCourselist;

        public ContentAdapter(Context context,List<UserCourseInfo.DataBean.RecordsBean> mList ,int headerCount) {
            mContext = context;
            mCourselist = mList;
            mHeaderCount = headerCount;
        }

        @Override
        public int getCount() {
            return mCourselist.size();
        }

        @Override
        public Object getItem(int i) {
            return mCourselist.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the item id.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            ViewHolder holder;
            // A new row is inflated only when there is no view to reuse; otherwise its cached
            // holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_course_list, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.status0 = convertView.findViewById(R.id.tv_status0);
                holder.status1 = convertView.findViewById(R.id.tv_status1);
                holder.price = convertView.findViewById(R.id.tv_price);
                holder.time = convertView.findViewById(R.id.tv_time);
                holder.clickon1 = convertView.findViewById(R.id.clickon1);
                holder.clickon2 = convertView.findViewById(R.id.clickon2);
                holder.clickon3 = convertView.findViewById(R.id.clickon3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.title.setText(mCourselist.get(position).getTitle());
            holder.time.setText(mCourselist.get(position).getCreateTime());
            // Status 1 shows the status1 label; any other value shows status0, and both branches
            // set both labels so reused rows show no stale state.
            if(mCourselist.get(position).getStatus()==1){
                holder.status0.setVisibility(View.GONE);
                holder.status1.setVisibility(View.VISIBLE);
            }else{
                holder.status1.setVisibility(View.GONE);
                holder.status0.setVisibility(View.VISIBLE);
            }
            // The price is shown after a fixed label prefix.
            holder.price.setText("价格："+mCourselist.get(position).getPrice());
            // Captured for this binding; the listeners are set again on every getView, so a reused
            // row acts on its current course, not the one it showed before.
            final int newid=mCourselist.get(position).getId();
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(UserCourseActivity.this,UserCourseAddActivity.class);
                    intent.putExtra("id",String.valueOf(newid));
                    // Editing reuses REQUEST_CODE, so a 1001 result after an edit reloads the list
                    // too.
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });

            holder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle=new Bundle();
                    // The course id goes to UserJoinActivity under the key "did".
                    bundle.putInt("did",newid);
                    openActivity(UserJoinActivity.class,bundle);
                }
            });

            holder.clickon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialogUtils ad = AlertDialogUtils.getInstance();
                    // Asks for confirmation before any delete request is sent.
                    ad.showConfirmDialog(UserCourseActivity.this, "确定删除此信息吗？");
                    // The listener is set on the shared instance after the dialog is shown,
                    // replacing any listener set earlier.
                    ad.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        /**
                         * 处理Dialog确认按钮操作
                         */
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            dialog.dismiss();
                            // Deletes by course id with a GET request, using the activity's shared
                            // url field.
                            url="https://www.course-site.example/wxapi/delCourse?id="+newid;
                            Request<String> request= NoHttp.createStringRequest(url, RequestMethod.GET);
                            request.setHeader("authorization", SharePreferenceUtil.getString(UserCourseActivity.this,"token"));
                            // The reply returns to onSucceed under REQUEST_Add, which shows the
                            // message and reloads on success.
                            CallServer.getInstance().add(UserCourseActivity.this,REQUEST_Add,request,UserCourseActivity.this,true,true);
                        }

                        /**
                         * 处理Dialog继续按钮操作
                         */
                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            // Cancel only closes the dialog; nothing is sent.
                            dialog.dismiss();
                        }
                    });
                }
            });

            return convertView;
        }


        /**
         * Holds the row's views so findViewById runs only once per inflated row.
         */
        class ViewHolder {
            public TextView title;
            public TextView status1;
            public TextView status0;
            public TextView price;
            public TextView time;
            public TextView clickon1;
            public TextView clickon2;
            public TextView clickon3;
        }
    }

}
