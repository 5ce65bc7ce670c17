/*
 * Caches the child views of a list item in fixed public widget fields, which setValue fills by
 * field name through reflection.
 */
package com.soltebex.njglyyBoneSurgery_patient.common.model;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/*
* 控件缓存
*/
public class ViewHolder {
	public TextView mTextView_1;
	public TextView mTextView_2;
	public TextView mTextView_3;
	public TextView mTextView_4;
	public TextView mTextView_5;
	public TextView mTextView_6;
	public TextView mTextView_7;
	public TextView mTextView_8;
	public TextView mTextView_9;
	public TextView mTextView_10;
	public TextView mTextView_11;
	public TextView mTextView_12;
	public TextView mTextView_13;
	public TextView mTextView_14;
	public TextView mTextView_15;
	public TextView mTextView_16;

	public Button   mButton_1;

	public ImageView mImageView_1;
	public ImageView mImageView_2;
	public ImageView mImageView_3;

	public RadioButton mRadioButton_1;
	public RadioButton mRadioButton_2;
	public RadioGroup mRadioGroup_1;

	public CheckBox mCheckBox_1;

	public GridView mGridView_1;

	public ProgressBar progressBar_1;

	/**
	 * Looks up a public field whose name equals id exactly; for example, setValue("mTextView_3",
	 * v) sets mTextView_3. An unknown name or a view of the wrong type throws inside reflection.
	 * That exception is printed and ignored, and the field is left unchanged.
	 */
	public void setValue(String id, View view) {
		try {
			this.getClass().getField(id).set(this, view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
