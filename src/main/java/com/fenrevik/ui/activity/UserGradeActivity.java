/*
 * A template for the user-info screens. onCreate sets the title from title() and sends one GET for
 * the current user with the stored token, and onSucceed hands the parsed data to show().
 * Subclasses override only those two hooks. A reply whose code is not 0 is reported as not logged
 * in instead of being shown.
 */
package com.fenrevik.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevik.R;
import com.fenrevik.entity.UserDetailInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * 我的会员等级: the level badge and the membership end time of the logged-in user. UserPointActivity and
 * UserPointAddActivity extend it for the same user lookup.
 */
public class UserGradeActivity extends BaseActivity implements HttpListener<String> {
    private static final int GET_USER = 1;
    /**
     * Indexed by grade. Grades outside 0 to 3 fall back to level_0, so grade 5 shows level_0 while
     * the text still reads 5.
     */
    private static final int[] LEVELS = {R.mipmap.level_0, R.mipmap.level_1, R.mipmap.level_2, R.mipmap.level_3};
    /**
     * Protected so that subclasses' show() can write their own text into it.
     */
    protected TextView mText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ((TextView) findViewById(R.id.common_titleBar_tv_title)).setText(title());
        findViewById(R.id.common_titleBar_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mText = findViewById(R.id.user_info_tv);
        Request<String> request = NoHttp.createStringRequest("https://www.training.example/wxapi/userinfo", RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, GET_USER, request, this, true, false);
    }

    protected String title() {
        return "会员等级";
    }

    protected void show(UserDetailInfo.DataBean user) {
        int grade = user.getGrade();
        ImageView level = findViewById(R.id.user_info_iv_level);
        level.setImageResource(LEVELS[grade >= 0 && grade < LEVELS.length ? grade : 0]);
        // The badge is made visible only here, so subclasses that override show() leave it as the
        // layout sets it.
        level.setVisibility(View.VISIBLE);
        mText.setText("会员等级：" + grade + "\n到期时间：" + user.getEndTime());
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        UserDetailInfo info = new Gson().fromJson(response.get(), UserDetailInfo.class);
        // Only code 0 counts as success. Any other code gets the not-logged-in message, and show()
        // is not called.
        if (info.getCode() == 0) {
            show(info.getData());
        } else {
            ToastUtil.show(this, R.string.me_nologin_not_login);
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // A network failure only toasts, and the text stays as the layout left it.
        ToastUtil.show(this, "加载失败");
    }
}
