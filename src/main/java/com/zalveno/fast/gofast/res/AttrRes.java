/*
 * Re-exports the library's R.attr ids as constants so callers can reach them through one class.
 */
package com.zalveno.fast.gofast.res;

import com.zalveno.fast.gofast.R;

/**
 *@描述：框架使用的 attr 资源
 */
public final class AttrRes {
    public static final int windowActionBarOverlay = R.attr.windowActionBarOverlay;
    public static final int actionBarSize = R.attr.actionBarSize;
}
