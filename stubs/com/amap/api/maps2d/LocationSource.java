/* Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the provider of the map's own location. */
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
