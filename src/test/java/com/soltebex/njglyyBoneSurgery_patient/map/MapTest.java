/*
 * Covers the tools tab and MapActivity, then the formatting and error rules the map relies on.
 * Static helpers grant location permission, set a last known location and look up markers, dialogs
 * and views. Permission prompts and started activities are caught as intents and answered by
 * feeding results back, just as the platform would. The UI tests trace permission handling,
 * markers, camera and route searching, the bus panel, the compass and the map-app popup. The rule
 * tests call MapUtils and RoutePlanner directly, building a BusPath from a hand-written Parcel.
 */
package com.soltebex.njglyyBoneSurgery_patient.map;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.soltebex.njglyyBoneSurgery_patient.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.main.activity.MainActivity;
import com.soltebex.njglyyBoneSurgery_patient.map.activity.BusRouteDetailActivity;
import com.soltebex.njglyyBoneSurgery_patient.map.activity.MapActivity;
import com.soltebex.njglyyBoneSurgery_patient.map.error.MapUtils;
import com.soltebex.njglyyBoneSurgery_patient.map.route.RoutePlanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tools tab and the map through the AMap stand-in, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * The extra under which the platform's permission request intent lists the requested
     * permission names; permit() checks it and echoes it back in the result.
     */
    static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    /**
     * Coarse first, then fine; permit() expects the prompt to ask for exactly these, in this
     * order.
     */
    static final String[] LOCATION = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION};
    static final double LAT = 32.056412, LON = 118.782955; // the hospital

    @Before
    public void setUp() {
        server();
    }

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    static ShadowLocationManager locations() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /** The map, location allowed; a last known fix at (lat, 118.78) unless lat is 0. */
    static MapActivity openMap(double lat) {
        // Permission is granted before launch so the map never prompts.
        app().grantPermissions(LOCATION);
        // A latitude of 0 means no last known location, for tests that need the map before any
        // location arrives.
        if (lat != 0) {
            locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(lat));
        }
        return launch(MapActivity.class);
    }

    static Location fix(double lat) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(118.78);
        return l;
    }

    static AMap amap(Activity a) {
        return ((MapView) a.findViewById(R.id.mapView)).getMap();
    }

    static Marker marker(AMap map, String title) {
        for (Marker m : map.getMapScreenMarkers()) {
            // String.valueOf turns a null title into "null" on both sides. marker(map, null)
            // therefore finds the untitled marker, which the tests use as the user's location
            // marker.
            if (String.valueOf(title).equals(String.valueOf(m.getTitle()))) return m;
        }
        return null;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Checks the AlertDialog's message, taps a button. */
    static void answer(String message, int button) {
        assertEquals(message, ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(button);
    }

    /** The user answers the system's location prompt (0 allows). */
    static void permit(Activity a, int result) {
        // The system prompt is caught as a started intent. The answer is then delivered through
        // receiveResult with the same code for both permissions: 0 is granted and -1 is denied.
        Intent prompt = nextStarted();
        assertEquals(Arrays.asList(LOCATION), Arrays.asList(prompt.getStringArrayExtra(NAMES)));
        if (result == 0) {
            // The grant is made before the result arrives, so any check the app runs on receiving
            // the result sees the permission.
            app().grantPermissions(LOCATION);
        }
        shadowOf(a).receiveResult(prompt, Activity.RESULT_OK, new Intent().putExtra(NAMES, LOCATION)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
        // Lets the work triggered by the result run before the test asserts on it.
        idle();
    }

    static void at(LatLng p, double lat, double lon) {
        // A tolerance of 1e-9 degrees, so only exact coordinates pass.
        assertEquals(lat, p.latitude, 1e-9);
        assertEquals(lon, p.longitude, 1e-9);
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void toolsTabAsksLocationThenOpensMap() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.rb_main_tools).performClick();
        idle();
        // The first two tool buttons only show an "under construction" toast.
        for (int id : new int[]{R.id.fragment_tools_button1, R.id.fragment_tools_button2}) {
            main.findViewById(id).performClick();
            assertEquals("正在建设中...", lastToast());
        }
        // denied: the settings dialog; cancelling it leaves the toast
        View map = main.findViewById(R.id.fragment_tools_button3);
        map.performClick();
        permit(main, -1);
        String help = main.getString(R.string.string_help_text);
        answer(help, BUTTON_NEGATIVE);
        assertEquals("定位权限未开启,地图功能无法使用", lastToast());
        // Cancelling the dialog starts nothing, not even the map.
        assertNull(nextStarted());
        // denied, then allowed in the app's settings
        map.performClick();
        permit(main, -1);
        answer(help, BUTTON_POSITIVE);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Permission is granted while the settings screen is open, and the screen returns
        // RESULT_CANCELED. The map still opens, so the app checks the permission again instead of
        // relying on the result code.
        app().grantPermissions(LOCATION);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(MapActivity.class.getName(), nextStarted().getComponent().getClassName());
        // allowed at the prompt
        app().denyPermissions(LOCATION);
        map.performClick();
        permit(main, 0);
        assertEquals(MapActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void mapShowsHospitalAndFixThenBusPlans() {
        MapActivity act = openMap(32.05);
        AMap map = amap(act);
        Marker hospital = marker(map, "示范诊所");
        at(hospital.getPosition(), LAT, LON);
        // At launch the hospital marker shows its info window and the camera centres on it at zoom
        // 16.
        assertTrue(hospital.isInfoWindowShown());
        at(map.getCameraPosition().target, LAT, LON);
        assertEquals(16f, map.getCameraPosition().zoom, 0);
        Polyline outline = map.getPolylines().get(0);
        List<LatLng> pts = outline.getPoints();
        // The dotted outline has nine points, and the last equals the first, so it closes on
        // itself.
        assertTrue(outline.isDottedLine() && pts.size() == 9);
        at(pts.get(8), pts.get(0).latitude, pts.get(0).longitude); // closed
        Marker me = marker(map, null);
        at(me.getPosition(), 32.05, 118.78);
        // The location marker follows each new location reading, moving here from 32.05 to 32.04.
        locations().simulateLocation(fix(32.04));
        idle();
        at(me.getPosition(), 32.04, 118.78);

        act.findViewById(R.id.bus).performClick();
        // After the bus search starts, bus_content is hidden while the result panel is used.
        assertEquals(View.GONE, shown(act, R.id.bus_content));
        ListView list = (ListView) act.findViewById(R.id.bus_result_list);
        await(() -> list.getChildCount() > 0);
        // By the time the rows appear, the progress dialog is closed.
        assertFalse(dialog().isShowing());
        // A row shows the route name, then time, distance and walking distance separated by " | ".
        assertEquals("直达公交\n5分钟 | 1.8公里 | 步行10米\n", texts(list.getChildAt(0)));
        list.getChildAt(0).performClick();
        // The intent goes through a Parcel and back, as a real start would. Any extra that does
        // not survive serialization would break the detail screen here.
        Parcel p = Parcel.obtain(); // handed over as Android does
        nextStarted().writeToParcel(p, 0);
        p.setDataPosition(0);
        Activity d = launch(BusRouteDetailActivity.class, Intent.CREATOR.createFromParcel(p));
        assertEquals("公交路线详情\n直达公交\n5分钟 - 2.0元\n直达公交\n1.8公里 | 5分钟\n",
                texts(d.findViewById(android.R.id.content)));

        // back first closes the bus panel; other keys leave it
        assertFalse(act.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(0, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(View.VISIBLE, shown(act, R.id.bus_result));
        // With the panel open, the back arrow closes the panel, not the activity; a second press
        // then finishes it.
        act.findViewById(R.id.iv_left).performClick();
        assertEquals(View.GONE, shown(act, R.id.bus_result));
        assertFalse(act.isFinishing());
        act.findViewById(R.id.bus).performClick();
        // The back key is consumed (returns true) and closes the panel the same way.
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, shown(act, R.id.bus_result));
        act.findViewById(R.id.iv_left).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void carAndWalkDrawFirstPathOnClearedMap() {
        MapActivity act = openMap(32.05);
        AMap map = amap(act);
        for (int id : new int[]{R.id.car, R.id.step}) {
            act.findViewById(id).performClick();
            // A progress dialog shows while the search runs and closes once the end marker is
            // drawn.
            assertTrue(dialog().isShowing());
            await(() -> marker(map, "终点") != null);
            assertFalse(dialog().isShowing());
            // Drawing a route clears the map first: only the start and end markers remain, along
            // with a single polyline.
            assertEquals(2, map.getMapScreenMarkers().size()); // hospital and location markers cleared
            at(marker(map, "起点").getPosition(), 32.05, 118.78);
            at(marker(map, "终点").getPosition(), LAT, LON);
            assertEquals(1, map.getPolylines().size());
            // The camera centres between start and end: ((32.05 + 32.056412) / 2, (118.78 +
            // 118.782955) / 2) = (32.053206, 118.7814775).
            at(map.getCameraPosition().target, (32.05 + LAT) / 2, (118.78 + LON) / 2);
        }
    }

    @Test
    public void routeTapBeforeFixOrOfflineSearchesNothing() {
        // There is no location yet, so the route buttons search nothing: no dialog appears and the
        // hospital marker stays. The bus panel still opens.
        MapActivity act = openMap(0);
        for (int id : new int[]{R.id.car, R.id.step, R.id.bus}) {
            act.findViewById(id).performClick();
        }
        idle();
        assertNull(dialog());
        assertNotNull(marker(amap(act), "示范诊所"));
        assertEquals(View.VISIBLE, shown(act, R.id.bus_result));
        act.findViewById(R.id.iv_left).performClick();

        // With no active network but a location present, every route button shows the no-network
        // toast and leaves the bus panel hidden.
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        locations().simulateLocation(fix(32.05));
        for (int id : new int[]{R.id.bus, R.id.car, R.id.step}) {
            act.findViewById(id).performClick();
            assertEquals(act.getString(R.string.connection_err_nowifi), lastToast());
            assertEquals(View.GONE, shown(act, R.id.bus_result));
        }
        idle();
        assertNull(dialog());
    }

    @Test
    public void titleIconOffersMapApps() {
        MapActivity act = openMap(0);
        act.findViewById(R.id.iv_right).performClick();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(act.getWindowManager())).getViews();
        // The popup is taken as the most recently added window view.
        View popup = views.get(views.size() - 1);
        ListView apps = (ListView) popup.findViewById(R.id.lv_popwindow_content);
        String[] web = {"http://m.amap.com/?pid=B00190B48R", "http://api.map.baidu.com/marker?location=32.063663,118.790065"};
        String[] pkgs = {"com.autonavi.minimap", "com.baidu.BaiduMap"};
        for (int i = 0; i < 2; i++) {
            apps.performItemClick(null, i, i);
            // When the map app is not installed, the item asks whether to use the browser.
            // Answering yes starts a view of that item's web address.
            answer("手机中未安装" + apps.getItemAtPosition(i) + "应用，需要使用浏览器打开？", BUTTON_POSITIVE);
            assertTrue(nextStarted().getDataString().startsWith(web[i]));

            // Once the package is installed, the same item starts an intent aimed at that package
            // with the app's own URI scheme.
            shadowOf(act.getPackageManager()).addPackage(pkgs[i]);
            apps.performItemClick(null, i, i);
            Intent open = nextStarted();
            assertEquals(pkgs[i], open.getPackage());
            assertEquals(i == 0 ? "androidamap" : "bdapp", open.getScheme());
        }
    }

    // the rules

    static BusStep step(String... lines) {
        // One line item per name, with the other two constructor arguments set to zero.
        List<RouteBusLineItem> items = new ArrayList<>();
        for (String l : lines) {
            items.add(new RouteBusLineItem(l, 0, 0));
        }
        return new BusStep(items);
    }

    @Test
    public void routeTexts() {
        // Up to 1000 metres the value is shown in metres (5 gives 10米, 149 gives 100米). Up to
        // 10000 it is kilometres with one decimal (1001 gives 1.0公里), and above that whole
        // kilometres.
        int[] metres = {5, 99, 149, 1000, 1001, 10000, 10001};
        String[] shown = {"10米", "90米", "100米", "1000米", "1.0公里", "10.0公里", "10公里"};
        // Under a minute the value is shown in seconds. Otherwise it is minutes, up to 60分钟 at
        // 3600, and hours plus minutes beyond that, with leftover seconds dropped: 3661 gives
        // 1小时1分钟.
        int[] seconds = {59, 60, 3600, 3661};
        String[] times = {"59秒", "1分钟", "60分钟", "1小时1分钟"};
        for (int i = 0; i < metres.length; i++) {
            assertEquals(shown[i], MapUtils.formatDistance(metres[i]));
        }
        for (int i = 0; i < seconds.length; i++) {
            assertEquals(times[i], MapUtils.formatDuration(seconds[i]));
        }
        assertEquals("1路", MapUtils.stripParentheses("1路(新街口--鼓楼)"));

        // The fields are written in the order BusPath's CREATOR reads them. That order is what
        // makes the offset of 24 below valid.
        Parcel p = Parcel.obtain(); // a plan: distance, time, line, fare, walk, two steps
        p.writeFloat(12345);
        p.writeLong(3700);
        p.writeInt(0); // no line points
        p.writeFloat(4);
        p.writeFloat(320);
        p.writeTypedList(Arrays.asList(step("1路(新街口--鼓楼)", "2路"), step("地铁1号线(迈皋桥--中国药科大学)")));
        p.setDataPosition(0);
        BusPath path = BusPath.CREATOR.createFromParcel(p);
        // Parenthesised suffixes are dropped. Lines within a step are joined with " / " and steps
        // with " > ".
        assertEquals("1路 / 2路 > 地铁1号线", MapUtils.busPathSteps(path));
        // 3700 s is 1 h 1 min 40 s, giving 1小时1分钟. 12345 m is above 10000, giving 12公里. A walk of
        // 320 m gives 300米.
        assertEquals("1小时1分钟 | 12公里 | 步行300米", MapUtils.describeBusPath(path));
        // 4 + 8 + 4 + 4 + 4 = 24 bytes cover the fields before the step list, so writing an empty
        // list here replaces the two steps.
        p.setDataPosition(24);   // the same plan with no steps
        p.writeTypedList(new ArrayList<BusStep>());
        p.setDataPosition(0);
        assertEquals("", MapUtils.busPathSteps(BusPath.CREATOR.createFromParcel(p)));
    }

    @Test
    public void compassTurnsLocationMarker() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor is added before launch so the activity finds it when it registers
        // for readings.
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(compass);
        MapActivity act = launch(MapActivity.class);
        Marker me = marker(amap(act), null);
        ShadowDisplay display = shadowOf(act.getWindowManager().getDefaultDisplay());
        // {screen rotation, heading, marker angle}, readings 100 ms apart
        int[][] cases = {{0, 30, -30}, {0, 60, -60}, {0, 61, -60}, {0, 200, 160},
                {Surface.ROTATION_90, 350, -80}, {Surface.ROTATION_270, 10, 80}, {Surface.ROTATION_180, 10, 170}};
        // last is an array so that the lambda can read a value the loop changes. The loop waits
        // until more than 100 ms have passed since the previous reading.
        long[] last = {0};
        for (int[] c : cases) {
            await(() -> System.currentTimeMillis() - last[0] > 100);
            display.setRotation(c[0]);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[]{c[1], 0, 0}).build());
            last[0] = System.currentTimeMillis();
            // The angle is -(heading + rotation), wrapped into (-180, 180]: 200 gives 160, 90 +
            // 350 gives -80, 270 + 10 gives 80 and 180 + 10 gives 170. A move from 60 to 61 leaves
            // -60.
            assertEquals(c[2], me.getRotateAngle(), 0);
        }
    }

    @Test
    public void routeAnswerCodesShowTexts() {
        MapActivity act = launch(MapActivity.class);
        // The null arguments go unused by the result callbacks called below.
        RoutePlanner planner = new RoutePlanner(act, null, amap(act), null);
        String none = act.getString(R.string.no_result);
        int[] codes = {1000, 1201, 1802, 3003, 42}; // 1000 with no plan
        // Drive and walk results show these texts. Codes not in the table show "错误码：" followed by
        // the number. A success code with a null result shows no_result.
        String[] texts = {none, "缺少必填参数", "socket 连接超时 - SocketTimeoutException", "起点终点距离过长", "错误码：42"};
        for (int i = 0; i < codes.length; i++) {
            planner.onDriveRouteSearched(null, codes[i]);
            assertEquals(texts[i], lastToast());
            planner.onWalkRouteSearched(null, codes[i]);
            assertEquals(texts[i], lastToast());
            planner.onBusRouteSearched(null, codes[i]);
            // The bus callback maps the second code to no_result instead of the missing-parameter
            // text.
            assertEquals(i == 1 ? none : texts[i], lastToast());
        }
        int[] poiCodes = {1000, 27, 32, 5};   // 1000 with no place
        int[] poiTexts = {R.string.no_result, R.string.error_network, R.string.error_key, R.string.error_other2};
        // Place-search codes map to string resources. A success code with a null result again
        // shows no_result.
        for (int i = 0; i < poiCodes.length; i++) {
            planner.onPoiSearched(null, poiCodes[i]);
            assertEquals(act.getString(poiTexts[i]), lastToast());
        }
    }
}
