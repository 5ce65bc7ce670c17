/*
 * List adapter for place-search results. Each row shows the place's title above its snippet, which
 * holds the address, in the same two-line row layout as the route lists.
 */
package com.soltebex.njglyyBoneSurgery_patient.map.adapter;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.adapter.CommonAdapter;
import com.soltebex.njglyyBoneSurgery_patient.common.model.ViewHolder;

import java.util.List;

/**
 * 搜索到的地点列表：名称和地址
 */
public class PoiAdapter extends CommonAdapter<PoiItem> {

    public PoiAdapter(Context context, List<PoiItem> poiItems) {
        super(context, poiItems);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_map_list;
    }

    @Override
    protected void bindView(ViewHolder holder, int position) {
        holder.mTextView_1.setText(items.get(position).getTitle());
        holder.mTextView_2.setText(items.get(position).getSnippet());
    }
}
