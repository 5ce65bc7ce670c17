/*
 * Base for screens that share a title bar. onCreate registers the activity with the application
 * under its simple class name and inflates the subclass layout. It then makes the status bar
 * transparent, pads the title bar below it, wires the back icon and runs the subclass hooks.
 * onDestroy removes the same registry entry. Subclasses supply the layout id and the title, view
 * and data hooks, and their layout must contain every title bar view looked up here.
 */
package com.soltebex.njglyyBoneSurgery_patient.common.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalveno.fast.gofast.base.contract.ActivityContract;
import com.soltebex.njglyyBoneSurgery_patient.CustomApplication;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.util.KeyboardUtil;

import java.lang.reflect.Field;

public abstract class BaseActivity extends AppCompatActivity implements ActivityContract {
    protected ImageView leftIcon;
    protected TextView leftText;
    protected ImageView rightIcon;
    protected TextView rightText;
    protected TextView titleText;
    protected LinearLayout titleLayout;
    /**
     * When true, the soft keyboard starts hidden when the screen opens.
     */
    protected Boolean adjustSoftInput = true;
    /**
     * When true, tapping the left icon hides the keyboard before the screen finishes.
     */
    protected Boolean hideKeyboardOnBack = false;
    /**
     * Static, so the last measured height is shared by every screen. It stays 0 until
     * getStatusBarHeight succeeds once.
     */
    public static int statusBarHeight=0;
    /**
     * Every id looked up here must exist in the layout: a missing left icon or title layout gives
     * a NullPointerException when it is used below.
     */
    private void initTitleBar() {
        titleLayout = (LinearLayout) findViewById(R.id.rl_title);
        titleText = (TextView) findViewById(R.id.tv_title);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightText = (TextView) findViewById(R.id.tv_right);
        leftIcon = (ImageView)findViewById(R.id.iv_left);
        rightIcon = (ImageView)findViewById(R.id.iv_right);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hideKeyboardOnBack){
                    KeyboardUtil.hideKeyboard(getApplicationContext(),getCurrentFocus());
                }
                finishActivity();
            }
        });
        titleLayout.setBackgroundResource(R.color.skyBlue);
    }
    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
    protected abstract void initTitle();
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CustomApplication application = (CustomApplication) getApplication();
        application.addActivity(getActivityName(), this);

        int layoutId = getLayoutId();
        // A layout id of 0 or less skips the content, status bar, title bar and all hooks, leaving
        // only the registry entry.
        if (layoutId > 0) {
            setContentView(layoutId);
            setupStatusBar();
            initTitleBar();

            // Hooks always run in this order: initTitle, initViews, initData.
            initTitle();
            initViews();
            initData();

            if (adjustSoftInput) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
    }

    /**
     * Only on API 19 and up. API 21 and up draw content behind a transparent status bar, while 19
     * and 20 use the translucent flag. In both cases the title bar is padded by the status bar
     * height so its contents sit below the bar.
     */
    protected void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView()
                        .setSystemUiVisibility(
                                  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS   );
                getWindow().setStatusBarColor(Color.TRANSPARENT);

            }
            else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            final ViewGroup titleBar = (ViewGroup)findViewById(R.id.rl_title);
            final int height = getStatusBarHeight();
            // The padding is posted to the view's queue so it runs after the current setup. It
            // replaces any existing padding with top-only padding.
            titleBar.post(new Runnable() {
                @Override
                public void run() {
                    titleBar.setPadding(0,height,0,0);
                }
            });


        }
    }
    /**
     * Gets the status_bar_height resource id by reflection on the internal dimen class, converts
     * it to pixels and caches it in statusBarHeight. Any failure prints the stack trace and
     * returns 33 without updating the cache.
     */
    protected int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight=getResources().getDimensionPixelSize(x);
            return statusBarHeight;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return 33;
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        CustomApplication application = (CustomApplication) getApplication();
        application.removeActivity(getActivityName());
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onResume() {
        super.onResume();
    }

    protected void finishActivity() {
        finish();
    }

    protected String getActivityName() {
        // The default toString is the class name, '@' and a hash, so "a.b.MainActivity@1a2b"
        // yields "MainActivity". Two instances of the same class therefore register under the same
        // name.
        String runningName = this.toString();
        Log.e("runningname=", runningName.substring(runningName.lastIndexOf(".") + 1, runningName.indexOf("@")));
        return runningName.substring(runningName.lastIndexOf(".") + 1, runningName.indexOf("@"));
    }
}
