/*
 * Shows the signed-in user's habit records for one of three categories in a pull-to-refresh list,
 * and lets the user clock in on a record. Every request carries the stored token as its
 * authorization header and reports back to onSucceed or onFailed, which branch on the request
 * code. Get_REQUEST fills the shared list that ContentAdapter reads, ClockRequest opens a confirm
 * dialog, and REQUEST_Add reports the clock-in and reloads. Clocking in runs in a fixed order: a
 * row's clickon1 stores the record id in getid and fetches its details, and the dialog's confirm
 * button then sends that getid.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrevik.R;
import com.fenrevik.entity.HabitDetailInfo;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.UserHabitInfo;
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

public class UserHabitActivity extends BaseActivity implements HttpListener<String> {
    private TextView mTitleBarTvTitle;

    private ImageView mTitleBarIvMore;
    private FrameLayout mContentLayout;
    private ContentAdapter mContentAdapter;
    private PullToRefreshListView mRefreshListView;
    /**
     * Backing list shared by reference with ContentAdapter; onSucceed clears it and appends to it,
     * so the adapter sees each change once notifyDataSetChanged is called.
     */
    private List<UserHabitInfo.DataBean.RecordsBean> mUserHabitlist = new ArrayList<>();
    /**
     * Category sent with every list request; it starts at 45 to match rb_commf1, which initView
     * checks first, and the radio listener changes it.
     */
    private int catid = 45;
    private LinearLayout mErrorLayout;
    private ListView mListView;
    private LoadingView loading_view;
    /**
     * Set only by the pull handlers, so the next onSucceed or onFailed ends the pull-to-refresh
     * spinner; requests started elsewhere leave it false.
     */
    private boolean isRefreshing = false;
    /**
     * Page the next pull-up asks for; onSucceed resets it to 1 on a first-page response and then
     * advances it.
     */
    private int currentPage = 1;
    private RadioGroup rg_type;
    private static final int Get_REQUEST = 1;
    private static final int ClockRequest=2;
    private static final int REQUEST_Add = 3;
    private ImageView mTitleBarIvBack;
    /**
     * Record id saved by a row's clock button and read later by the dialog's confirm button, which
     * exists only after the ClockRequest response arrives.
     */
    private int getid=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_habit_activity);
        initView();
        initData();
    }

    /**
     * Requests the first page of the current category; it is called at start, from the retry
     * button and after a successful clock-in. No page parameter is sent, so the response's current
     * page drives the reset in onSucceed.
     */
    private void initData() {
        Request<String> request = NoHttp.createStringRequest("https://www.app.example/wxapi/getuserhabit?catid=" + catid, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, Get_REQUEST, request, this, true, true);
    }

    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);
        mTitleBarTvTitle.setText("习惯打卡");
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        rg_type = findViewById(R.id.rg_type);
        // Checked before initListener attaches the change listener, so this initial selection
        // sends no request beyond the one from initData.
        rg_type.check(R.id.rb_commf1);
        initListener();
        mListView = mRefreshListView.getRefreshableView();
        // 取消Header中间的灰色分割线
        mListView.setHeaderDividersEnabled(false);
        mContentAdapter = new ContentAdapter(UserHabitActivity.this, mUserHabitlist);
        mRefreshListView.setAdapter(mContentAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks a pull as in progress so the response handlers close the refresh header.
                isRefreshing = true;
                Request<String> request = NoHttp.createStringRequest("https://www.app.example/wxapi/getuserhabit?catid=" + catid, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(UserHabitActivity.this, "token"));
                CallServer.getInstance().add(UserHabitActivity.this, Get_REQUEST, request, UserHabitActivity.this, true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                // currentPage has already been moved one past the last page received, so this asks
                // for the following page.
                Request<String> request = NoHttp.createStringRequest("https://www.app.example/wxapi/getuserhabit?catid=" + catid + "&page=" + currentPage, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(UserHabitActivity.this, "token"));
                CallServer.getInstance().add(UserHabitActivity.this, Get_REQUEST, request, UserHabitActivity.this, true, false);
            }
        });
    }

    private void initListener() {

        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button maps to one catid; any other id falls back to 45, the same as the
                // first button.
                switch (checkedId) {
                    case R.id.rb_commf1:
                        catid = 45;
                        break;
                    case R.id.rb_commf2:
                        catid = 46;
                        break;
                    case R.id.rb_commf3:
                        catid = 47;
                        break;
                    default:
                        catid = 45;
                }
                // Switching category fetches page 1 without clearing the list here; the first-page
                // response clears it and resets currentPage.
                Request<String> request = NoHttp.createStringRequest("https://www.app.example/wxapi/getuserhabit?catid=" + catid, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(UserHabitActivity.this, "token"));
                CallServer.getInstance().add(UserHabitActivity.this, Get_REQUEST, request, UserHabitActivity.this, true, false);
            }
        });

    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Ends an active pull before branching, whatever the request code.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case ClockRequest:
                Gson gsonintent=new Gson();
                HabitDetailInfo habitDetailInfo=gsonintent.fromJson(response.get(),HabitDetailInfo.class);
                String content= habitDetailInfo.getData().getContent();
                // Splits the detail content on literal '|' characters (escaped because split takes
                // a regex) and keeps each non-empty piece followed by ';'. It breaks the line
                // after every second piece by index, empty ones included. Example: 'a|b|c' gives
                // 'a;b;\nc;', and 'a||c' gives 'a;\nc;'. Trailing empty pieces are dropped by
                // split.
                String[] strcontent=content.split("\\|");
                content="";
                for (int i = 0; i < strcontent.length; i++) {
                      if (!TextUtils.isEmpty(strcontent[i])){
                        content+=strcontent[i]+";";
                      }
                    if (i%2==1){
                       content+="\n";
                    }
                }

                System.out.println("strcontent:"+strcontent.length);
                // The dialog is shown before its content exists; the inflated view replaces the
                // window content further down through getWindow().setContentView.
                final AlertDialog dlg = new AlertDialog.Builder(this).create();
                dlg.show();
                View v = View.inflate(this, R.layout.view_alert_dialog_confirm, null);
                TextView tv_message = v.findViewById(R.id.tv_message_dialog);
                TextView tv_cancel = v.findViewById(R.id.tv_cancel_dialog);
                TextView tv_confirm =v.findViewById(R.id.tv_confirm_dialog);
                tv_message.setText(content);
                tv_confirm.setText("打卡");
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                // Confirm closes the dialog and sends the clock-in for getid, the id stored when
                // this dialog's ClockRequest was sent; the reply comes back as REQUEST_Add.
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        Request<String> request = NoHttp.createStringRequest("https://www.app.example/wxapi/addlock?id=" + getid, RequestMethod.GET);
                        request.setHeader("authorization", SharePreferenceUtil.getString(UserHabitActivity.this, "token"));
                        CallServer.getInstance().add(UserHabitActivity.this, REQUEST_Add, request, UserHabitActivity.this, true, true);

                    }
                });
                dlg.getWindow().setContentView(v);
                break;
            case REQUEST_Add:
                Gson gson = new Gson();
                System.out.println("结果:"+response.get());
                MessgeInfo messageinfo = gson.fromJson(response.get(), MessgeInfo.class);
                int code = messageinfo.getCode();
                String msg = messageinfo.getMsg();
                // Code 0 counts as success and reloads the first page so the row's new status
                // shows; any other code shows the server's message.
                if (code == 0) {
                    ToastUtil.show(UserHabitActivity.this, "打卡成功");
                    initData();
                } else {
                    ToastUtil.show(UserHabitActivity.this, msg);
                }
                break;
            case Get_REQUEST:
                System.out.println(catid);
                System.out.println(response.get());
                Gson gson1 = new Gson();
                UserHabitInfo userHabitInfo = gson1.fromJson(response.get(), UserHabitInfo.class);
                // A null body or null data shows the error state and leaves the list unchanged.
                if (userHabitInfo == null || userHabitInfo.getData() == null) {
                    loading_view.showError();
                    break;
                }
                List<UserHabitInfo.DataBean.RecordsBean> listHelpBeanList = userHabitInfo.getData().getRecords();
                int pages = userHabitInfo.getData().getPages();
                int pageIndex = userHabitInfo.getData().getCurrent();
                int total = userHabitInfo.getData().getTotal();
                if (pageIndex == 1) {
                    mUserHabitlist.clear();
                    // a first page restarts the paging
                    currentPage = 1;
                }
                // Paging trace: a reply with current 1 and pages 3 clears the list and sets
                // currentPage to 1, then to 2, so the next pull-up asks for page 2; a reply with
                // current 3 of 3 moves it to 4.
                if (pages >= pageIndex) {
                    currentPage++;
                }
                // A total of 0 shows the empty view; the received records are still appended below
                // either way.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }
                System.out.println("total:" + total);
                mUserHabitlist.addAll(listHelpBeanList);
                mContentAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Only a failed list request switches to the error view; failed clock or clock-in requests
     * just end any pull.
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
        switch (what) {
            case Get_REQUEST:
                loading_view.showError();
                break;
        }
    }

    /**
     * Binds each habit record to a row of item_habit_list, reusing rows through ViewHolder tags;
     * its list is the same object the activity fills.
     */
    public class ContentAdapter extends BaseAdapter {

        private Context mContext;
        private List<UserHabitInfo.DataBean.RecordsBean> mUserHabitlist;

        public ContentAdapter(Context context, List<UserHabitInfo.DataBean.RecordsBean> mUserlist) {
            mContext = context;
            mUserHabitlist = mUserlist;
        }

        @Override
        public int getCount() {
            return mUserHabitlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mUserHabitlist.get(position);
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
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_habit_list, null);
                viewHolder.title = convertView.findViewById(R.id.tv_title);
                viewHolder.time = convertView.findViewById(R.id.tv_time);
                viewHolder.startTime = convertView.findViewById(R.id.tv_startTime);
                viewHolder.promise = convertView.findViewById(R.id.tv_promise);
                viewHolder.status = convertView.findViewById(R.id.tv_status);
                viewHolder.clickon1 = convertView.findViewById(R.id.clickon1);
                viewHolder.clickon2 = convertView.findViewById(R.id.clickon2);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(mUserHabitlist.get(position).getTitle());
            viewHolder.time.setText(mUserHabitlist.get(position).getCreateTime());
            // Shows the first ten characters of the start and end times joined by '至', so both
            // strings need at least ten characters.
            viewHolder.startTime.setText(mUserHabitlist.get(position).getStartTime().substring(0,10) + "至" + mUserHabitlist.get(position).getEndTime().substring(0,10));
            viewHolder.promise.setText(mUserHabitlist.get(position).getPromise()==1?"已承诺":"未承诺");
            viewHolder.status.setText(mUserHabitlist.get(position).getStatusText());
            final int newid = mUserHabitlist.get(position).getId();
            final String title = mUserHabitlist.get(position).getTitle();
            // The clock button shows only for status 0 and is hidden for every other status.
            if (mUserHabitlist.get(position).getStatus()==0){
                viewHolder.clickon1.setVisibility(View.VISIBLE);
            }else {
                viewHolder.clickon1.setVisibility(View.GONE);
            }
            // Listeners are set on every bind, so a recycled row's buttons act on the record it
            // now shows, captured in newid.
            viewHolder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before the request because the confirm button of the dialog that
                    // follows reads getid.
                    getid = newid;
                    Request<String> request = NoHttp.createStringRequest("https://www.app.example/user/userclock?id=" + newid, RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(UserHabitActivity.this, "token"));
                    CallServer.getInstance().add(UserHabitActivity.this, ClockRequest, request, UserHabitActivity.this, true, true);


                }

            });
            // Opens UserClockActivity with the record id under the key 'id'.
            viewHolder.clickon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    bundle.putInt("id",newid);
                    openActivity(UserClockActivity.class,bundle);
                }
            });
            return convertView;
        }

        class ViewHolder {

            public TextView title;
            public TextView time;
            public TextView startTime;
            public TextView promise;
            public TextView status;
            public TextView clickon1;
            public TextView clickon2;
        }

    }


}
