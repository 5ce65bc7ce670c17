/*
 * Binds News items to RecyclerView rows, each showing the item's first image, title, summary and
 * time.
 */
package com.soltebex.njglyyBoneSurgery_patient.news.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.util.ImageLoader;
import com.soltebex.njglyyBoneSurgery_patient.common.view.RecyclerView.adapter.BaseRecyclerAdapter;
import com.soltebex.njglyyBoneSurgery_patient.common.view.RecyclerView.holder.BaseViewHolder;
import com.soltebex.njglyyBoneSurgery_patient.news.model.News;

import java.util.List;

public class NewsAdapter extends BaseRecyclerAdapter<News> {

    public NewsAdapter(@LayoutRes int layoutId, List<News> data) {
        super(layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, News data, int position) {
        // The first image is loaded only when the list exists, is non-empty and its first src has
        // text; every other case takes the else branch.
        if (data.getImg() != null && data.getImg().size() > 0 && !TextUtils.isEmpty(data.getImg().get(0).getSrc()))
            ImageLoader.getInstance().load(context, (ImageView) holder.findView(R.id.iv_item_health_guide), data.getImg().get(0).getSrc());
        else // no picture: the placeholder, not the picture of the article this row showed before
            ImageLoader.getInstance().load(context, (ImageView) holder.findView(R.id.iv_item_health_guide), null);
        // Text is set on every bind, so a recycled row shows only the current item's values.
        holder.setText(R.id.tv_item_health_guide_title, data.getTitle());
        holder.setText(R.id.tv_item_health_guide_content, data.getSummary());
        holder.setText(R.id.tv_item_health_guide_time, data.getTime());
    }
}
