/*
 * Passes a parsed reply to the callback: errcode 0 goes to onSuccess, otherwise errmsg is toasted
 * if getShowToast and onFailure runs.
 */
package com.zalveno.fast.gofast.http.response;

import android.content.Context;

import com.zalveno.fast.gofast.http.callback.HttpCallback;
import com.zalveno.fast.gofast.http.callback.ResponseHandler;
import com.zalveno.fast.gofast.util.ToastUtil;

public class DefaultResponseHandler implements ResponseHandler {

    @Override
    public void handle(Context mContext, RequestInfo info, HttpCallback handler, ResponseParser res) {
        // A missing errcode reads as -1, so it takes the failure branch.
        if (res.isSuccess()) {
            handler.onSuccess(res);
        } else {
            if (info.getShowToast()) {
                ToastUtil.show(mContext, res.getMessage());
            }
            handler.onFailure(res);
        }

    }
}
