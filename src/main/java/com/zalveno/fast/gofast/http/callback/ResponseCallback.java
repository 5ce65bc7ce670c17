/*
 * Both forwarding targets are empty by default, so a subclass needs to implement only onSuccess
 * and overrides a failure method only when it needs one. The overloads share names, so match the
 * parameter list exactly when overriding.
 */
package com.zalveno.fast.gofast.http.callback;

import com.zalveno.fast.gofast.http.response.ResponseParser;

/**
 *@描述：只关心结果的回调，失败交给 onError，网络错误交给 onFailure
 */
public abstract class ResponseCallback implements HttpCallback, HttpErrorCallback {

    @Override
    public void onFailure(ResponseParser parser) {
        onError(parser);
    }

    public void onError(ResponseParser parser) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, boolean noNetwork) {
        onFailure(ex, isOnCallback, noNetwork);
    }

    public void onFailure(Throwable ex, boolean isOnCallback, boolean noNetwork) {
    }
}
