/*
 * Activity base that wraps every layout set by resource id in a ToolbarContainer and exposes the
 * added toolbar through the public toolbar field, which stays null until setContentView(int) runs.
 */
package com.zalveno.fast.gofast.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * @描述：Activity基类
 */
public abstract class ToolBarActivity extends AppCompatActivity {

    private ToolbarContainer container;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        container = new ToolbarContainer(this, layoutResID);
        toolbar = container.getToolbar();
        // Calls the View overload, not this method, so there is no recursion.
        setContentView(container.getFrameLayout());
    }



}
