/*
 * Requests Android runtime permissions for an activity and reports the result through
 * PermissionCallback, optionally with a dialog that leads to the app's system settings page when
 * some permissions stay denied. request stores the activity, permission list, callback and options
 * in the shared instance, then either answers at once or asks the system. The activity must pass
 * its onRequestPermissionsResult and onActivityResult calls on to this class, where the stored
 * fields are read to check grants again. Because this state lives in one instance, a new request
 * overwrites a pending one.
 */
package com.soltebex.njglyyBoneSurgery_patient.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog.Builder;

import com.soltebex.njglyyBoneSurgery_patient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 权限帮助类
 */
public class PermissionUtil {
    /**
     * Created lazily in getInstance, without locking.
     */
    private static PermissionUtil instance;
    private boolean cancelable =false;
    private Activity activity;//调起方法所在的activity
    /**
     * The same code, 80, is used for the permission request and for the settings screen, so both
     * result handlers filter on it.
     */
    private final int requestCode = 80;  // 请求码
    private boolean useSettingsDialog = false;

    private String[] permissions = null;
    private PermissionCallback permissionCallback;

    private Builder settingsDialogBuilder;

    private SettingsCallback settingsCallback;

    public static PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    private void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI opens this app's details page, and the result comes back through
        // onActivityResult with the same request code.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    private void showSettingsDialog(final Activity activity, boolean cancelable, final PermissionUtil.SettingsCallback callback) {
        settingsDialogBuilder = new Builder(activity);
        settingsDialogBuilder
                .setTitle(R.string.help)
                .setMessage(R.string.string_help_text)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel button reports failure, along with the permissions still
                        // denied at that moment.
                        if (permissionCallback != null) {
                            permissionCallback.onPermissionsResult(false, getDeniedPermissions(activity, permissions));
                        }
                    }
                })
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings button reports nothing right away; the outcome is reported
                        // when the activity passes on onActivityResult after the user returns.
                        openAppSettings(activity);
                    }
                })
                .setCancelable(cancelable)//外部决定能不能取消
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back or a tap outside reports the same as the cancel button.
                        if (callback != null) {
                            callback.onSettingsResult(false);
                        }
                    }
                })


                .show();
    }

    private void requestPermissions(String[] permissions) {
        // An empty or null list counts as full success, with an empty denied list.
        if (permissions == null || permissions.length < 1) {
            if (permissionCallback != null) {
                permissionCallback.onPermissionsResult(true, new String[0]);
            }
            return;
        }

        // Below API 23, permissions are granted at install, so success is reported right away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 已经获取权限
            if (permissionCallback != null) {
                permissionCallback.onPermissionsResult(true, new String[0]);
            }
        } else {
            //权限检查器
            //拿到所有未被允许的权限
            String[] deniedPermissions = getDeniedPermissions(activity, permissions);
            if (deniedPermissions.length > 0) {
                ActivityCompat.requestPermissions(activity, deniedPermissions, requestCode);
            } else {
                permissionCallback.onPermissionsResult(true, new String[0]);
            }
        }
    }




    private boolean isPermissionDenied(Context context, String permission) {
        boolean result = false;
        // 判断所给权限是否被准许
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
            result = true;
        }
        return result;
    }
    /**
     * 处理设置权限跳转后的返回结果(设置页面不需要onRequestPermissionsResult回调)
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings page returns no grant result, so resultCode and data are ignored and grants
        // are checked again against the stored permission list.
        if (requestCode == this.requestCode  && permissionCallback != null) {
            permissionCallback.onPermissionsResult(hasAllPermissions(activity, permissions), getDeniedPermissions(activity, permissions));
        }
        if ((requestCode == this.requestCode) && settingsCallback != null) {
            settingsCallback.onSettingsResult(true);
        }
    }

    /**
     * 在需要调起该方法的activity中，重写onRequestPermissionsResult方法，将相关参数传入该方法
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (this.requestCode == requestCode && permissionCallback != null) {//检测到权限请求时才会被回调
            //需要使用权限的结果放回去
            if (!useSettingsDialog) {
                // Without the dialog option, the all-granted flag comes from the permissions the
                // system passes back, while the denied list comes from the full stored request.
                permissionCallback.onPermissionsResult(hasAllPermissions(activity, permissions), getDeniedPermissions(activity, this.permissions));
            } else {
                if (hasAllPermissions(activity, this.permissions)) {
                    permissionCallback.onPermissionsResult(true, getDeniedPermissions(activity, this.permissions));
                } else {
                    // If some permissions are still denied, the settings dialog opens; cancelling
                    // it with back or a tap outside reports failure through this callback, with
                    // the current denied list.
                    showSettingsDialog(activity,cancelable, new PermissionUtil.SettingsCallback() {
                        @Override
                        public void onSettingsResult(boolean isOk) {
                            permissionCallback.onPermissionsResult(isOk, getDeniedPermissions(activity, PermissionUtil.this.permissions));

                        }
                    });
                }
            }
        }

    }
    /**
     * 外部调用请求权限的方法
     *
     * @param activity
     * @param useSettingsDialog  权限被拒绝之后是否需要弹出对话框
     *                           外部调用该方法时候 要传入当前的activity才能成功调起
     */
    public void request(Activity activity, boolean useSettingsDialog,boolean cancelable, String[] permissions, PermissionUtil.PermissionCallback permissionCallback) {
        // Every option is stored before the request because the later result handlers read these
        // fields; settingsCallback is reset so a value from an earlier request is not reused.
        this.activity = activity;
        this.useSettingsDialog = useSettingsDialog;
        this.permissionCallback = permissionCallback;
        this.cancelable=cancelable;
        this.permissions = permissions;
        this.settingsCallback = null;
        requestPermissions(permissions);

    }

    /**
     * request method
     *
     * @param activity
     * @param useSettingsDialog 是否使用设置对话框
     * @param permissions
     * @param permissionCallback
     */
    public void request(Activity activity, boolean useSettingsDialog, String[] permissions, PermissionUtil.PermissionCallback permissionCallback) {
        // Passes cancelable as false, so the settings dialog can be closed only with its buttons.
        request(activity, useSettingsDialog, false,permissions, permissionCallback);
    }

    /**
     * 检测所传入的权限是否被授予.true全部同意
     *
     * @param context:上下文对象
     * @param permissions：需要请求的权限集合
     * @return true：所有权限都已经被授权，false：至少有一个权限没有被授权
     */
    public boolean hasAllPermissions(Context context, String[] permissions) {
        String[] deniedPermissions = getDeniedPermissions(context, permissions);
        // A null or empty permission array gives an empty denied list, and so true.
        return deniedPermissions.length <= 0;
    }
    /**
     * 判断哪些权限是没有被授予的
     *
     * @param context:上下文对象
     * @param permissions：需要请求的权限集合（所有权限）
     * @return
     */
    public String[] getDeniedPermissions(Context context, String[] permissions) {
        List<String> tmpDeniedPermissions = new ArrayList<String>();
        //去查看哪些权限是没有被授予的
        for (int i = 0; permissions != null && i < permissions.length; i++) {
            if (isPermissionDenied(context, permissions[i])) {
                //需要request的权限
                tmpDeniedPermissions.add(permissions[i]);
            }
        }

        String[] deniedPermissions = new String[tmpDeniedPermissions.size()];

        tmpDeniedPermissions.toArray(deniedPermissions);
        return deniedPermissions;
    }

    /**
     * Receives whether every requested permission is granted, plus a non-null array of the
     * permissions still denied.
     */
    public interface PermissionCallback {
        void onPermissionsResult(boolean hasAllPermissions, String[] deniedPermissions);
    }
    public interface SettingsCallback {
        void onSettingsResult(boolean isOk);
    }
}
