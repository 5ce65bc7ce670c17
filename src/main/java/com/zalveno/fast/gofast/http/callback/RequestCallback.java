/*
 * Combines both callback contracts and stubs onFailure, so subclasses must still implement
 * onSuccess and onError.
 */
package com.zalveno.fast.gofast.http.callback;

import com.zalveno.fast.gofast.http.response.ResponseParser;

/**
 *@描述：同时接收网络错误的回调
 */
public abstract class RequestCallback implements HttpCallback, HttpErrorCallback {

    @Override
    public void onFailure(ResponseParser parser) {
    }
}
