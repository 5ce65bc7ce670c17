/*
 * Shows a searchable list of experts fetched from the server and opens a detail screen for the
 * tapped one. initData requests the list; on success it replaces allExperts and copies it into
 * displayList, the list handed to the adapter, and on error or failure it hides the list and shows
 * noDataView, which repeats the request when tapped. Each change in the search box rebuilds
 * displayList from allExperts, either in full or through filterExperts, and notifies the adapter.
 * Item clicks index into displayList, so a position refers to the expert currently shown.
 */
package com.soltebex.njglyyBoneSurgery_patient.expert.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.fast.gofast.http.HttpClient;
import com.zalveno.fast.gofast.http.callback.RequestCallback;
import com.zalveno.fast.gofast.http.response.ResponseParser;
import com.zalveno.fast.gofast.viewutils.CleanableEditText;
import com.google.gson.reflect.TypeToken;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Param;
import com.soltebex.njglyyBoneSurgery_patient.common.util.LogUtil;
import com.soltebex.njglyyBoneSurgery_patient.expert.adapter.ExpertListAdapter;
import com.soltebex.njglyyBoneSurgery_patient.expert.model.ExpertList;
import com.soltebex.njglyyBoneSurgery_patient.expert.util.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家列表
 */
public class ExpertActivity extends BaseActivity {
    private CleanableEditText searchEdit;
    private TextView noDataView;
    private ListView listView;

    private PinyinHelper pinyinHelper;

    private ExpertListAdapter adapter;

    /**
     * Backing list given to the adapter; the code here only clears and refills it in place and
     * never reassigns it.
     */
    private List<ExpertList> displayList = new ArrayList<>();
    /**
     * Latest full result of the request; it is reassigned on each successful response.
     */
    private List<ExpertList> allExperts = new ArrayList<>();
    /**
     * Scratch output of filterExperts, cleared and reused on every call.
     */
    private List<ExpertList> filteredList = new ArrayList<>();

    /**
     * 按姓名或拼音前缀筛选专家
     */
    private void filterExperts(List<ExpertList> list, String txt) {
        filteredList.clear();
        // An expert matches if the upper-cased name contains the key anywhere, or if the string
        // from pinyinHelper.getPinyin, upper-cased, starts with it; for example the input "zh"
        // becomes "ZH" and matches any expert whose pinyin string begins with ZH. pinyinHelper
        // must already be set, which initViews does.
        String key = txt.toUpperCase();
        for (ExpertList expertList : list) {
            if (expertList.getName().toUpperCase().indexOf(key) != -1 ||
                    pinyinHelper.getPinyin(expertList.getName()).toUpperCase().startsWith(key)) {
                filteredList.add(expertList);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_expert;
    }

    @Override
    public void initViews() {
        noDataView = (TextView) findViewById(R.id.tv_expert_nodata);
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        searchEdit = (CleanableEditText) findViewById(R.id.cet_expert_search);
        listView = (ListView) findViewById(R.id.lv_expert_content);
        adapter = new ExpertListAdapter(this, displayList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The id is turned into a string because ExpertDetailActivity reads it with
                // getStringExtra("id").
                startActivity(new Intent(ExpertActivity.this, ExpertDetailActivity.class).putExtra("id", displayList.get(position).getId() + ""));
            }
        });
        // Must be set before any text change reaches filterExperts.
        pinyinHelper = PinyinHelper.getInstance();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box shows every expert; otherwise only the matches from filterExperts
                // are shown.
                displayList.clear();
                if (s.length() == 0) {
                    displayList.addAll(allExperts);
                } else {
                    filterExperts(allExperts, s.toString());
                    displayList.addAll(filteredList);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initTitle() {
        titleText.setText(R.string.activity_expert_title);
    }

    @Override
    public void initData() {
        /**
         * 请求专家列表
         */

        Param param = new Param("http://api.hospital.example:18088/v2/expert/experts");

        //无需token
        param.removeToken();

        HttpClient.request(this, param, new RequestCallback() {
            @Override
            public void onSuccess(ResponseParser parser) {
                listView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                LogUtil.logError(parser.getRawJson());
                List<ExpertList> expertListBean = parser.getArray("experts", new TypeToken<List<ExpertList>>() {
                });

                // The full list is shown whatever the search box holds; filtering is applied again
                // only on the next text change.
                displayList.clear();
                // Clearing empties the previous list object before allExperts is pointed at the
                // newly parsed list.
                allExperts.clear();

                allExperts = expertListBean;

                displayList.addAll(allExperts);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable t, boolean netWorkError, boolean serviceError) {
                listView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(ResponseParser parser) {
                listView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        });
    }
}
