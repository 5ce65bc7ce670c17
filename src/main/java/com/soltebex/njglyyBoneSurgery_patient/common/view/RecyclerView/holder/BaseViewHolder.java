/*
 * Wraps a list item view for a RecyclerView and finds its child views by id, keeping each found
 * view in a SparseArray so later lookups for the same id skip findViewById; setText uses that
 * lookup and returns the holder so calls can be chained.
 */
package com.soltebex.njglyyBoneSurgery_patient.common.view.RecyclerView.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashSet;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public View itemView;
    private final SparseArray<View> views = new SparseArray<>();
    private final LinkedHashSet<Integer> childClickIds = new LinkedHashSet<>();
    private final LinkedHashSet<Integer> longClickIds = new LinkedHashSet<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    public BaseViewHolder setText(int id, CharSequence charSequence) {
        TextView tv = findView(id);
        tv.setText(charSequence);
        return this;
    }

    /**
     * 查找控件并缓存
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view=itemView.findViewById(viewId);
            views.put(viewId,view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the result is used.
        return (T) view;
    }
}
