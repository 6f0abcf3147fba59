/*
 * Keeps a user's id, names, phone and login token, all read-only. LoginActivity reads the token
 * and id from it and stores them in preferences.
 */
package com.fenrevik.model;

/**
 * A signed-up user, as passed to IBmobListener.onSignUpSuccess.
 */
public class User extends BaseModel {

    private String id;
    private String username;
    private String nickName;
    private String phone;
    /**
     * Once stored by LoginActivity, this becomes the authorization header that the screens send
     * with their requests.
     */
    private String token;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }
}
