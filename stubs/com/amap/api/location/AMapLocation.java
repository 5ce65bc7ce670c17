/* Stand-in for the AMap location SDK (com.amap.api.location): a location fix, or a failed one with a nonzero error code. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** No provider could give a fix (none allowed, or none has one yet). */
    public static final int ERROR_NO_FIX = 1;
    private final int errorCode;

    public AMapLocation(Location location) {
        super(location);
        errorCode = 0;
    }

    /** A failed fix: no position, only the reason. */
    public AMapLocation(int errorCode) {
        super("amap");
        this.errorCode = errorCode;
    }

    /** 0 for a fix. */
    public int getErrorCode() {
        return errorCode;
    }
}
