/*
 * Makes a query listener by stubbing the sign-up, login and message callbacks, so subclasses
 * implement only onQuerySuccess.
 */
package com.fenrevik.listener;

import com.fenrevik.model.User;

public abstract class BmobQueryCallback implements IBmobListener {

    @Override
    public void onSignUpSuccess(User user) {}

    @Override
    public void onLoginSuccess() {}

    @Override
    public void onLoginFailure() {}

    @Override
    public void onMsgSendSuccess() {}

    @Override
    public void onMsgSendFailure() {}
}
