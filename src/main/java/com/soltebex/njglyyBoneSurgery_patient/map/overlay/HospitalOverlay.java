/*
 * Marks the hospital on a map. The constructor places a red marker with its info window open at
 * the point built from Constant.LATLONPOINT, animates the camera there at zoom 16, and then draws
 * a dotted blue outline of the hospital area. Everything is added to the map taken from the
 * MapView that is passed in.
 */
package com.soltebex.njglyyBoneSurgery_patient.map.overlay;

import android.app.Activity;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Constant;
import com.soltebex.njglyyBoneSurgery_patient.map.error.MapUtils;

/**
 * 医院位置标记
 */
public class HospitalOverlay {
    private Marker hospitalMarker;
    /**
     * Index 0 is used as latitude and index 1 as longitude, matching LatLonPoint's constructor
     * order.
     */
    private LatLonPoint hospitalPoint = new LatLonPoint(Constant.LATLONPOINT[0], Constant.LATLONPOINT[1]);
    private AMap aMap;

    public HospitalOverlay(Activity act, MapView mapView) {
        aMap = mapView.getMap();
        // An anchor of (0.5, 0.5) centres the icon on the point, and dragging is disabled so the
        // marker stays on the fixed point.
        hospitalMarker = aMap.addMarker(new MarkerOptions().position(MapUtils.toLatLng(hospitalPoint))
                .title("示范诊所").anchor(0.5f,0.5f).draggable(false)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        hospitalMarker.showInfoWindow();
        //移动到地图正中心
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(MapUtils.toLatLng(hospitalPoint), 16));
        hospitalMarker.setPosition(MapUtils.toLatLng(hospitalPoint));

        drawRoute(aMap);
    }

    /**
     * Adds one polyline through the listed latitude and longitude pairs. The last pair repeats the
     * first, which closes the outline. Each call adds another copy of the line to the map.
     */
    public void drawRoute(AMap aMap) {
        //画出医院区域边界
        double[][] hospitalZone = new double[][]{{32.05789, 118.781699},
                {32.058167, 118.781753},
                {32.058108, 118.782129},
                {32.058203, 118.782451},
                {32.0584, 118.782698},
                {32.058412, 118.783674},
                {32.053984, 118.783953},
                {32.053916, 118.782708},
                {32.05789, 118.781699},
        };
        PolylineOptions polylineOption = new PolylineOptions();
        // Each row is one vertex, with column 0 as latitude and column 1 as longitude, added in
        // array order.
        for (int i = 0; i < hospitalZone.length; i++) {
            polylineOption.add(new LatLng(hospitalZone[i][0], hospitalZone[i][1]));
        }


        polylineOption.color(Color.BLUE);
        polylineOption.width(2);
        polylineOption.setDottedLine(true);

        aMap.addPolyline(polylineOption);
    }
}
