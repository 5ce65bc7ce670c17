/*
 * Binds questionnaire entries to list rows. Each row gets a colour strip cycling through four
 * colours, the questionnaire type and sender, and a time line chosen by status: entries with
 * status 3 show the answer time, others the send time. Only the first row shows the extra image.
 */
package com.soltebex.njglyyBoneSurgery_patient.questionnaire.adapter;

import android.content.Context;
import android.view.View;

import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.adapter.CommonAdapter;
import com.soltebex.njglyyBoneSurgery_patient.common.model.ViewHolder;
import com.soltebex.njglyyBoneSurgery_patient.questionnaire.model.Questionnaire;

import java.util.List;

public class QuestionnaireAdapter extends CommonAdapter<Questionnaire> {

    private Context context;

    public QuestionnaireAdapter(Context context, List<Questionnaire> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_questionnaire;
    }

    @Override
    protected void bindView(ViewHolder holder, int position) {

        // Visibility is set in both branches because row views may be reused; a reused first-row
        // view would otherwise keep its image.
        if (position == 0){
            holder.mImageView_1.setVisibility(View.VISIBLE);
        }else{
            holder.mImageView_1.setVisibility(View.GONE);
        }

        // Colours repeat every four rows: position 5 gives 5 % 4 = 1, which selects item_color2.
        if (position % 4 == 0) {
            holder.mTextView_1.setBackgroundResource(R.color.item_color1);
        } else if (position % 4 == 1) {
            holder.mTextView_1.setBackgroundResource(R.color.item_color2);
        } else if (position % 4 == 2) {
            holder.mTextView_1.setBackgroundResource(R.color.item_color3);
        } else if (position % 4 == 3) {
            holder.mTextView_1.setBackgroundResource(R.color.item_color4);
        }

        holder.mTextView_2.setText(items.get(position).getType());
        holder.mTextView_4.setText("发卷人：" + items.get(position).getUser_name());

        // This test matches the split in QuestionnaireActivity, so rows in the answered tab always
        // show the answer time.
        if (items.get(position).getIsconfirmed() == 3){
            holder.mTextView_5.setText("答卷时间：" + items.get(position).getReconfirmed_time());
        }else{
            holder.mTextView_5.setText("发卷时间：" + items.get(position).getSend_time());
        }
    }
}
