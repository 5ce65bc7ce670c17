/* Stand-in for the AMap 2D map SDK model (com.amap.api.maps2d.model): a line drawn on an AMap. */
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final AMap map;
    private final List<LatLng> points;
    private final boolean dotted;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<>(options.points);
        dotted = options.dotted;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public boolean isDottedLine() {
        return dotted;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
