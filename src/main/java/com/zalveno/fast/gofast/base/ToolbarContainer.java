/*
 * Builds a FrameLayout that holds an inflated content layout plus a shared toolbar layout, and
 * moves the content down by the toolbar's height unless the theme sets the action bar to overlay.
 * createFrame must run first because both later steps add children to that frame. The content is
 * added before the toolbar, so the toolbar is drawn above it.
 */
package com.zalveno.fast.gofast.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalveno.fast.gofast.res.AttrRes;
import com.zalveno.fast.gofast.res.DimenRes;
import com.zalveno.fast.gofast.res.IdRes;
import com.zalveno.fast.gofast.res.LayoutRes;

/**
 * 封装了在子视图带有 Toolbar 的情况下的 fitsSystemWindows 的处理。
 */
public class ToolbarContainer {

    private View contentView;

    /**
     * Read by index in inflateContent, so index 0 must stay the overlay flag and index 1 the bar
     * height.
     */
    private static int[] attrs = {
            AttrRes.windowActionBarOverlay,
            AttrRes.actionBarSize
    };

    private FrameLayout frameLayout;
    private Toolbar toolbar;
    private Context context;
    private LayoutInflater inflater;

    public ToolbarContainer(Context context, int contentResId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        createFrame();
        inflateContent(contentResId);
        findToolbar();
    }

    private void inflateContent(int contentResId){
        // Inflated with no parent, so the root's own layout params are dropped and replaced by the
        // full-size params below.
        contentView = inflater.inflate(contentResId, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        TypedArray typedArray  = context.getTheme().obtainStyledAttributes(attrs);
        boolean toolbarOverlay = typedArray.getBoolean(0,false);
        // Falls back to the support library's default material bar height when the theme gives no
        // actionBarSize.
        int toolbarHeight = (int)typedArray.getDimension(1,(int)context.getResources().getDimension(DimenRes.abc_action_bar_default_height_material));
        typedArray.recycle();
        params.topMargin = toolbarOverlay?0:toolbarHeight;
        frameLayout.addView(contentView,params);

    }

    private void createFrame() {
        frameLayout = new FrameLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setFitsSystemWindows(true);
        frameLayout.setLayoutParams(params);
    }

    private void findToolbar() {
        // Passing the frame as root attaches the toolbar layout to it and returns the frame
        // itself, so the id lookup searches the whole frame.
        View toolbarView = inflater.inflate(LayoutRes.gofast_toolbar, frameLayout);
        toolbar = (Toolbar) toolbarView.findViewById(IdRes.gofast_tool_bar);
        if (null==toolbar){
        }
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

}
