/*
 * Shows the user's position as a custom marker that turns with the device heading. As the map's
 * LocationSource, it creates a location client on activate and stops and discards it on
 * deactivate. Each successful fix updates currentPoint and moves the marker. Separately,
 * startCompass registers for the orientation sensor, and onSensorChanged turns each reading into a
 * bearing corrected for screen rotation. The marker rotates only when that bearing changes by at
 * least 3 degrees. getCurrentPoint returns the last successful fix, or null before the first.
 */
package com.soltebex.njglyyBoneSurgery_patient.map.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.zalveno.fast.gofast.util.SystemServiceUtil;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.map.error.MapUtils;

/**
 * 定位的坐标
 */
public class LocationOverlay implements AMapLocationListener,SensorEventListener, LocationSource {
    private Marker locationMarker;
    private AMap aMap;
    private Activity activity;
    /**
     * Created in activate only when it is null, and reset to null in deactivate, so the next
     * activate builds a new client.
     */
    private AMapLocationClient locationClient;//定位资源
    private AMapLocationClientOption locationOption = null;//定位资料
    /**
     * Non-null only between activate and deactivate; onLocationChanged uses it as the sign that
     * fixes should be applied.
     */
    private OnLocationChangedListener locationListener;//定位成功监听
    /**
     * Null until the first successful fix, and it keeps its last value after deactivate.
     */
    private LatLonPoint currentPoint;
    /**
     * Last applied heading in degrees, kept within -180 to 180 and starting at 0.
     */
    private float bearing;//偏移角度
    private SensorManager sensorManager;
    private Sensor compass;
    /**
     * Time in milliseconds of the last applied rotation; readings that come within minInterval
     * (100 ms) of it are dropped.
     */
    private long lastSensorTime = 0;
    private final int minInterval = 100;
    private boolean firstFix = true;

    public LocationOverlay(Activity activity, MapView mapView) {
        this.activity = activity;
        aMap = mapView.getMap();
        sensorManager = SystemServiceUtil.getSensorManager(activity);
        // With the orientation sensor, values[0] is the azimuth in degrees, which onSensorChanged
        // reads.
        compass = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        locationMarker = aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.location_marker))).anchor(0.5f,0.5f));
        // Setting this object as the LocationSource makes the map call its activate and deactivate
        // methods.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
    }

    //获取屏幕旋转角度
    public static int getDisplayRotation(Context context) {
        // Converts the display rotation constant to degrees. ROTATION_270 gives -90, and an
        // unmatched value gives 0. For example, a screen turned to ROTATION_90 returns 90, which
        // is added to the sensor azimuth.
        WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowService.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return -90;
        }
        return 0;
    }

    public void startCompass() {
        // Called from both initData and onResume. Readings arrive at SENSOR_DELAY_NORMAL and are
        // thinned further in onSensorChanged.
        sensorManager.registerListener(this, compass, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        this.locationListener = listener;
        // An existing client is kept, so a repeated activate only replaces the listener.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(activity);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            // Fixes come back through onLocationChanged, because this object was set as the
            // client's listener.
            locationClient.startLocation();
        }
    }


    public void stopCompass() {
        sensorManager.unregisterListener(this, compass);
    }

    public LatLonPoint getCurrentPoint() {
        return currentPoint;
    }

    @Override
    public void deactivate() {
        // The listener is cleared first, so any fix delivered after this point fails the check in
        // onLocationChanged.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
        // The compass is unregistered too, so pausing stops both location and heading updates.
        stopCompass();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive after deactivate, when the listener is null, and failed fixes are
        // ignored, so currentPoint keeps the last value.
        if (locationListener != null && amapLocation != null && amapLocation.getErrorCode() == 0) {
            currentPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
            if (firstFix) {
                firstFix = false;
            }
            // The custom marker moves to each accepted fix.
            locationMarker.setPosition(MapUtils.toLatLng(currentPoint));
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // lastSensorTime advances only when the marker actually turns, so ignored small changes do
        // not restart the 100 ms window.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastSensorTime < minInterval) {
            return;
        }
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ORIENTATION:
                float orientation = event.values[0];//方向传感器获得角度值
                System.out.println(orientation);
                // The Java remainder keeps the sign of the dividend. For example, azimuth 300 with
                // rotation 90 gives 390 % 360 = 30. Azimuth 10 with rotation -90 gives -80.
                // Azimuth 200 with rotation 0 stays 200 and is folded to -160 below.
                orientation = (orientation + getDisplayRotation(activity)) % 360;
                // Folding keeps the value in the same -180 to 180 range as bearing, so the two can
                // be compared.
                if (orientation > 180) {
                    orientation -= 360;
                } else if (orientation < -180) {
                    orientation += 360;
                }
                // Example: with bearing 30, a reading of 32 is skipped and 34 is applied. A step
                // from 179 to -179 counts as 358 degrees and is applied.
                if (Math.abs(bearing - orientation) < 3) {
                    return;
                }
                bearing = orientation;
                if (locationMarker != null) {
                    locationMarker.setRotateAngle(-bearing);
                    // The map is redrawn so the rotated marker shows at once.
                    aMap.invalidate();
                }
                lastSensorTime = System.currentTimeMillis();
                break;
            default:
                break;
        }
    }

}
