// Stand-in for the NoHttp library (com.yolanda.nohttp): the result of a request.
package com.yolanda.nohttp.rest;

public class Response<T> {

    private final T mResult;
    private final Exception mException;

    Response(T result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    /** The parsed body; null when the request failed. */
    public T get() {
        return mResult;
    }

    /** Why the request failed; null when it succeeded. */
    public Exception getException() {
        return mException;
    }

    boolean isSucceed() {
        return mException == null;
    }
}
