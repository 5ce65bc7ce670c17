/* Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the map's control switches. */
package com.amap.api.maps2d;

/**
 * Both switches do nothing here, unlike AMap, where they show or hide the compass and the
 * my-location button.
 */
public class UiSettings {
    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
