/*
 * List adapter base that inflates the subclass layout once per new row, indexes its widgets into a
 * ViewHolder under generated keys, and lets the subclass fill the row through bindView. Keys
 * follow a depth-first walk with a separate counter per widget type, so the third text view found
 * becomes mTextView_3.
 */
package com.soltebex.njglyyBoneSurgery_patient.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalveno.fast.gofast.util.InflaterUtil;
import com.soltebex.njglyyBoneSurgery_patient.common.model.ViewHolder;

import java.util.List;

/**
 * used to render each item view in a list
 *
 */
public abstract class CommonAdapter<T> extends ArrayAdapter<T> {
    protected LayoutInflater inflater;

    protected List<T> items;

    public CommonAdapter(Context context, List<T> objects) {
        // Resource id 0 is passed because getView is overridden and inflates getLayoutId itself;
        // items keeps the same list given to the base adapter.
        super(context, 0, objects);
        this.items = objects;
        inflater = InflaterUtil.getInflater(context);
    }

    @Override public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    protected abstract int getLayoutId();

    protected abstract void bindView(ViewHolder holder, int position);

    /**
     * These counters live on the adapter and are reset at the top of each walk, so numbering
     * starts at 1 for every inflated row.
     */
    private int textViewCount = 0;

    private int imageViewCount = 0;

    private int radioGroupCount = 0;

    private int buttonCount = 0;

    private int checkBoxCount = 0;

    private int editTextCount = 0;

    /**
     * The root passed in must be a ViewGroup. Nested groups recurse with top false, so the
     * counters keep running: root{TextView, LinearLayout{TextView, ImageView}} gives mTextView_1,
     * mTextView_2 and mImageView_1.
     */
    private void bindViews(ViewHolder holder, View view, boolean top) {
        if (top) {
            textViewCount = 0;
            imageViewCount = 0;
            radioGroupCount = 0;
            buttonCount = 0;
            checkBoxCount = 0;
            editTextCount = 0;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View subView = viewGroup.getChildAt(i);
            // Check order matters. CheckBox extends Button, and Button and EditText extend
            // TextView, so subclasses are tested first; RadioGroup is tested before the generic
            // ViewGroup branch.
            if (subView instanceof ImageView) {
                imageViewCount++;
                holder.setValue("mImageView" + "_" + imageViewCount, subView);
            }
            else if (subView instanceof RadioGroup) {
                radioGroupCount++;
                holder.setValue("mRadioGroup" + "_" + radioGroupCount, subView);
                // Radio children are keyed by position from mRadioButton_1, restarting for each
                // group, and are not walked further.
                for (int j = 0; j < ((RadioGroup) subView).getChildCount(); j++) {
                    holder.setValue("mRadioButton" + "_" + (j + 1),
                                    ((RadioGroup) subView).getChildAt(j));
                }
            }
            else if (subView instanceof CheckBox) {
                checkBoxCount++;
                holder.setValue("mCheckBox" + "_" + checkBoxCount, subView);
            }
            else if (subView instanceof Button) {
                buttonCount++;
                holder.setValue("mButton" + "_" + buttonCount, subView);
            }
            else if (subView instanceof EditText) {
                editTextCount++;
                holder.setValue("mEditText" + "_" + editTextCount, subView);
            }
            else if (subView instanceof TextView) {
                textViewCount++;
                holder.setValue("mTextView" + "_" + textViewCount, subView);
            }
            else if (subView instanceof ViewGroup) {
                bindViews(holder, subView, false);
            }
        }
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is indexed once and its holder kept in the tag; recycled rows reuse that
        // holder, so bindView must set every field it uses on each call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(getLayoutId(), parent, false);

            bindViews(holder, convertView, true);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, position);

        return convertView;
    }
}
