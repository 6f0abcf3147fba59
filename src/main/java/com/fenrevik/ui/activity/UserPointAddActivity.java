package com.fenrevik.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenrevik.R;
import com.fenrevik.util.ToastUtil;

import c.b.BP;
import c.b.PListener;

/**
 * 积分充值: pays the entered amount through the Bmob pay SDK. Its native plugin is not installed here,
 * so the payment fails, its message is shown and no points are added.
 */
public class UserPointAddActivity extends UserPointActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.user_info_pay_layout).setVisibility(View.VISIBLE);
        final EditText amount = findViewById(R.id.user_info_et_amount);
        findViewById(R.id.user_info_btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = amount.getText().toString().trim();
                if (TextUtils.isEmpty(money) || !money.matches("\\d+\\.?\\d*|\\.\\d+")) {
                    ToastUtil.show(UserPointAddActivity.this, "请输入充值金额");
                    return;
                }
                BP.pay("积分充值", "充值" + money + "元", Double.parseDouble(money), false, new PListener() {
                    @Override
                    public void fail(int code, String reason) {
                        ToastUtil.show(UserPointAddActivity.this, reason);
                    }
                });
            }
        });
    }

    @Override
    protected String title() {
        return "积分充值";
    }
}
