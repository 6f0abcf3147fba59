// Stand-in for the NoHttp library (com.yolanda.nohttp): runs requests on worker threads, answers on the main thread.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.NoHttp;

public class RequestQueue {

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        NoHttp.startWork(() -> {
            NoHttp.deliver(() -> {
                if (!request.isCanceled()) listener.onStart(what);
            }, false);
            final Response<T> response = request.execute();
            NoHttp.deliver(() -> {
                if (request.isCanceled()) return;
                if (response.isSucceed()) listener.onSucceed(what, response);
                else listener.onFailed(what, response);
                listener.onFinish(what);
            }, true);
        });
    }
}
