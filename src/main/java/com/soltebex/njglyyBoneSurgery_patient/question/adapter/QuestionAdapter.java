/*
 * Binds each Question in the list that MyquestionActivity passes in to one item_question row,
 * filling four text views and a rounded-corner avatar from the inherited items list.
 */
package com.soltebex.njglyyBoneSurgery_patient.question.adapter;

import android.content.Context;

import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.adapter.CommonAdapter;
import com.soltebex.njglyyBoneSurgery_patient.common.model.ViewHolder;
import com.soltebex.njglyyBoneSurgery_patient.common.util.DateUtil;
import com.soltebex.njglyyBoneSurgery_patient.common.util.ImageLoader;
import com.soltebex.njglyyBoneSurgery_patient.question.model.Question;

import java.util.List;

/**
 * 我的提问页面的adapter
 */
public class QuestionAdapter extends CommonAdapter<Question> {

    public QuestionAdapter(Context context, List<Question> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_question;
    }

    /**
     * Every field is rewritten on each bind, so a recycled row never keeps another question's text
     * or image.
     */
    @Override
    protected void bindView(ViewHolder holder, int position) {
        holder.mTextView_1.setText(items.get(position).getName());
        holder.mTextView_2.setText(DateUtil.formatRelativeTime(items.get(position).getCreate_time(), "yyyy-MM-dd HH:mm:ss"));
        holder.mTextView_3.setText(items.get(position).getTitle());
        holder.mTextView_4.setText(items.get(position).getContent());
        ImageLoader.getInstance().loadRoundedCorners(getContext(),holder.mImageView_1,items.get(position).getAvatar());
    }
}
