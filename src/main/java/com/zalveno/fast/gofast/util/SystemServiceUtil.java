/*
 * Casts the generic system-service lookup to SensorManager so callers skip the cast.
 */
package com.zalveno.fast.gofast.util;

import android.content.Context;
import android.hardware.SensorManager;

/**
 *@描述：系统服务工具类
 */
public class SystemServiceUtil {
    public static SensorManager getSensorManager(Context context) {
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }
}
