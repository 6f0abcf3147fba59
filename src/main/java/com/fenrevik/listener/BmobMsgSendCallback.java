/*
 * Makes a message-sending listener by giving empty bodies to the sign-up, login and query
 * callbacks, so subclasses implement only onMsgSendSuccess and onMsgSendFailure.
 */
package com.fenrevik.listener;

import com.fenrevik.model.BaseModel;
import com.fenrevik.model.User;

import java.util.List;

public abstract class BmobMsgSendCallback implements IBmobListener {


    @Override
    public void onSignUpSuccess(User user) {}

    @Override
    public void onLoginSuccess() {}

    @Override
    public void onLoginFailure() {}

    @Override
    public void onQuerySuccess(List<? extends BaseModel> list) {}
}
