/*
 * Shows one item's check-in history on a month calendar and lets the user add a check-in.
 * initDatas reads the id extra and requests the check-in list, and onSucceed marks each record's
 * date on ZWCalendarView. The title-bar button requests details that are formatted into a
 * confirmation dialog; confirming sends the add request. A reply with code 0 reruns initView,
 * which reloads the calendar. All three requests go through CallServer with this activity as
 * listener, and their what codes tell them apart.
 */
package com.fenrevik.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrevik.R;
import com.fenrevik.entity.ClockInfo;
import com.fenrevik.entity.HabitDetailInfo;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.NewsInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.ToastUtil;
import com.fenrevik.view.ZWCalendarView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserClockActivity extends BaseActivity implements HttpListener<String> {
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private TextView mTitleBarIvAdd;
    private int currentPage = 1;

    private FrameLayout mContentLayout;
    private LinearLayout mErrorLayout;
    private PullToRefreshListView mRefreshListView;

    private String url2 = "";
    private boolean isRefreshing = false;
    private String url = "";
    /**
     * What codes for the three request kinds: the check-in list, the dialog details and the add
     * call. onSucceed switches on these values.
     */
    private static final int REQUEST_List = 100;
    private static final int ClockRequest = 200;
    private static final int REQUEST_Add = 300;
    private List<NewsInfo.DataBean.RecordsBean> mNewslist = new ArrayList<>();
    /**
     * Starts at 1, but initDatas overwrites it from the intent's id extra before the title-bar
     * button's listener is attached.
     */
    private int id=1;
    private ZWCalendarView calendarView;
    private String url1="";
    private TextView show;

    public static int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_clock_add);
        initView();
    }

    private void initView() {
        mTitleBarIvBack =  findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvAdd = findViewById(R.id.common_titleBar_tv_right);
        mContentLayout = findViewById(R.id.common_content_layout);
        mErrorLayout = findViewById(R.id.common_error_layout);
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarTvTitle.setText("打卡明细");
        mTitleBarIvAdd.setText("打卡");
        // Sets the initial visibility of the shared title-bar layout: the content frame hidden and
        // the error frame shown. Nothing else in this class changes these two frames.
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);

        calendarView= findViewById(R.id.calendarView);
        show= findViewById(R.id.tv_calendar_show);

        calendarView.setSelectListener(new ZWCalendarView.SelectListener() {

            @Override
            public void select(int year, int month, int day, int sequence) {

            }
            // Called when the calendar changes the month it shows; formats the year and month into
            // the header text between the previous and next buttons.
            @Override
            public void change(int year, int month) {
                show.setText(String.format("%s 年 %s 月", year, month));
            }
        });

        findViewById(R.id.calendar_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.showPreviousMonth();
            }
        });

        findViewById(R.id.calendar_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.showNextMonth();
            }
        });

        findViewById(R.id.tv_calendar_today).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.backToday();
            }
        });

        // Loads the check-in list before the check-in button gets its listener, so the calendar
        // starts filling in as soon as the screen opens.
        initDatas();
        mTitleBarIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches details for the same id; their content becomes the confirmation dialog
                // text built in onSucceed.
                Request<String> request = NoHttp.createStringRequest("https://www.news-portal.example/user/userclock?id="+id , RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(UserClockActivity.this, "token"));
                CallServer.getInstance().add(UserClockActivity.this, ClockRequest, request, UserClockActivity.this, true, true);
            }
        });
    }

    private void initDatas(){
        // Read again on every initView call, so the reload after a successful check-in keeps the
        // same id.
        id = getIntent().getExtras().getInt("id");
        url = "https://www.news-portal.example/wxapi/getclocklist?id="+id;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(UserClockActivity.this, "token"));
        CallServer.getInstance().add(UserClockActivity.this, REQUEST_List, request, UserClockActivity.this, true, false);
    }
    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case REQUEST_List:
                Gson gson0 = new Gson();
                System.out.println("结果"+response.get());
                ClockInfo clockInfo = gson0.fromJson(response.get(), ClockInfo.class);
                HashMap<String, Boolean> contents = new HashMap<>();
                for(int i = 0; i<clockInfo.getData().size();i++){
                    // The first ten characters of createTime become the map key. Several records
                    // with the same prefix collapse into one key, and each key is marked true on
                    // the calendar.
                    String date = clockInfo.getData().get(i).getCreateTime().substring(0, 10);
                    contents.put(date, true);
                }
                calendarView.setSignRecords(contents);

                break;
            case ClockRequest:
                Gson gson = new Gson();
                HabitDetailInfo habitDetailInfo = gson.fromJson(response.get(), HabitDetailInfo.class);
                String addres = habitDetailInfo.getData().getContent();
                // Splits the content on '|', skips empty pieces and puts ';' after each kept
                // piece. A line break follows every odd index, so "a|b|c" becomes "a;b;" then a
                // newline, then "c;".
                String[] sourceStrArray = addres.split("\\|");
                String adderss="";
                for (int i = 0; i < sourceStrArray.length; i++) {
                    if (!TextUtils.isEmpty(sourceStrArray[i])){
                        adderss=adderss+sourceStrArray[i]+";";
                    }
                    if(i%2 ==1){
                        adderss=adderss+"\n";
                    }
                }
                // The dialog is shown first, and its window content is replaced with the custom
                // confirm layout afterwards, in the later setContentView call.
                final AlertDialog dialog3 = new AlertDialog.Builder(UserClockActivity.this).create();
                dialog3.show();
                View view3 = View.inflate(UserClockActivity.this, R.layout.view_alert_dialog_confirm, null);
                final TextView tv_message_dialog = view3.findViewById(R.id.tv_message_dialog);
                TextView tv_cancel_dialog = view3.findViewById(R.id.tv_cancel_dialog);
                TextView tv_confirm_dialog = view3.findViewById(R.id.tv_confirm_dialog);
                //提示框的内容文本部分
                tv_message_dialog.setText(adderss);
                tv_confirm_dialog.setText("打卡");
                //提示框的取消按钮事件
                tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog3.dismiss();
                    }
                });
                // Confirming closes the dialog and sends the add request for the same id; the
                // outcome is handled in the REQUEST_Add case.
                tv_confirm_dialog.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog3.dismiss();
                        Request<String> request3 = NoHttp.createStringRequest( "https://www.news-portal.example/wxapi/addlock?id="+id, RequestMethod.GET);
                        request3.setHeader("authorization",SharePreferenceUtil.getString(UserClockActivity.this, "token"));
                        CallServer.getInstance().add(UserClockActivity.this, REQUEST_Add, request3, UserClockActivity.this, true, true);
                    }
                });
                dialog3.getWindow().setContentView(view3);
                break;
            case REQUEST_Add:
                Gson gson1 = new Gson();
                System.out.println("结果:"+response.get());
                MessgeInfo messgeInfo = gson1.fromJson(response.get(), MessgeInfo.class);
                int state1 = messgeInfo.getCode();
                String message = messgeInfo.getMsg();
                // Code 0 means success: a toast confirms it and initView runs again, which reloads
                // the check-in list and re-marks the calendar. Any other code shows the server's
                // message instead.
                if (state1 == 0) {
                    ToastUtil.show(this, "打卡成功");
                    initView();
                } else {
                    ToastUtil.show(this, message);
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {

    }

}
