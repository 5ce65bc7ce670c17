/*
 * Shows a list of questionnaires parsed from a JSON string, or a no-data text when the list is
 * empty, and opens a detail screen for the tapped item. parseQuestionnaires must fill the shared
 * questionnaires list before onCreateView runs, because onCreateView calls setupListView, which
 * reads the list's size. updateQuestionnaires later replaces the list and rebuilds the adapter.
 */
package com.soltebex.njglyyBoneSurgery_patient.questionnaire.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.fast.gofast.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.questionnaire.adapter.QuestionnaireAdapter;
import com.soltebex.njglyyBoneSurgery_patient.questionnaire.activity.QuestionnaireDetailActivity;
import com.soltebex.njglyyBoneSurgery_patient.questionnaire.model.Questionnaire;

import java.util.List;

public class QuestionnairFragment extends Fragment {

    private ListView listView;
    private QuestionnaireAdapter adapter;
    private TextView noDataView;
    // 问卷列表
    private List<Questionnaire> questionnaires;

    /**
     * Builds a fresh adapter over the current list on each call. It then toggles visibility so
     * exactly one of the list or the no-data view shows; a list of size 0 hides the list.
     */
    public void setupListView() {
        adapter = new QuestionnaireAdapter(getActivity(), questionnaires);
        listView.setAdapter(adapter);
        if (questionnaires.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), QuestionnaireDetailActivity.class);
                // Each extra becomes a String by appending an empty string, so a category of 2
                // arrives as "2". The click reads the same questionnaires list the adapter was
                // built from, so position indexes it directly.
                intent.putExtra("key_1", questionnaires.get(position).getCategory() + "");
                intent.putExtra("key_2", questionnaires.get(position).getVisit_id() + "");
                intent.putExtra("isconfirmed", questionnaires.get(position).getIsconfirmed() + "");
                startActivityForResult(intent, 50);
            }
        });
    }

    public void parseQuestionnaires(String str) {
        questionnaires = GsonUtil.fromJson(str, new TypeToken<List<Questionnaire>>() {
        });
    }

    /**
     * Call this only after onCreateView, since adapter and listView must exist. Like setupListView
     * it switches between the list and the no-data view.
     */
    public void updateQuestionnaires(String str) {
        // The old adapter is cleared before the list is replaced; setupListView then attaches a
        // new adapter built from the new list.
        adapter.clear();
        questionnaires = GsonUtil.fromJson(str, new TypeToken<List<Questionnaire>>() {
        });
        setupListView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_questionnair, container, false);
        listView = (ListView) view.findViewById(R.id.lv_questionnair);
        noDataView = (TextView) view.findViewById(R.id.tv_nodata);
        setupListView();
        return view;
    }
}
