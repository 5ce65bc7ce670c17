/*
 * Kept separate from HttpCallback so a listener can opt into transport failures.
 */
package com.zalveno.fast.gofast.http.callback;

/**
 *@描述：网络错误回调，没有网络时 noNetwork 为 true
 */
public interface HttpErrorCallback {
    void onError(Throwable ex, boolean isOnCallback, boolean noNetwork);
}
