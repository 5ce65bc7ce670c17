/*
 * Ignores the response and the callback and delegates to the request's own restartLogin, so each
 * RequestInfo subclass defines what logging in again means.
 */
package com.zalveno.fast.gofast.http.response;

import android.content.Context;

import com.zalveno.fast.gofast.http.callback.HttpCallback;
import com.zalveno.fast.gofast.http.callback.ResponseHandler;

/**
 *@描述：token 失效或刷新失败，重新登录
 */
public class FallbackResponseHandler implements ResponseHandler {

    @Override
    public void handle(Context mContext, RequestInfo info, HttpCallback handler, ResponseParser res) {
        info.restartLogin(mContext);
    }
}
