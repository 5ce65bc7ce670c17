/*
 * Renders a question's reply thread as chat-style rows; each row holds both a left and a right
 * layout, and only one is shown. getView inflates item_question_detail only when no recycled view
 * is given, keeps its child views in a ReplyViewHolder stored as the view's tag, and fills the
 * side chosen by the reply's type. The list belongs to QuestionDetailActivity and is read at each
 * call, so changes appear after notifyDataSetChanged.
 */
package com.soltebex.njglyyBoneSurgery_patient.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.util.DateUtil;
import com.soltebex.njglyyBoneSurgery_patient.common.util.ImageLoader;
import com.soltebex.njglyyBoneSurgery_patient.question.model.ReplyDetailsItem;

import java.util.List;

/**
 * 提问详情页面的adapter
 */

public class ReplyDetailAdapter extends BaseAdapter{
    /**
     * Holds the caller's list itself rather than a copy, so the caller must change it in place.
     */
    List<ReplyDetailsItem> items;
    private Context context;


    public ReplyDetailAdapter(Context context, List<ReplyDetailsItem> items) {
        this.items=items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a reply when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new views are inflated; recycled ones already carry their holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_question_detail, null);
            // ViewHolder的构造方法会把自己设为convertView的tag
            new ReplyViewHolder(convertView);
        }
        // There is one view type, so any convertView was created above and carries a
        // ReplyViewHolder tag.
        ReplyViewHolder holder = (ReplyViewHolder) convertView.getTag();
        // type为100时显示在右侧，否则显示在左侧
        if (items.get(position).getType()==100){
            // Both layouts' visibility is set on every bind, because a recycled row may last have
            // shown the other side.
            holder.layoutLeft.setVisibility(View.GONE);
            holder.layoutRight.setVisibility(View.VISIBLE);

            // The right side has no name view, so only the avatar, content and time are filled.
            ImageLoader.getInstance().loadCircle(context,holder.avatarRight,items.get(position).getAvatar());
            holder.contentRight.setText(items.get(position).getContent());
            holder.timeRight.setText(DateUtil.formatRelativeTime(items.get(position).getCreate_time(), "yyyy-MM-dd HH:mm:ss"));
        }else{
            holder.layoutRight.setVisibility(View.GONE);
            holder.layoutLeft.setVisibility(View.VISIBLE);

            // Left rows also show the sender's name.
            holder.nameLeft.setText(items.get(position).getName());
            ImageLoader.getInstance().loadCircle(context,holder.avatarLeft,items.get(position).getAvatar());
            holder.contentLeft.setText(items.get(position).getContent());
            holder.timeLeft.setText(DateUtil.formatRelativeTime(items.get(position).getCreate_time(), "yyyy-MM-dd HH:mm:ss"));
        }
        return convertView;
    }

    /**
     * Caches one row's child views so getView avoids repeated findViewById; the left and right
     * fields belong to the two layouts that are never shown together.
     */
    class ReplyViewHolder{
        ImageView avatarLeft;
        ImageView avatarRight;
        TextView timeRight;
        TextView timeLeft;
        TextView nameLeft;
        TextView contentLeft;
        TextView contentRight;
        LinearLayout layoutLeft;
        LinearLayout layoutRight;

        public ReplyViewHolder(View listItem){
            avatarLeft = (ImageView) listItem.findViewById(R.id.item_iv_head_left);
            avatarRight = (ImageView) listItem.findViewById(R.id.item_iv_head_right);
            timeRight = (TextView) listItem.findViewById(R.id.item_tv_time_right);
            timeLeft = (TextView) listItem.findViewById(R.id.item_tv_time_left);
            nameLeft = (TextView) listItem.findViewById(R.id.item_tv_left_name);
            contentLeft = (TextView) listItem.findViewById(R.id.item_tv_content_left);
            contentRight = (TextView) listItem.findViewById(R.id.item_tv_content_right);
            layoutLeft = (LinearLayout) listItem.findViewById(R.id.item_ll_left);
            layoutRight = (LinearLayout) listItem.findViewById(R.id.item_ll_right);

            listItem.setTag(this);
        }
    }
}
