/* Stand-in for the AMap 2D route overlays (com.amap.api.maps2d.overlay): draws a route's start and end markers and its line on an AMap. */
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.Path;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
    private final AMap aMap;
    private final LatLng start, end;
    private final List<LatLng> points = new ArrayList<>();
    private final int color;
    private final List<Marker> markers = new ArrayList<>();
    private Polyline line;

    RouteOverlay(AMap aMap, Path path, LatLonPoint start, LatLonPoint end, int color) {
        this.aMap = aMap;
        this.start = toLatLng(start);
        this.end = toLatLng(end);
        this.color = color;
        for (LatLonPoint p : path.getPolyline()) {
            points.add(toLatLng(p));
        }
    }

    private static LatLng toLatLng(LatLonPoint p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }

    public void addToMap() {
        markers.add(aMap.addMarker(new MarkerOptions().position(start).title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
        markers.add(aMap.addMarker(new MarkerOptions().position(end).title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
        PolylineOptions options = new PolylineOptions().color(color).width(8);
        for (LatLng p : points) {
            options.add(p);
        }
        line = aMap.addPolyline(options);
    }

    public void removeFromMap() {
        for (Marker m : markers) {
            m.remove();
        }
        markers.clear();
        if (line != null) {
            line.remove();
            line = null;
        }
    }

    /** Moves the camera to the box holding the start, the end and the line. */
    public void zoomToSpan() {
        LatLngBounds.Builder b = LatLngBounds.builder().include(start).include(end);
        for (LatLng p : points) {
            b.include(p);
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
    }
}
