/* Stand-in for the AMap 2D map SDK model (com.amap.api.maps2d.model): makes marker icons. */
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0F;
    public static final float HUE_GREEN = 120.0F;

    /**
     * The hue and the bitmap are ignored and every icon is alike, unlike AMap, whose icons show
     * them.
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor();
    }
}
