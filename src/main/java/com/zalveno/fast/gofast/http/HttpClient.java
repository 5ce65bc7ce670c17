/*
 * Sends the app's HTTP POST requests through xUtils and passes each reply to a ResponseHandler
 * picked from the reply's errcode. request checks the network, shows the shared loading dialog,
 * then either posts the parameters as JSON (encrypted if asked) or, when a token is present and
 * expired, calls refreshToken first. Each post callback copies the static pendingHandler when it
 * is created, so request clears it and refreshToken sets it to a TokenRefreshHandler right before
 * posting. Replies with errcode 20002 start a token refresh, 20004 go to FallbackResponseHandler,
 * and the rest go to DefaultResponseHandler unless they answer a refresh.
 */
package com.zalveno.fast.gofast.http;

import android.content.Context;
import android.util.Log;

import com.zalveno.fast.gofast.R;
import com.zalveno.fast.gofast.http.callback.HttpCallback;
import com.zalveno.fast.gofast.http.callback.HttpErrorCallback;
import com.zalveno.fast.gofast.http.callback.ResponseHandler;
import com.zalveno.fast.gofast.http.dialog.LoadingDialog;
import com.zalveno.fast.gofast.http.response.DefaultResponseHandler;
import com.zalveno.fast.gofast.http.response.FallbackResponseHandler;
import com.zalveno.fast.gofast.http.response.RequestInfo;
import com.zalveno.fast.gofast.http.response.ResponseParser;
import com.zalveno.fast.gofast.http.response.TokenRefreshHandler;
import com.zalveno.fast.gofast.util.GsonUtil;
import com.zalveno.fast.gofast.util.NetworkUtil;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.zalveno.fast.gofast.util.TripleDesUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public final class HttpClient {

    /**
     * Read by each post callback when it is built; null means an ordinary request, and a
     * TokenRefreshHandler marks the reply to a refresh call.
     */
    private static ResponseHandler pendingHandler;

    /**
     * Shared by all requests and replaced on each showLoading, so any reply dismisses whichever
     * dialog is current.
     */
    public static LoadingDialog loadingDialog = null;

    /**
     * 显示加载弹窗
     */
    public static void showLoading(Context mContext, RequestInfo info) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // A dialog is always created, even when not shown, so the later dismiss calls in post have
        // an object to act on.
        loadingDialog = new LoadingDialog(mContext);
        if (info.getIsShowLoading()) {
            loadingDialog.show();
        }
    }

    /**
     * http 请求
     */
    public static void request(Context mContext, RequestInfo info, HttpCallback handler) {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtil.show(mContext, R.string.connection_err_nowifi);
            // Only HttpErrorCallback handlers hear about the missing network; the third argument
            // is true only on this path, while onError in post passes false.
            if (handler instanceof HttpErrorCallback) {
                NullPointerException ex = new NullPointerException("network is not connect");
                ((HttpErrorCallback) handler).onError(ex, false, true);
            }
            return;
        }
        showLoading(mContext, info);
        // Cleared so that an earlier refresh's TokenRefreshHandler is not picked up by this plain
        // request; refreshToken sets it again when needed.
        pendingHandler = null;
        // 如果有token且token已过期，先重新获取最新的token
        if (info.getParamsM().containsKey("token")) {
            if (info.tokenOut()) {
                refreshToken(mContext, info, handler);
            } else {
                RequestParams mRequestParams = new RequestParams(info.getUrl());
                // 15 * 1000 gives a 15000 ms connect timeout, the same value used on every path
                // here.
                mRequestParams.setConnectTimeout(15 * 1000);
                // With getOnlyUrl set, no body is added and the request is just the URL.
                if (!info.getOnlyUrl()) {
                    if (info.getPostEncrpt()) {
                        // The parameter map is turned into JSON, encrypted with TripleDesUtil, and
                        // sent as the single body field "json".
                        String enc = TripleDesUtil.encryptDefault(GsonUtil.toJson(info.getParamsM()));
                        mRequestParams.addBodyParameter("json", enc);
                    } else {
                        mRequestParams.addBodyParameter("json", GsonUtil.toJson(info.getParamsM()));
                    }
                }
                post(mContext, mRequestParams, info, handler);
            }
        } else {
            RequestParams mRequestParams = new RequestParams(info.getUrl());
            if (!info.getOnlyUrl()) {
                if (info.getPostEncrpt()) {
                    String enc = TripleDesUtil.encryptDefault(GsonUtil.toJson(info.getParamsM()));
                    mRequestParams.addBodyParameter("json", enc);
                } else {
                    mRequestParams.addBodyParameter("json", GsonUtil.toJson(info.getParamsM()));
                }
            }
            mRequestParams.setConnectTimeout(15 * 1000);
            post(mContext, mRequestParams, info, handler);
        }
    }

    /**
     * post 请求
     */
    public static void post(final Context mContext, RequestParams mRequestParams, final RequestInfo info, final HttpCallback handler) {
        // The post runs asynchronously; the overridden callbacks receive the result later.
        x.http().post(mRequestParams, new Callback.CommonCallback<String>() {
            public HttpCallback httpBackOne;
            // Each request keeps the handler it was sent with, so other requests meanwhile don't change it.
            private ResponseHandler pendingHandler = HttpClient.pendingHandler;

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                httpBackOne = handler;
                // The same decrypt setting applies to refresh replies, because refreshToken passes
                // the original info along.
                String json = info.getResultEncrpt() ? TripleDesUtil.decryptDefault(result) : result;
                ResponseParser res = new ResponseParser(json);
                // On 20002 a refresh is sent with the same info and handler, so that refresh's
                // reply reaches the caller's handler through TokenRefreshHandler.
                if (res.getCode() == 20002) {
                    // token 过期 重新刷新token
                    refreshToken(mContext, info, httpBackOne);
                } else if (res.getCode() == 20004) {
                    loadingDialog.dismiss();
                    pendingHandler = new FallbackResponseHandler();
                    pendingHandler.handle(mContext, info, httpBackOne, res);
                } else {
                    // This reply answers a refresh call: errcode 0 goes to TokenRefreshHandler,
                    // any other code switches to FallbackResponseHandler.
                    if (pendingHandler != null && pendingHandler instanceof TokenRefreshHandler) {
                        if (res.getCode() != 0) {
                            // 说明 token不是最新的 刷新失败
                            pendingHandler = new FallbackResponseHandler();
                        }
                        loadingDialog.dismiss();
                        pendingHandler.handle(mContext, info, httpBackOne, res);
                        return;
                    }
                    loadingDialog.dismiss();
                    pendingHandler = new DefaultResponseHandler();
                    pendingHandler.handle(mContext, info, httpBackOne, res);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                httpBackOne = handler;
                loadingDialog.dismiss();
                if (httpBackOne instanceof HttpErrorCallback) {
                    ((HttpErrorCallback) httpBackOne).onError(ex, isOnCallback, false);
                }
                // A failed refresh call still reaches the fallback handler, with a null parser,
                // after the error callback has run; other failures only show a toast and log.
                if (pendingHandler != null && pendingHandler instanceof TokenRefreshHandler) {
                    // token不是最新的 刷新失败
                    pendingHandler = new FallbackResponseHandler();
                    pendingHandler.handle(mContext, info, httpBackOne, null);
                } else {
                    ToastUtil.show(mContext, R.string.connection_err);
                    Log.w("acmenet", "+++erro++" + ex.getMessage());
                }
            }
        });
    }

    /**
     * 重新请求token
     */
    public static void refreshToken(Context mContext, RequestInfo info, HttpCallback handler) {
        Map<String, String> map = new HashMap<String, String>();
        // The refresh body uses only hospital and token; the values are cast to String, so they
        // must be strings or null.
        map.put("hospital", (String) info.getParamsM().get("hospital"));
        map.put("token", (String) info.getParamsM().get("token"));
        RequestParams mRequestParams = new RequestParams(info.getRefreshTokenUrl());
        mRequestParams.setConnectTimeout(15 * 1000);
        // This body is always encrypted, whatever getPostEncrpt says.
        mRequestParams.addBodyParameter("json", TripleDesUtil.encryptDefault(GsonUtil.toJson(map)));
        // Set before post so the new callback captures TokenRefreshHandler as its own
        // pendingHandler.
        pendingHandler = new TokenRefreshHandler();
        post(mContext, mRequestParams, info, handler);
    }

}
