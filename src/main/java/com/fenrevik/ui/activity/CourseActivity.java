/*
 * Shows one course's details. onCreate reads the id and builds the views with the loading view in
 * its loading state, then sends one GET that carries the stored token. onSucceed parses the reply
 * and fills the labels and the HTML body. A failure or a reply without data switches to the error
 * state, whose retry button sends the request again.
 */
package com.fenrevik.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevik.R;
import com.fenrevik.entity.CourseDetailInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.HtmlFromUtils;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * 课程详情: one offline course, opened with the course id as the int extra "id".
 */
public class CourseActivity extends BaseActivity implements HttpListener<String> {

    /**
     * This code is passed to CallServer and comes back as what. With only one request, the
     * callbacks ignore it.
     */
    private static final int REQUEST_Course = 100;
    private LoadingView loading_view;
    private TextView mTitle, mTeacher, mHour, mTime, mJoinTime, mAddress, mPrice, mContent;
    /**
     * id stays 0 until onCreate reads the extra, so initData must run after that for the URL to
     * carry the real id.
     */
    private int id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_detail);
        // getExtras() returns null when the intent has no extras, so the screen must be started
        // with the "id" extra set.
        id = getIntent().getExtras().getInt("id");
        initView();
        initData();
    }

    private void initView() {
        ImageView back = findViewById(R.id.common_titleBar_iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.common_titleBar_tv_title)).setText("课程详情");
        mTitle = findViewById(R.id.tv_title);
        mTeacher = findViewById(R.id.tv_teacher);
        mHour = findViewById(R.id.tv_hour);
        mTime = findViewById(R.id.tv_time);
        mJoinTime = findViewById(R.id.tv_joinTime);
        mAddress = findViewById(R.id.tv_address);
        mPrice = findViewById(R.id.tv_price);
        mContent = findViewById(R.id.content);
        loading_view = findViewById(R.id.loading_view);
        // The content stays hidden until onSucceed calls showContent.
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    private void initData() {
        Request<String> request = NoHttp.createStringRequest("https://www.course-app.example/wxapi/getusercourse?id=" + id, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        // The reply comes back on this activity's HttpListener methods with what equal to
        // REQUEST_Course.
        CallServer.getInstance().add(this, REQUEST_Course, request, this, true, false);
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        CourseDetailInfo info = new Gson().fromJson(response.get(), CourseDetailInfo.class);
        // Gson returns null for an empty body, and a reply without a data key leaves data null.
        // Both cases end in the error view instead of filling the labels.
        CourseDetailInfo.DataBean course = info == null ? null : info.getData();
        if (course == null) {
            loading_view.showError();
            return;
        }
        mTitle.setText(course.getTitle());
        // Each label is a prefix plus the field, so a null string field shows as the prefix
        // followed by "null".
        mTeacher.setText("讲师：" + course.getTeacher());
        mHour.setText("课时：" + course.getHour());
        mTime.setText("开课时间：" + course.getStartTime() + " - " + course.getEndTime());
        mJoinTime.setText("截止时间：" + course.getJoinTime());
        mAddress.setText("地址：" + course.getAddress());
        mPrice.setText("价格：" + course.getPrice());
        // The body is HTML, so it goes through HtmlFromUtils rather than setText.
        HtmlFromUtils.setTextFromHtml(this, mContent, course.getContent());
        loading_view.showContent();
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Retry from the error view calls initData, which sends the same request again.
        loading_view.showError();
    }
}
