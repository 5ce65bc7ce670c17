/*
 * Runs after a refresh response. The steps run in order: persist the new token, overwrite the map
 * entry, then resend the original request with the same callback.
 */
package com.zalveno.fast.gofast.http.response;

import android.content.Context;

import com.zalveno.fast.gofast.http.HttpClient;
import com.zalveno.fast.gofast.http.callback.HttpCallback;

/**
 *@描述：token 刷新成功后保存新 token，并用它重发原来的请求
 */
public class TokenRefreshHandler implements com.zalveno.fast.gofast.http.callback.ResponseHandler {

    @Override
    public void handle(Context mContext, RequestInfo info, HttpCallback handler, ResponseParser res) {
        String token = res.getString("token");
        // The cast requires info to be a response.ResponseHandler subclass; any other RequestInfo
        // throws ClassCastException here.
        info.upTokenState(mContext, (ResponseHandler) info, token);
        info.getParamsM().put("token", token);
        HttpClient.request(mContext, info, handler);
    }
}
