/*
 * Exposes the toolbar view id from the library's R class.
 */
package com.zalveno.fast.gofast.res;

import com.zalveno.fast.gofast.R;

/**
 *@描述：框架使用的 id 资源
 */
public final class IdRes {
    public static final int gofast_tool_bar = R.id.gofast_tool_bar;
}
