/*
 * login() checks that both fields are filled, then calls SignIn.login with a callback. On success
 * the callback reads the current user from SignIn and stores its token and id under "token" and
 * "userid", which other screens read for their authorization header. On failure it shows SignIn's
 * last error and the screen stays open.
 */
package com.fenrevik.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenrevik.R;
import com.fenrevik.listener.BmobLoginCallback;
import com.fenrevik.model.User;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.ToastUtil;

import signin.SignIn;

/**
 * Log in with phone and password through the sign-in service. On success the user's token and id
 * are stored and the caller gets result 1002.
 */
public class LoginActivity extends BaseActivity {

    private EditText mPhone;
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mPhone = findViewById(R.id.login_et_phone);
        mPassword = findViewById(R.id.login_et_password);
        findViewById(R.id.login_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The phone is trimmed but the password is taken as typed, so spaces in the password
        // count.
        String phone = mPhone.getText().toString().trim();
        String password = mPassword.getText().toString();
        // Blank input never reaches SignIn, and a phone of only spaces counts as empty after the
        // trim.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            ToastUtil.show(this, "请输入手机号和密码");
            return;
        }
        SignIn.login(phone, password, new BmobLoginCallback() {
            @Override
            public void onLoginSuccess() {
                // The token comes from SignIn's current user, not from the callback, so that user
                // must already be set when onLoginSuccess runs.
                User user = SignIn.getCurrentUser();
                SharePreferenceUtil.putString(LoginActivity.this, "token", user.getToken());
                SharePreferenceUtil.putString(LoginActivity.this, "userid", user.getId());
                // Only a result code is set, with no data intent.
                setResult(1002);
                finish();
            }

            @Override
            public void onLoginFailure() {
                ToastUtil.show(LoginActivity.this, SignIn.getLastError());
            }
        });
    }
}
