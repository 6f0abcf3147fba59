/*
 * Declares six result callbacks for sign-up, login, query and message sending; each abstract
 * adapter here stubs all but one group.
 */
package com.fenrevik.listener;

import com.fenrevik.model.BaseModel;
import com.fenrevik.model.User;

import java.util.List;

public interface IBmobListener {
    void onSignUpSuccess(User user);
    void onLoginSuccess();
    void onLoginFailure();
    void onQuerySuccess(List<? extends BaseModel> list);
    void onMsgSendSuccess();
    void onMsgSendFailure();
}
