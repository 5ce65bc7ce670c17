/*
 * Shows the patient's follow-up visits fetched from the visit query endpoint and opens a detail
 * screen for the tapped visit. initViews binds the visits list to the adapter. initData then
 * refills that same list from the response and notifies the adapter. A tap serializes the chosen
 * visit to JSON and starts VisitDetailActivity. When that screen comes back with result 100, the
 * whole list is requested again.
 */
package com.soltebex.njglyyBoneSurgery_patient.visit.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.fast.gofast.http.HttpClient;
import com.zalveno.fast.gofast.http.callback.ResponseCallback;
import com.zalveno.fast.gofast.http.response.ResponseParser;
import com.zalveno.fast.gofast.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Param;
import com.soltebex.njglyyBoneSurgery_patient.common.util.LogUtil;
import com.soltebex.njglyyBoneSurgery_patient.visit.adapter.VisitAdapter;
import com.soltebex.njglyyBoneSurgery_patient.visit.model.VisitBean;

import java.util.ArrayList;
import java.util.List;

public class VisitActivity extends BaseActivity {
    /**
     * Handed to VisitAdapter in initViews and only refilled in place afterwards, so one list
     * object backs the adapter for the activity's life.
     */
    public List<VisitBean> visits = new ArrayList<>();
    private ListView listView;
    private VisitAdapter adapter;
    private TextView emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_visit;
    }

    @Override
    public void initViews() {
        emptyView = (TextView) findViewById(R.id.tv_nodata);
        listView = (ListView) findViewById(R.id.lv_visit_content);
        adapter = new VisitAdapter(this, visits);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VisitActivity.this, VisitDetailActivity.class);
                // The position indexes visits directly, which lines up with the rows because the
                // adapter was built on this same list; the JSON goes under "visitjson", the key
                // VisitDetailActivity.initVisit parses.
                intent.putExtra("visitjson", GsonUtil.toJson(visits.get(position)));
                // onActivityResult checks only the result code, not this request code.
                startActivityForResult(intent,100);
            }
        });
    }

    @Override
    protected void initTitle() {
        // A non-empty "type" extra selects one title string; a missing or empty one selects the
        // other.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))){
            titleText.setText(R.string.activity_visit_title);
        }else {
            titleText.setText(R.string.activity_personal_return_visit);
        }
    }

    @Override
    public void initData() {
        Param param = new Param("http://backend.example:18088/v2/visit/query");
        param.addRequestParams("act", "section");
        param.addRequestParams("category", "2");
        param.addRequestParams("act", "patients");
        // The request is asynchronous, so the list stays as it was until onSuccess runs.
        HttpClient.request(this, param, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseParser response) {
                LogUtil.logError(response.getRawJson());
                List<VisitBean> temp = response.getArray("visits", new TypeToken<List<VisitBean>>() {
                });
                // Clearing and adding into the existing list, rather than assigning a new one,
                // keeps the adapter's data and the click lookup in step.
                visits.clear();
                visits.addAll(temp);
                adapter.notifyDataSetChanged();
                // An empty result hides the list and shows the no-data text instead.
                if (visits.size()==0) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            // On failure the current list and views are left unchanged.
            @Override
            public void onFailure(ResponseParser response) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the detail screen returns 100 after the confirmation state was changed
        if (resultCode == 100){
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (visits != null){
            visits.clear();
        }
    }
}
