/*
 * Base activity that builds itself from the ActivityContract hooks and keeps its entry in the
 * BaseApplication registry for as long as it is alive.
 */
package com.zalveno.fast.gofast.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zalveno.fast.gofast.base.contract.ActivityContract;

/**
 *@描述：配置Activity基类
 */
public abstract class NormalFragmentAcitivity extends FragmentActivity implements ActivityContract {

    protected String getTagName() {
        final String string = this.toString();
        // Cuts the simple class name out of the default toString form, e.g.
        // com.app.MainActivity@1a2b becomes MainActivity; this needs toString to be left
        // un-overridden.
        return string.substring(string.lastIndexOf(".") + 1,
                string.indexOf("@"));
    }

    protected void registerActivity() {
        BaseApplication.addActivity(this.getTagName(), this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews so subclasses can find their views there, and
        // registration happens before either hook runs.
        this.setContentView(getLayoutId());
        this.registerActivity();
        this.initViews();
        this.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.removeActivity(this.getTagName());
    }
}
