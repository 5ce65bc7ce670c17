/*
 * Callers implement both methods, and the request code picks which one runs for each parsed
 * response.
 */
package com.zalveno.fast.gofast.http.callback;

import com.zalveno.fast.gofast.http.response.ResponseParser;

/**
 *@描述：请求结果回调，errcode 为 0 时 onSuccess，否则 onFailure
 */
public interface HttpCallback {
    void onSuccess(ResponseParser parser);

    void onFailure(ResponseParser parser);
}
