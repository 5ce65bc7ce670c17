/*
 * Fills one list row per VisitBean. The shared CommonAdapter and ViewHolder do the row plumbing,
 * and this class supplies only the layout id and the per-row binding. Fixed label prefixes are
 * prepended to the raw field values.
 */
package com.soltebex.njglyyBoneSurgery_patient.visit.adapter;

import android.content.Context;

import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.adapter.CommonAdapter;
import com.soltebex.njglyyBoneSurgery_patient.common.model.ViewHolder;
import com.soltebex.njglyyBoneSurgery_patient.visit.model.VisitBean;

import java.util.List;

/**
 * 随访列表的adapter：类型、医生、复诊时间、发送时间、确认状态
 */
public class VisitAdapter extends CommonAdapter<VisitBean> {

    public VisitAdapter(Context context, List<VisitBean> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_lv_visit;
    }

    @Override
    protected void bindView(ViewHolder holder, int position) {
        VisitBean visit = items.get(position);
        holder.mTextView_1.setText(visit.getType());
        holder.mTextView_2.setText("随访医生：" + visit.getUser_name());
        holder.mTextView_3.setText("复诊时间：" + visit.getCheck_time());
        holder.mTextView_4.setText("发送时间：" + visit.getSend_time());
        // isconfirmed: "0" 未确认, "1" 已确认参加, "5" 已拒绝参加
        if ("1".equals(visit.getIsconfirmed())) {
            holder.mTextView_5.setText("已确认");
        } else if ("5".equals(visit.getIsconfirmed())) {
            holder.mTextView_5.setText("已拒绝");
        } else if ("0".equals(visit.getIsconfirmed())) {
            holder.mTextView_5.setText("待确认");
        } else {
            // Unknown codes and null clear the label rather than showing a raw value.
            holder.mTextView_5.setText("");
        }
    }
}
