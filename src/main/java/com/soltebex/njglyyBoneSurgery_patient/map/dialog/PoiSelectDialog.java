/*
 * Dialog that lists POI search results. Tapping a row closes the dialog and hands the matching
 * PoiItem to the registered listener. The list constructor builds the adapter from the same list
 * that the click handler indexes, so row positions and items line up.
 */
package com.soltebex.njglyyBoneSurgery_patient.map.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.map.adapter.PoiAdapter;

import java.util.List;

/**
 * 搜索列表
 */
public class PoiSelectDialog extends Dialog implements AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {

    private List<PoiItem> poiItems;
    private PoiAdapter adapter;
    protected PoiSelectListener listener;

    public PoiSelectDialog(Context context, int theme) {
        super(context, theme);
    }

    public PoiSelectDialog(Context context, List<PoiItem> poiItems) {
        // Uses the platform's dialog theme.
        this(context, android.R.style.Theme_Dialog);
        // The list is stored as given, and a clicked row's position indexes straight into it.
        this.poiItems = poiItems;
        adapter = new PoiAdapter(context, poiItems);
    }

    public void setListener(PoiSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.routesearch_list_poi);
        ListView listView = (ListView) findViewById(R.id.ListView_nav_search_list_poi);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Dismisses before notifying, so the listener receives a dialog that is already
                // closed together with the item at the clicked row.
                PoiSelectDialog.this.dismiss();
                // listener is not checked for null here, so setListener must be called before the
                // user can tap a row.
                listener.onPoiItemSelected(PoiSelectDialog.this, poiItems.get(position));
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * POI选择监听接口
     */
    public interface PoiSelectListener {
        /**
         * Called once per tapped row, after the dialog has been dismissed.
         */
        public void onPoiItemSelected(PoiSelectDialog dialog, PoiItem poiItem);
    }
}
