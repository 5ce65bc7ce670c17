/*
 * List adapter for the steps of one bus plan. Each row's first text joins the step's line names,
 * and its second text gives the distance and time of the first line. For a railway step, the train
 * number is appended and the second text is replaced by the departure and arrival stations.
 */
package com.soltebex.njglyyBoneSurgery_patient.map.adapter;

import android.content.Context;

import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.adapter.CommonAdapter;
import com.soltebex.njglyyBoneSurgery_patient.common.model.ViewHolder;
import com.soltebex.njglyyBoneSurgery_patient.map.error.MapUtils;

import java.util.List;

/**
 * 公交方案的分段列表：每段的线路名，及第一条线路的距离和时间（火车段为起止站）
 */
public class BusStepAdapter extends CommonAdapter<BusStep> {

    public BusStepAdapter(Context context, List<BusStep> steps) {
        super(context, steps);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_map_list;
    }

    @Override
    protected void bindView(ViewHolder holder, int position) {
        BusStep step = items.get(position);
        StringBuilder lines = new StringBuilder();
        // A step with no bus lines and no railway shows two empty texts.
        String detail = "";
        for (RouteBusLineItem line : step.getBusLines()) {
            // Only the first line sets detail; later ones just add " / " and their name, so lines
            // A and B read "A / B" with A's distance and time.
            if (lines.length() > 0) {
                lines.append(" / ");
            } else {
                // The float distance and duration are truncated to int, so 1234.7 m is formatted
                // as 1234.
                detail = MapUtils.formatDistance((int) line.getDistance()) + " | "
                        + MapUtils.formatDuration((int) line.getDuration());
            }
            lines.append(MapUtils.stripParentheses(line.getBusLineName()));
        }
        RouteRailwayItem railway = step.getRailway();
        if (railway != null) {
            lines.append(railway.getTrip());
            // Overrides the bus detail, because the stations describe a train step better than a
            // distance.
            detail = railway.getDeparturestop().getName() + " - " + railway.getArrivalstop().getName();
        }
        holder.mTextView_1.setText(lines);
        holder.mTextView_2.setText(detail);
    }
}
