/*
 * Screen listing MyNotify items in a ListView, built through BaseActivity's hooks for layout,
 * views, title and data. initViews binds a NotifyAdapter to notifyList. initData fills that same
 * list with default-constructed MyNotify entries and tells the adapter to redraw.
 */
package com.soltebex.njglyyBoneSurgery_patient.notify.activity;

import android.widget.ListView;

import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.notify.adapter.NotifyAdapter;
import com.soltebex.njglyyBoneSurgery_patient.notify.model.MyNotify;

import java.util.ArrayList;
import java.util.List;

public class NotifyActivity extends BaseActivity {

    private ListView listView;
    private List<MyNotify> notifyList = new ArrayList<>();
    private NotifyAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_notify;
    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.lv_notify_content);
        adapter = new NotifyAdapter(this, notifyList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initTitle() {
        titleText.setText(R.string.activity_notify_title);
    }

    /**
     * Uses the adapter created in initViews, so it depends on that hook having run first.
     */
    @Override
    public void initData() {
        notifyList.add(new MyNotify());
        notifyList.addAll(notifyList);
        adapter.notifyDataSetChanged();
    }
}
