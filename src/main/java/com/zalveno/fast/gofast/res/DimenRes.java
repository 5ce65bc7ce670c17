/*
 * Exposes one R.dimen id of the library under a stable class name.
 */
package com.zalveno.fast.gofast.res;

import com.zalveno.fast.gofast.R;

/**
 *@描述：框架使用的 dimen 资源
 */
public final class DimenRes {
    public static final int abc_action_bar_default_height_material = R.dimen.abc_action_bar_default_height_material;
}
