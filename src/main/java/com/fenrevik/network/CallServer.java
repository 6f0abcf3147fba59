/*
 * Holds one NoHttp request queue in an eagerly created singleton, so every caller shares the same
 * queue. add wraps the caller's HttpListener in an HttpResponseListener together with the context,
 * request and two flags, then enqueues it.
 */
package com.fenrevik.network;

import android.content.Context;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

/**
 * <p>
 * NoHttp封装单例。
 * </p>
 */
public class CallServer {

    private static CallServer ourInstance = new CallServer();
    private RequestQueue mQueue;

    public static CallServer getInstance() {
        return ourInstance;
    }

    private CallServer() {
        mQueue = NoHttp.newRequestQueue();
    }

    /**
     * 添加一个请求到请求队列。
     *
     * @param what     标志。
     * @param request  请求对象。
     * @param listener 接收监听。
     * @param <T>      想请求到的数据类型：json，bitmap等。
     */
    public <T> void add(Context context, int what, Request<T> request, HttpListener<T> listener,
                        boolean canCancel, boolean isLoading) {
        // The what code is handed back with the response, so one listener can tell several
        // requests apart.
        mQueue.add(what, request, new HttpResponseListener<>(context, request, listener, canCancel, isLoading));
    }
}
