/*
 * Binds each expert in the given list to an item_lv_expert row: the name and title go into the
 * holder's two text views and the avatar, loaded by Glide, into its image view.
 */
package com.soltebex.njglyyBoneSurgery_patient.expert.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.adapter.CommonAdapter;
import com.soltebex.njglyyBoneSurgery_patient.common.model.ViewHolder;
import com.soltebex.njglyyBoneSurgery_patient.expert.model.ExpertList;

import java.util.List;

public class ExpertListAdapter extends CommonAdapter<ExpertList> {
    public ExpertListAdapter(Context context, List<ExpertList> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_lv_expert;
    }

    @Override
    protected void bindView(ViewHolder vh, int position) {

        ExpertList expertList = items.get(position);

        // Null entries are skipped, leaving the row's views untouched.
        if (expertList != null) {
            vh.mTextView_1.setText(expertList.getName());
            vh.mTextView_2.setText(expertList.getTitle());
            String url = expertList.getAvatar();
            // Uses the loading drawable as a placeholder and the default head image when the
            // avatar URL fails to load.
            Glide.with(getContext()).load(url)
                    .placeholder(R.drawable.loading)
                    .error(R.mipmap.expert_defaulthead)
                    .into(vh.mImageView_1);
        }

    }
}
