/*
 * CommonAdapter for MyNotify rows that inflates item_mynotify for each position. bindView writes
 * nothing into the holder, so each row shows the layout as inflated.
 */
package com.soltebex.njglyyBoneSurgery_patient.notify.adapter;

import android.content.Context;

import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.adapter.CommonAdapter;
import com.soltebex.njglyyBoneSurgery_patient.common.model.ViewHolder;
import com.soltebex.njglyyBoneSurgery_patient.notify.model.MyNotify;

import java.util.List;

public class NotifyAdapter extends CommonAdapter<MyNotify> {

    private Context context;

    public NotifyAdapter(Context context, List<MyNotify> datas) {
        super(context, datas);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_mynotify;
    }

    @Override
    protected void bindView(ViewHolder holder, int position) {
    }
}
