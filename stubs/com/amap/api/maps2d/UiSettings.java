/* Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the map's control switches. */
package com.amap.api.maps2d;

public class UiSettings {
    private boolean compassEnabled, myLocationButtonEnabled;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
