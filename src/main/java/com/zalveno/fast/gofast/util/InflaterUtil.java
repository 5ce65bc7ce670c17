/*
 * Thin static wrapper that returns the LayoutInflater tied to the given context.
 */
package com.zalveno.fast.gofast.util;

import android.content.Context;
import android.view.LayoutInflater;

/**
 *@描述：LayoutInflater 工具类
 */
public class InflaterUtil {
    public static LayoutInflater getInflater(Context context) {
        return LayoutInflater.from(context);
    }
}
