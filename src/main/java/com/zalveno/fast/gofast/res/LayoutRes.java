/*
 * Exposes the toolbar layout id from the library's R class.
 */
package com.zalveno.fast.gofast.res;

import com.zalveno.fast.gofast.R;

/**
 *@描述：框架使用的 layout 资源
 */
public final class LayoutRes {
    public static final int gofast_toolbar = R.layout.gofast_toolbar;
}
