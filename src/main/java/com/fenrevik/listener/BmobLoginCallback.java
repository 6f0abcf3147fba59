/*
 * Makes a login listener by giving empty bodies to the sign-up, query and message callbacks, so
 * subclasses implement only onLoginSuccess and onLoginFailure.
 */
package com.fenrevik.listener;

import com.fenrevik.model.BaseModel;
import com.fenrevik.model.User;

import java.util.List;

public abstract class BmobLoginCallback implements IBmobListener {

    @Override
    public void onSignUpSuccess(User user) {}

    @Override
    public void onQuerySuccess(List<? extends BaseModel> list) {}

    @Override
    public void onMsgSendSuccess() {}

    @Override
    public void onMsgSendFailure() {}
}
