/* Stand-in for the AMap location SDK (com.amap.api.location): reports the device's fix from Android's LocationManager
 * (the last known GPS or network location at start, then the providers' updates) on the main thread; with no fix
 * at start it reports a failed one. */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient implements LocationListener {
    private static final long INTERVAL_MS = 2000;
    private final LocationManager manager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Providers that are missing or not permitted are skipped; with no fix a failed one is reported. */
    public void startLocation() {
        started = true;
        Location last = null;
        for (String provider : providers()) {
            try {
                manager.requestLocationUpdates(provider, INTERVAL_MS, 0, this, Looper.getMainLooper());
            } catch (RuntimeException e) {
                continue;
            }
            if (last == null) {
                last = manager.getLastKnownLocation(provider);
            }
        }
        final Location fix = last;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started && fix != null) {
                    onLocationChanged(fix);
                } else if (started && listener != null) {
                    listener.onLocationChanged(new AMapLocation(AMapLocation.ERROR_NO_FIX));
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
        manager.removeUpdates(this);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(location));
        }
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }
}
