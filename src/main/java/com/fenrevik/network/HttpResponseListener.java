/*
 * Sits between the network library and a screen's HttpListener, forwarding its start, success and
 * failure calls, while onStart and onFinish also show and close an optional progress dialog. The
 * dialog is built only when loading is asked for and the context is an Activity, so mActivity is
 * non-null whenever mWaitDialog is.
 */
package com.fenrevik.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * <p>
 * 包装请求回调：请求进行时显示等待框，结果转交给界面的HttpListener。
 * </p>
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {

    private Activity mActivity;
    private ProgressDialog mWaitDialog;
    private HttpListener<T> callback;

    /**
     * canCancel decides whether back can close the dialog, and so cancel the request. Touches
     * outside the dialog never close it.
     */
    public HttpResponseListener(Context context, final Request<T> request, HttpListener<T> httpCallback,
                                boolean canCancel, boolean isLoading) {
        this.callback = httpCallback;
        // A dialog needs an Activity's window.
        if (isLoading && context instanceof Activity) {
            mActivity = (Activity) context;
            mWaitDialog = new ProgressDialog(context);
            mWaitDialog.setMessage("Loading...");
            mWaitDialog.setCancelable(canCancel);
            mWaitDialog.setCanceledOnTouchOutside(false);
            // Cancelling the dialog cancels the request; a cancelled request delivers nothing.
            mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    request.cancel();
                }
            });
        }
    }

    @Override
    public void onStart(int what) {
        // isFinishing avoids showing a window for an Activity on its way out, and isShowing keeps
        // a repeated start from showing the dialog twice. The callback is told of the start either
        // way.
        if (mWaitDialog != null && !mActivity.isFinishing() && !mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
        callback.onStart(what);
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        callback.onSucceed(what, response);
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        callback.onFailed(what, response);
    }

    /**
     * onFinish is not forwarded to the callback. Only the dialog is closed here.
     */
    @Override
    public void onFinish(int what) {
        // A destroyed Activity has already taken its windows away.
        if (mWaitDialog != null && mWaitDialog.isShowing() && !mActivity.isDestroyed()) {
            mWaitDialog.dismiss();
        }
    }
}
