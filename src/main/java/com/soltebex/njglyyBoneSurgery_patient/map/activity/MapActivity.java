/*
 * Map screen that shows the hospital marker and outline, tracks the user's position with a marker
 * that turns with the device, and starts bus, driving or walking route searches from three
 * buttons. initViews wires the buttons and map and draws the hospital overlay; initData then
 * creates the LocationOverlay and starts its compass. Each button click checks connectivity,
 * switches between the bus result panel and the normal content, builds a fresh RoutePlanner from
 * the last location fix, starts it with a route type and drops the reference. Back handling first
 * collapses an open bus result panel, and the map view's lifecycle calls are forwarded from the
 * activity's own.
 */
package com.soltebex.njglyyBoneSurgery_patient.map.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.maps2d.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.zalveno.fast.gofast.util.NetworkUtil;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.map.error.MapAppLauncher;
import com.soltebex.njglyyBoneSurgery_patient.map.overlay.HospitalOverlay;
import com.soltebex.njglyyBoneSurgery_patient.map.overlay.LocationOverlay;
import com.soltebex.njglyyBoneSurgery_patient.map.route.RoutePlanner;

/**
 * 地图
 */
public class MapActivity extends BaseActivity implements View.OnClickListener {

    private MapView mapView;
    /**
     * Stays null until initData runs, which is why createRouteSearcher, onPause and onResume check
     * it before use.
     */
    private LocationOverlay locationHelper;
    private RoutePlanner routeSearcher;

    private Button busButton, carButton, stepButton;
    /**
     * Holds a value only while a planner is being built and is cleared straight afterwards.
     */
    private LatLonPoint startPoint;
    private LinearLayout busResultLayout, busContentLayout;
    private ListView busResultList;

    private boolean loading = false;

    /**
     * Returns a new planner built from the latest location fix. Without a location helper it shows
     * a toast and returns the current routeSearcher, which is null at that point because onClick
     * clears it after every use. getCurrentPoint can still be null before the first fix, and it is
     * passed to RoutePlanner as is.
     */
    private RoutePlanner createRouteSearcher() {
        if (locationHelper != null) {
            startPoint = locationHelper.getCurrentPoint();
            routeSearcher = new RoutePlanner(this, startPoint, mapView.getMap(), busResultList);
            // The point has already been handed to the planner, so the field is cleared and the
            // next click reads a fresh fix.
            startPoint = null;//清除起点
        } else {
            ToastUtil.show(MapActivity.this, "定位失败，无法获取数据！");
        }
        return routeSearcher;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    public void initViews() {
        busButton = (Button) findViewById(R.id.bus);
        busButton.setOnClickListener(MapActivity.this);
        carButton = (Button) findViewById(R.id.car);
        carButton.setOnClickListener(MapActivity.this);
        stepButton = (Button) findViewById(R.id.step);
        stepButton.setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.getMap().getUiSettings().setCompassEnabled(true);
        busResultLayout = (LinearLayout) findViewById(R.id.bus_result);
        busContentLayout = (LinearLayout) findViewById(R.id.bus_content);
        busResultList = (ListView) findViewById(R.id.bus_result_list);

        // The overlay is not kept, because its constructor already adds the marker, camera move
        // and outline to the map.
        new HospitalOverlay(MapActivity.this, mapView);
    }

    @Override
    protected void initTitle() {
        titleText.setText(R.string.activity_map_title);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.mipmap.ic_map_hospital);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new launcher is created on each tap, and its popup is anchored to the title's
                // right icon.
                new MapAppLauncher(MapActivity.this).showPopup(rightIcon);
            }
        });
    }

    @Override
    public void initData() {
        locationHelper = new LocationOverlay(MapActivity.this, mapView);
        // The compass is registered again in onResume, and onPause unregisters it through
        // deactivate.
        locationHelper.startCompass();
    }

    @Override
    protected void finishActivity() {
        // The activity finishes only when the bus result panel was hidden; otherwise this back
        // action just hides it.
        if (!collapseBusResult()) finish();
    }

    /**
     * Returns true only if it hid the panel, so callers can treat the back action as handled. When
     * the panel is already hidden it changes nothing and returns false.
     */
    public boolean collapseBusResult() {
        boolean shown = busResultLayout.getVisibility() == View.VISIBLE;
        if (shown) {
            busResultLayout.setVisibility(View.GONE);
            busContentLayout.setVisibility(View.VISIBLE);
        }
        return shown;
    }

    @Override
    public void onClick(View v) {
        // All three cases run the same sequence and differ only in which panel is shown and in the
        // route type given to the planner: 1 from the bus button, 2 from car, 3 from step.
        switch (v.getId()) {
            case R.id.bus:
                if (!NetworkUtil.isConnected(MapActivity.this)) {
                    ToastUtil.show(this, R.string.connection_err_nowifi);
                    break;
                }
                // The bus search shows the panel holding busResultList, the list handed to the
                // planner, while car and step hide that panel and show the normal content instead.
                busResultLayout.setVisibility(View.VISIBLE);
                busContentLayout.setVisibility(View.GONE);
                routeSearcher = createRouteSearcher();
                if (routeSearcher != null) {
                    routeSearcher.setRouteType(1);
                    routeSearcher.start();
                    // The planner is not kept after start, so every click builds a new one.
                    routeSearcher = null;
                }
                break;
            case R.id.car:
                if (!NetworkUtil.isConnected(MapActivity.this)) {
                    ToastUtil.show(this, R.string.connection_err_nowifi);
                    break;
                }
                busResultLayout.setVisibility(View.GONE);
                busContentLayout.setVisibility(View.VISIBLE);
                routeSearcher = createRouteSearcher();
                if (routeSearcher != null) {
                    routeSearcher.setRouteType(2);
                    routeSearcher.start();
                    routeSearcher = null;
                }
                break;
            case R.id.step:
                if (!NetworkUtil.isConnected(MapActivity.this)) {
                    ToastUtil.show(this, R.string.connection_err_nowifi);
                    break;
                }
                busResultLayout.setVisibility(View.GONE);
                busContentLayout.setVisibility(View.VISIBLE);
                routeSearcher = createRouteSearcher();
                if (routeSearcher != null) {
                    routeSearcher.setRouteType(3);
                    routeSearcher.start();
                    routeSearcher = null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is dereferenced right after super.onCreate, so it must already be assigned by
        // then.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mapView.onDestroy()，销毁地图
        mapView.onDestroy();
    }

    /**
     * Other keys, and back while the panel is already hidden, go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the bus result panel is open, the back key collapses it and is consumed.
        return (keyCode == KeyEvent.KEYCODE_BACK && collapseBusResult()) || super.onKeyDown(keyCode, event);

    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause ()，暂停地图的绘制
        mapView.onPause();
        // deactivate stops the location client and unregisters the compass. onResume re-registers
        // only the compass.
        if (locationHelper != null) {
            locationHelper.deactivate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume ()，重新绘制加载地图
        mapView.onResume();
        if (locationHelper != null) {
            locationHelper.startCompass();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }
}
