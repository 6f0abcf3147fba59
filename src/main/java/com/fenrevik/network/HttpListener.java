package com.fenrevik.network;

import com.yolanda.nohttp.rest.Response;

/**
 * <p>
 *     请求状态监听。
 * </p>
 */
public interface HttpListener<T> {

    /**
     * Called before the request runs. what is the id passed to CallServer.add.
     */
    void onStart(int what);

    /**
     * 请求成功。
     * @param what 用来标志请求
     * @param response 响应对象。
     */
    void onSucceed(int what, Response<T> response);

    /**
     * 请求失败。
     * @param what 用来标志请求
     * @param response 响应对象。
     */
    void onFailed(int what, Response<T> response);
}
