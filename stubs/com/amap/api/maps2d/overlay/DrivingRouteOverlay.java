/* Stand-in for the AMap 2D route overlays (com.amap.api.maps2d.overlay): a drive route drawn on an AMap. */
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay extends RouteOverlay {
    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end) {
        super(aMap, path, start, end, 0xFF3F51B5);
    }
}
