/*
 * Constructors store the address, turn both encryption flags off when debug is true, then let the
 * subclass fill in default parameters.
 */
package com.zalveno.fast.gofast.http.response;

import java.util.Map;

/**
 *@描述：请求参数的基类，子类填入默认参数并处理 token；debug 时参数和结果不加密
 */
public abstract class ResponseHandler extends RequestInfo {

    public ResponseHandler(String ip) {
        this(ip, false);
    }

    public ResponseHandler(String ip, boolean debug) {
        this(ip, debug, false);
    }

    public ResponseHandler(String ip, boolean debug, Boolean isList) {
        this.url = ip;
        this.postEncrpt = !debug;
        this.resultEncrpt = !debug;
        // Runs inside the constructor, so a subclass's own field initializers have not run yet
        // when this is called.
        setDefaultParams(paramsM);
    }

    public abstract void setDefaultParams(Map<String, Object> param);
}
