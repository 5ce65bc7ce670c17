/* Stand-in for the AMap 2D map SDK model (com.amap.api.maps2d.model): a marker placed on an AMap. */
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

/**
 * Unlike a real AMap marker, setRotateAngle here only stores the angle without redrawing;
 * setPosition and showInfoWindow redraw.
 */
public final class Marker {
    private final AMap map;
    private LatLng position;
    private final String title;
    private float rotateAngle;
    private boolean infoWindowShown;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.invalidate();
    }

    public String getTitle() {
        return title;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        map.invalidate();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
