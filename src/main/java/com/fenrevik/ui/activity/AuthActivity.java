/*
 * Confirms an authorisation for a URL passed in the launching intent. initData fetches that URL,
 * and a successful reply stores a token in the activity. The confirm button then sends that token
 * to the backend's status endpoint, while the cancel button just closes. A successful status call
 * returns result 1001 to the caller and finishes.
 */
package com.fenrevik.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevik.R;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class AuthActivity extends BaseActivity implements View.OnClickListener, HttpListener<String>{

    private  Button resultConfirmBtn;
    private  Button resultCancelBtn;
    private String url;
    private String token;
    private TextView tv_url;
    /**
     * Request codes that onSucceed uses to tell the token reply from the status reply.
     */
    private static final int REQUEST_Token = 100;
    private static final int REQUEST_SetStatus = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载布局文件
        setContentView(R.layout.activity_result);
        initData();
        initView();
    }

    private void initData()  {
        Bundle bundle = getIntent().getExtras();
        // The URL comes from the intent's "url" extra and can point to any host, so the header
        // below is guarded.
        url = bundle.getString("url");
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // The stored login token is attached only when the URL is an https address on the backend
        // host, so requests to other hosts never carry it.
        if (isBackendUrl(url)) {
            request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        }
        CallServer.getInstance().add(this, REQUEST_Token, request, this, true, false);
    }

    /**
     * Compares the scheme and the host case-insensitively. A null URL yields false, and so does an
     * http URL on the backend host.
     */
    private static boolean isBackendUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme())
                && "www.backend.example".equalsIgnoreCase(uri.getHost());
    }

    /**
     * 初始化组件
     */
    private void initView() {
        resultConfirmBtn =  findViewById(R.id.resultConfirmBtn);
        resultCancelBtn =  findViewById(R.id.resultCancelBtn);
        // 设置每个按钮的点击事件
        resultConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token sent here is the one taken from the REQUEST_Token reply, not the stored
                // login token used in the header.
                if (token == null) {
                    // Until a token reply has arrived, pressing confirm does nothing.
                    return;
                }
                url = "https://www.backend.example/index/setStatus?token=" + token;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(AuthActivity.this, "token"));
                CallServer.getInstance().add(AuthActivity.this, REQUEST_SetStatus, request, AuthActivity.this, true, false);
            }
        });
        resultCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStart(int what) {
        System.out.println("开始加载");
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case REQUEST_Token:
                MessgeInfo messgeInfo = new Gson().fromJson(response.get(), MessgeInfo.class);
                System.out.println(response.get());
                if (messgeInfo.getCode() == 0) {
                    // The data field of a successful reply becomes the token that enables confirm.
                    // On a non-zero code the token stays null and the server's message is shown.
                    token = messgeInfo.getData();
                }else{
                    ToastUtil.show(AuthActivity.this,messgeInfo.getMsg());
                }
                break;
            case REQUEST_SetStatus:
                MessgeInfo messgeInfo1 = new Gson().fromJson(response.get(), MessgeInfo.class);
                if (messgeInfo1.getCode() == 0) {
                    // Result 1001 tells the caller the status was set; on a non-zero code the
                    // screen stays open with the message.
                    setResult(1001,new Intent());
                    finish();
                }else{
                    ToastUtil.show(AuthActivity.this,messgeInfo1.getMsg());
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {

    }

}
