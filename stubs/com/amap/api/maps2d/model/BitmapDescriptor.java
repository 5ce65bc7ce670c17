/* Stand-in for the AMap 2D map SDK model (com.amap.api.maps2d.model): a marker icon, either a bitmap or a default pin of some hue. */
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
