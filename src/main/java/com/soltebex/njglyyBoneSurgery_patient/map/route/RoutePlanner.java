/*
 * Plans a route from a start point to the fixed destination in Constant.LATLONPOINT using the AMap
 * RouteSearch service. start() routes at once when a start point is known. Otherwise it runs a
 * keyword POI search in 南京, shows the hits in a PoiSelectDialog, and routes from whichever one the
 * user picks. calculateRoute chooses a bus, drive or walk query by routeType and shows a progress
 * dialog that each route callback hides. Bus results fill the ListView through BusRouteAdapter,
 * while drive and walk results clear the map and draw the first path. setRouteType must be called
 * before calculateRoute for the new type to apply.
 */
package com.soltebex.njglyyBoneSurgery_patient.map.route;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Constant;
import com.soltebex.njglyyBoneSurgery_patient.map.error.MapToast;
import com.soltebex.njglyyBoneSurgery_patient.map.adapter.BusRouteAdapter;
import com.soltebex.njglyyBoneSurgery_patient.map.dialog.PoiSelectDialog;

import java.util.ArrayList;

public class RoutePlanner implements PoiSearch.OnPoiSearchListener ,RouteSearch.OnRouteSearchListener{

    private Context context;
    /**
     * When null, the start must come from the POI search; a selection in the POI dialog overwrites
     * it.
     */
    private LatLonPoint startPoint = null;
    /**
     * Built from the first two entries of Constant.LATLONPOINT as latitude and longitude; it is
     * the destination of every route.
     */
    private LatLonPoint defaultPoint = new LatLonPoint(Constant.LATLONPOINT[0],Constant.LATLONPOINT[1]);

    private ListView resultListView;
    private AMap aMap;
    /**
     * Created lazily on first use and then reused for every search.
     */
    private ProgressDialog progressDialog ;
    private BusRouteResult busRouteResult; //结果数据集
    private DriveRouteResult driveRouteResult;
    private WalkRouteResult walkRouteResult;
    private EditText inputText;//起点输入框
    /**
     * Kept so that onPoiSearched can compare a result against the latest query.
     */
    private PoiSearch.Query query ;
    private RouteSearch routeSearch;
    private int busStrategy = 0; //公交乘车策略
    private int driveStrategy = 0;//驾车寻路策略
    private int walkMode = 0 ;//步行策略
    /**
     * Read by calculateRoute: 1 bus, 2 drive, 3 walk; any other value sends no query.
     */
    private int routeType =1;//默认为公交
    private String searchKeyword ;

    public RoutePlanner(Context context, LatLonPoint startPoint, AMap aMap, ListView resultListView) {
        this.startPoint = startPoint;
        this.context = context;
        this.aMap = aMap;
        this.routeSearch  = new RouteSearch(context);
        // This object receives the bus, drive, walk and ride callbacks for every query sent
        // through routeSearch.
        routeSearch.setRouteSearchListener(this);
        this.resultListView = resultListView;
    }
    private void startSearch(){

        // A known start point skips the POI lookup entirely.
        if(startPoint!=null){
            routeToDefault();
        }else if(searchKeyword!=null&&!"".endsWith(searchKeyword)){
            showProgress();
            // The category is empty and the city is fixed; page 0 with size 20 returns at most 20
            // candidates.
            query = new PoiSearch.Query(searchKeyword,"","南京");//keyword， ctgory， city (the bus routing city)
            query.setPageNum(0);
            query.setPageSize(20);
            PoiSearch poiSearch = new PoiSearch(context,query);
            poiSearch.setOnPoiSearchListener(this);
            // Asynchronous: the result arrives in onPoiSearched, which hides the progress dialog.
            poiSearch.searchPOIAsyn();
        }
    }

    private void showProgress() {
        if(progressDialog==null){
            progressDialog = new ProgressDialog(context);

        }
        // The settings are reapplied on each call, so a reused dialog always shows the same
        // spinner and message.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("正在搜索");
        progressDialog.show();
    }
    private void hideProgress(){
        if(progressDialog!=null){
            progressDialog.dismiss();

        }
    }

    public void start(){
        startSearch();
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    /**
     * The strategy fields stay 0 since nothing shown changes them. The bus query is limited to the
     * same fixed city as the POI search.
     */
    public void calculateRoute(LatLonPoint from , LatLonPoint to){
        showProgress();
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(from,to);
        if(routeType==1){
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo,busStrategy,"南京",0);
            routeSearch.calculateBusRouteAsyn(query);
        }else if(routeType==2){
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,driveStrategy,null,null,"");
            routeSearch.calculateDriveRouteAsyn(query);
        }else if (routeType==3){
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);
            routeSearch.calculateWalkRouteAsyn(query);// 开始算路
        }
    }

    public void routeToDefault(){
        calculateRoute(startPoint,defaultPoint);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        hideProgress();
        // The POI callback, like the route callbacks below, reports success as 1000; 27 and 32
        // are mapped to network and key errors.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null
                    && result.getPois() != null && result.getPois().size() > 0) {
                // Matching the stored query ignores results from an older search that finish late.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    ArrayList<PoiItem> poiItems = result.getPois();
                    PoiSelectDialog poiDialog = new PoiSelectDialog(context,poiItems);
                    poiDialog.setTitle("您要找的起点是:");
                    poiDialog.show();
                    poiDialog.setListener(new PoiSelectDialog.PoiSelectListener() {
                        @Override
                        public void onPoiItemSelected(PoiSelectDialog dialog, PoiItem item) {
                            // A pick replaces the start point and keyword, mirrors the title into
                            // inputText when one is set, and then routes to defaultPoint.
                            startPoint = item.getLatLonPoint();
                            searchKeyword = item.getTitle();
                            if (inputText != null) {
                                inputText.setText(searchKeyword);
                            }
                            routeToDefault();
                        }
                    });
                }
            } else {
                ToastUtil.show(context,
                        R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtil.show(context,
                    R.string.error_network);
        } else if (rCode == 32) {
            ToastUtil.show(context,
                    R.string.error_key);
        } else {
            ToastUtil.show(context,
                    context.getString(R.string.error_other2));
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
        hideProgress();
        // Bus results also treat 1201 as "no result"; every other non-1000 code goes to
        // MapToast.showErrorCode.
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                busRouteResult = result;
                // The adapter gets the whole result, so the list can show every bus path, unlike
                // drive and walk, which draw only the first.
                BusRouteAdapter adapter = new BusRouteAdapter(context,
                        busRouteResult);
                resultListView.setAdapter(adapter);
            } else {
                ToastUtil.show(context,
                        R.string.no_result);
            }
        } else if (rCode == 1201) {
            MapToast.showToast(context,
                    R.string.no_result);
        } else {
            MapToast.showErrorCode(context, rCode);
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        hideProgress();
        if ( rCode == 1000) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                driveRouteResult = result;
                // Only the first returned path is drawn.
                DrivePath drivePath = driveRouteResult.getPaths()
                        .get(0);
                // clear() removes every overlay on the map, including markers added elsewhere,
                // before the new route is drawn.
                aMap.clear();// 清理地图上的所有覆盖物
                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                        context, aMap, drivePath,
                        driveRouteResult.getStartPos(),
                        driveRouteResult.getTargetPos());
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                // Moves the camera so the whole route between the start and target positions is
                // visible.
                drivingRouteOverlay.zoomToSpan();
            } else {
               ToastUtil.show(context,
                        R.string.no_result);
            }
        } else {
            MapToast.showErrorCode( context,rCode);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        hideProgress();
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                walkRouteResult = result;
                // As with driving, only the first walking path is drawn and the map is cleared
                // first.
                WalkPath walkPath = walkRouteResult.getPaths()
                        .get(0);
                aMap.clear();// 清理地图上的所有覆盖物
                WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                        context, aMap, walkPath,
                        walkRouteResult.getStartPos(),
                        walkRouteResult.getTargetPos());
                walkRouteOverlay.removeFromMap();
                walkRouteOverlay.addToMap();
                walkRouteOverlay.zoomToSpan();
            } else {
                ToastUtil.show(context,
                        R.string.no_result);
            }
        } else {
            MapToast.showErrorCode( context,rCode);
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {

    }
}
