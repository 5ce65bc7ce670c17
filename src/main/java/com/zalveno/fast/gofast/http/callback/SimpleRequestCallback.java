/*
 * Leaves only onSuccess abstract; failed responses are dropped unless a subclass overrides
 * onFailure.
 */
package com.zalveno.fast.gofast.http.callback;

import com.zalveno.fast.gofast.http.response.ResponseParser;

/**
 *@描述：失败时默认不处理的回调
 */
public abstract class SimpleRequestCallback implements HttpCallback {

    @Override
    public void onFailure(ResponseParser parser) {
    }
}
