/* Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): a camera move to a point and zoom, or to fit bounds. */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdate {
    static final float MIN_ZOOM = 3, MAX_ZOOM = 19;
    private static final int TILE = 256;
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** Bounds: centre on them and take the largest zoom at which both spans fit the view (one tile when unmeasured). */
    CameraPosition apply(int width, int height) {
        if (bounds == null) {
            return new CameraPosition(target, clamp(zoom));
        }
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        float z = Math.min(fit(ne.longitude - sw.longitude, width), fit(ne.latitude - sw.latitude, height));
        return new CameraPosition(centre, clamp(z));
    }

    private float fit(double spanDegrees, int pixels) {
        int room = pixels > 2 * padding ? pixels - 2 * padding : TILE;
        if (spanDegrees <= 0) {
            return MAX_ZOOM;
        }
        // Latitude degrees are scaled linearly, the same as longitude, unlike AMap, which fits
        // bounds in its Mercator projection.
        return (float) (Math.log(room * 360.0 / (TILE * spanDegrees)) / Math.log(2));
    }

    private static float clamp(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }
}
