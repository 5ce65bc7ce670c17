/*
 * List adapter for the bus plans in one route search. Each row shows a plan's steps and a summary,
 * and tapping a row opens BusRouteDetailActivity with that plan and the whole search result.
 */
package com.soltebex.njglyyBoneSurgery_patient.map.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.adapter.CommonAdapter;
import com.soltebex.njglyyBoneSurgery_patient.common.model.ViewHolder;
import com.soltebex.njglyyBoneSurgery_patient.map.activity.BusRouteDetailActivity;
import com.soltebex.njglyyBoneSurgery_patient.map.error.MapUtils;

/**
 * 公交方案列表，点击一行打开该方案的详情
 */
public class BusRouteAdapter extends CommonAdapter<BusPath> {

    /**
     * Kept so that the detail screen gets the full result along with the chosen plan, not only the
     * plan.
     */
    private BusRouteResult busRouteResult;

    public BusRouteAdapter(Context context, BusRouteResult busRouteResult) {
        super(context, busRouteResult.getPaths());
        this.busRouteResult = busRouteResult;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_map_list;
    }

    @Override
    protected void bindView(ViewHolder holder, int position) {
        // items is the list of paths passed to super in the constructor, so row position equals
        // the plan's index in the result.
        holder.mTextView_1.setText(MapUtils.busPathSteps(items.get(position)));
        holder.mTextView_2.setText(MapUtils.describeBusPath(items.get(position)));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The listener is set again on every getView call because recycled row views are reused,
        // so a row always opens its own plan; position is final so the listener can capture it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BusRouteDetailActivity reads the plan and the whole result under these keys.
                Intent intent = new Intent(getContext(), BusRouteDetailActivity.class);
                intent.putExtra("bus_path", items.get(position));
                intent.putExtra("bus_result", busRouteResult);
                getContext().startActivity(intent);
            }
        });
        return view;
    }
}
