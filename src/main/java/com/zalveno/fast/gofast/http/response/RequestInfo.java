/*
 * Carries one request's target, parameters and switches, and leaves token upkeep to subclasses.
 * getParamsM hands out the live parameter map, so callers such as TokenRefreshHandler edit it in
 * place. The token lives in that map under the "token" key, which both removeToken and the refresh
 * path rely on.
 */
package com.zalveno.fast.gofast.http.response;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 *@描述：一次请求的地址、参数和选项，以及 token 的处理
 */
public abstract class RequestInfo {
    protected String url;
    /**
     * Insertion-ordered, so parameters keep the order in which they were added; adding an existing
     * key replaces its value.
     */
    protected Map<String, Object> paramsM = new LinkedHashMap<String, Object>();
    /**
     * Loading display, request and result encryption, and toasts are on by default; onlyUrl is
     * off.
     */
    protected boolean isShowLoading = true;
    protected boolean onlyUrl = false;
    protected boolean postEncrpt = true;
    protected boolean resultEncrpt = true;
    protected boolean showToast = true;

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParamsM() {
        return paramsM;
    }

    public boolean getIsShowLoading() {
        return isShowLoading;
    }

    public void setIsShowLoading(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
    }

    public boolean getOnlyUrl() {
        return onlyUrl;
    }

    public boolean getPostEncrpt() {
        return postEncrpt;
    }

    public boolean getResultEncrpt() {
        return resultEncrpt;
    }

    public boolean getShowToast() {
        return showToast;
    }

    public void addRequestParams(String key, Object value) {
        paramsM.put(key, value);
    }

    public void removeToken() {
        paramsM.remove("token");
    }

    /**
     * token 是否已过期，过期则先刷新
     */
    public abstract boolean tokenOut();

    public abstract String getRefreshTokenUrl();

    /**
     * token 失效，重新登录
     */
    public abstract void restartLogin(Context context);

    /**
     * 保存刷新得到的 token
     */
    public abstract void upTokenState(Context context, ResponseHandler handler, String param);
}
