/*
 * One strategy per kind of response. Implementations receive the original request and callback, so
 * they can resend or redirect it.
 */
package com.zalveno.fast.gofast.http.callback;

import android.content.Context;

import com.zalveno.fast.gofast.http.response.RequestInfo;
import com.zalveno.fast.gofast.http.response.ResponseParser;

/**
 *@描述：处理一次请求的结果
 */
public interface ResponseHandler {
    void handle(Context mContext, RequestInfo info, HttpCallback handler, ResponseParser res);
}
