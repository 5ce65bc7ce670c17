/*
 * Shows one public-transit route passed in by intent: a step summary and a duration-and-cost line
 * at the top, and a list of the route's steps below. initViews reads the extras first and then
 * fills both text views and the list from the same BusPath, so the intent must carry "bus_path".
 */
package com.soltebex.njglyyBoneSurgery_patient.map.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.map.adapter.BusStepAdapter;
import com.soltebex.njglyyBoneSurgery_patient.map.error.MapUtils;

/**
 * 公交路线详情
 */
public class BusRouteDetailActivity extends BaseActivity {

    private BusRouteResult busRouteResult;
    private BusPath busPath;

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
           // Both extras are Parcelables looked up by these string keys, so the sending screen
           // must use the same keys.
           busPath = intent.getParcelableExtra("bus_path");
           busRouteResult = intent.getParcelableExtra("bus_result");
        }
    }

    /**
     * 显示段落列表
     */
    private void showSegments() {
        ListView busSegmentList = (ListView) findViewById(R.id.bus_segment_list);
        // The adapter is given the path's own step list, so there is one row per step in route
        // order.
        BusStepAdapter adapter = new BusStepAdapter(this, busPath.getSteps());
        busSegmentList.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bus_route_detail;
    }

    @Override
    public void initViews() {
        getIntentData();
        TextView firstLine = (TextView)findViewById(R.id.firstline);
        TextView secondLine = (TextView)findViewById(R.id.secondline);
        firstLine.setText(MapUtils.busPathSteps(busPath));
        // The duration is cast to int before MapUtils.formatDuration formats it. The cost is
        // appended unchanged after " - " and is followed by the yuan sign.
        secondLine.setText(MapUtils.formatDuration((int)busPath.getDuration())+" - "+busPath.getCost()+"元");
        showSegments();
    }

    @Override
    protected void initTitle() {
        titleText.setText("公交路线详情");
    }

    @Override
    public void initData() {
    }
}
