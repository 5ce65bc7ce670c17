/*
 * Hides the soft keyboard, and keeps a chosen input view above the keyboard by padding the bottom
 * of a content view on every layout change. The two static methods are independent of each other.
 */
package com.soltebex.njglyyBoneSurgery_patient.common.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * @desc 键盘工具方法
 */
public class KeyboardUtil {

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context, View textView) {
        try {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any exception, such as from a null view, is caught and ignored, so a failed hide is
            // silent.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
            }
        } catch (Exception e) {
        }

    }

    /**
     * 键盘遮挡物高度自适应
     *
     * @param contentView
     * @param inputView
     */
    public static void bindKeyboardPadding(final View contentView, View inputView) {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                contentView.getWindowVisibleDisplayFrame(rect);
                int rootViewHeight = contentView.getRootView().getHeight();
                // Keyboard height is the root view's height minus the bottom of the visible frame,
                // and anything over 100 px counts as shown. For example, a root of 1920 and a
                // frame bottom of 1200 give 720. An input view at y 1100 with height 200 then
                // sticks out by 1300 - 1200 = 100 px, which becomes the bottom padding.
                int keypadHeight = rootViewHeight - rect.bottom;
                if (keypadHeight > 100) { //虚拟键盘显示
                    int[] location = new int[2];
                    inputView.getLocationInWindow(location);
                    int height = location[1] + inputView.getHeight() - rect.bottom;
                    contentView.setPadding(0, 0, 0, height);
                } else { //虚拟键盘隐藏
                    contentView.setPadding(0, 0, 0, 0);
                }

            }
        });
    }


}
