/* Stand-in for the AMap 2D map SDK model (com.amap.api.maps2d.model): settings for a new polyline. */
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    boolean dotted;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    /**
     * Color and width are dropped here, unlike AMap, which draws the line with them.
     */
    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions setDottedLine(boolean dotted) {
        this.dotted = dotted;
        return this;
    }
}
