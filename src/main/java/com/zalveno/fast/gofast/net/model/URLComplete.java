/*
 * Mutable holder for a request's cookie, response code and message. Until they are set, the code
 * reads -100 and the message reads the ERROR constant, so callers can tell that nothing was
 * recorded.
 */
package com.zalveno.fast.gofast.net.model;

/**
 *@描述：网络状态的实体
 */
public class URLComplete {
    private String cookie;
    private int responseCode = -100;
    private String message = ERROR;

    public static final String ERROR = "com.zalveno.frame.inter.URLComplete.error";

    public String getCookie() {
        return this.cookie;
    }

    public String getMessage() {
        return this.message;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public void setCookie(final String cookie) {
        this.cookie = cookie;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setResponseCode(final int responseCode) {
        this.responseCode = responseCode;
    }
}
