/*
 * Makes a sign-up listener by stubbing the login, query and message callbacks, so subclasses
 * implement only onSignUpSuccess.
 */
package com.fenrevik.listener;

import com.fenrevik.model.BaseModel;

import java.util.List;

public abstract class BmobSignUpCallback implements IBmobListener {


    @Override
    public void onLoginSuccess() {}

    @Override
    public void onLoginFailure() {}

    @Override
    public void onQuerySuccess(List<? extends BaseModel> list) {}

    @Override
    public void onMsgSendSuccess() {}

    @Override
    public void onMsgSendFailure() {}
}
