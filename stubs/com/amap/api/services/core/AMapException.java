/* Stand-in for the AMap search SDK (com.amap.api.services.core): a search error with its message. */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
