/*
 * Shows a full-width bottom popup listing two map apps and opens the chosen one at a fixed address
 * or marker through an intent. When the target package is missing, a dialog offers a browser page
 * instead. The constructor builds the popup once. showPopup dims the host window to 0.7 alpha, and
 * the popup's dismiss listener restores 1.0, so the Context passed in must be an Activity.
 * openBaiduMap falls back to openAmap when its intent URI fails to parse, and openAmap turns any
 * exception into the browser prompt. The request codes only tell openWebMap which URL to build.
 */
package com.soltebex.njglyyBoneSurgery_patient.map.error;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltebex.njglyyBoneSurgery_patient.R;

import java.net.URISyntaxException;

public class MapAppLauncher {

    /**
     * Used to inflate views, look up packages and start activities, and cast to Activity in
     * setWindowAlpha.
     */
    private Context context;
    /**
     * Created once in initPopup and shared by the cancel button, the touch listener and showPopup.
     */
    private PopupWindow popupWindow;

    /**
     * Appears only in the browser fallback URL built for amapRequestCode.
     */
    String amapPid = "B00190B48R";

    /**
     * These codes are never given to startActivityForResult here; they travel through
     * showInstallPrompt and only select the URL branch in openWebMap.
     */
    private int baiduRequestCode = 101;
    private int amapRequestCode = 102;
    private int thirdRequestCode = 103;
    private String extraText = "";

    /**
     * Inserted as-is into the viewGeo app URI, the bdapp marker URI and the web marker URI.
     */
    private String address = "示例诊疗中心";
    private String content = "";
    /**
     * Marker position sent both to the com.baidu.BaiduMap intent and to its web fallback.
     */
    private double markerLatitude = 32.063663;
    private double markerLongitude = 118.790065;

    private double fallbackLatitude = 32.0573759028;
    private double fallbackLongitude = 118.7835901105;
    private double destLatitude = 32.0574051326;
    private double destLongitude = 118.7836135304;
    private String sourceAppName = "示例诊疗所";

    /**
     * Order matters: the list position picks the action in onItemClick, so index 0 opens openAmap
     * and index 1 opens openBaiduMap.
     */
    private String[] mapAppNames = {"高德地图", "百度地图"};

    public MapAppLauncher(Context context) {
        this.context = context;
        initPopup();
    }

    private void initPopup() {
        // The layout is inflated with no parent; the PopupWindow created below then sets its width
        // and height.
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_listview, null);

        ListView listView = (ListView) view.findViewById(R.id.lv_popwindow_content);
        //设置ListView的item点击监听事件
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.item_listview_popwindow, mapAppNames));
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 0 and 1 do anything, so adding a name to mapAppNames also needs a
                // case here.
                switch (position) {
                    case 0:
                        openAmap(context);
                        break;
                    case 1:
                        openBaiduMap(context);
                        break;
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against dismissing a popup that is not showing.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        // 设置宽度为整个屏幕的宽度
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置动画效果
        popupWindow.setAnimationStyle(R.style.AnimBottom);


        //销毁弹出框
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Returning false leaves the touch unconsumed, so list clicks and the cancel
                // button still work even though any touch on the root view dismisses the popup.
                return false;
            }
        });

        // Every dismissal path (cancel, touch or a tap outside) reaches this listener, so the
        // dimming from showPopup is always undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //将该窗口的alpha值恢复为1.0f
                setWindowAlpha(1.0f);
            }
        });

    }

    /**
     * 使用uri调用应用
     */
    private void openUri(Context context, String uri) {
        Uri mUri = Uri.parse(uri);
        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
        // Context.startActivity throws ActivityNotFoundException when no app handles the URI, and
        // nothing here catches it.
        context.startActivity(mIntent);
    }

    /**
     * The positive button hands requestCode to openWebMap; the negative button just closes the
     * dialog.
     */
    private void showInstallPrompt(final Context context, String appName, final int requestCode) {
        new AlertDialog.Builder(context)
                .setTitle("提示：")
                .setMessage("手机中未安装" + appName + "应用，需要使用浏览器打开？")
                .setPositiveButton(R.string.dialog_open, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        openWebMap(context, requestCode);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * 设置窗口的透明度
     */
    public void setWindowAlpha(float alpha) {
        // The cast throws ClassCastException unless the context is an Activity. The attributes are
        // read, changed and written back so that the new alpha takes effect.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void openBaiduMap(Context context) {
        try {
            Intent intent;
            if (isAppInstalled("com.baidu.BaiduMap")) {
                // Intent.getIntent parses the intent: URI, including its scheme and package parts,
                // into an Intent aimed at com.baidu.BaiduMap; a malformed string throws
                // URISyntaxException.
                intent = Intent.getIntent("intent://map/marker?" +
                        "location=" + markerLatitude + "," + markerLongitude +
                        "&title=" + address +
                        "&content=" + content +
                        "&src=thirdapp.marker.yourCompanyName.yourAppName#Intent;" +
                        "scheme=bdapp;package=com.baidu.BaiduMap;end");
                Log.e("地图", "百度地图客户端已经安装");
                context.startActivity(intent);
            } else {
                Log.e("地图", "没有安装百度地图客户端");
                showInstallPrompt(context, "百度地图", baiduRequestCode);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // On a parse failure the other map app is tried instead.
            openAmap(context);
        }
    }

    public void openWebMap(Context context, int requestCode) {
        String uri = "";
        // The request code decides the page: the Baidu code reuses the marker coordinates, title
        // and content, while the Amap code links to the POI id in amapPid.
        if (requestCode == baiduRequestCode) {
            uri = "http://api.map.baidu.com/marker?location="
                    + markerLatitude
                    + ","
                    + markerLongitude
                    + "&title=" + address + "&content=" + content
                    + "&output=html&src=yourComponyName|yourAppName";
        } else if (requestCode == amapRequestCode) {
            uri = "http://m.amap.com/?pid=" + amapPid;
        } else if (requestCode == thirdRequestCode) {
        }
        openUri(context, uri);
    }

    /**
     * 显示popupWindow
     */
    public void showPopup(View parent) {
        // Dims the host window before showing; the dismiss listener set in initPopup restores it.
        setWindowAlpha(0.7f);
        // parent only supplies the window token; the popup is placed at bottom centre with no
        // offset.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /***
     *  判断此包名的应用是否存在。
     */
    public boolean isAppInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which is turned
            // into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开高德地图。
     */
    public void openAmap(Context context) {
        try {
            if (isAppInstalled("com.autonavi.minimap")) {
                // Builds a viewGeo URI from sourceAppName and address, and setPackage limits
                // resolution to com.autonavi.minimap.
                Intent intent = new Intent("android.intent.action.VIEW",
                        			android.net.Uri.parse("androidamap://viewGeo?sourceApplication=" + sourceAppName+ "&addr=" + address + "&level=1&dev=0"));
                intent.setPackage("com.autonavi.minimap");

                Log.e("地图", "高德地图客户端已经安装");
                context.startActivity(intent);
            } else {
                Log.e("地图", "没有安装高德地图客户端");
                // 提示未安装应用
                showInstallPrompt(context, "高德地图", amapRequestCode);
            }
        } catch (Exception e) {
            // Any failure, including one from startActivity, shows a prompt naming a generic map
            // and carrying amapRequestCode, so accepting opens the Amap web page.
            showInstallPrompt(context, "地图", amapRequestCode); // 出现异常时提示使用浏览器打开
        }
    }
}
