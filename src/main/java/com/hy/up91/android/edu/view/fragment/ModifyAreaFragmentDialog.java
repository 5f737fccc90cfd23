/*
 * Builds a two-level province and city picker from the cached area strings, splitting each one at
 * its first run of whitespace into a province and an optional city. Tapping a province tells the
 * host, refills the city list and keeps the dialog open. If that province has no cities, the
 * dialog closes and reports the province alone. Tapping a city reports the city, then the joined
 * "province city". The host activity must implement OnAreaModifyListener, because it is cast
 * without a check.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.nd.android.lesson.course.area.AreaCache;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Province then city from the cached areas ("province city"); confirm hands "province city" to the host. */
public class ModifyAreaFragmentDialog extends EduBaseFragmentDialog implements AdapterView.OnItemClickListener {

    /**
     * Maps each province to its cities, ordered by first appearance so the province list keeps
     * AreaCache order; a province seen only as a bare entry maps to an empty list.
     */
    private final Map<String, List<String>> areas = new LinkedHashMap<String, List<String>>();
    /**
     * Backing list of cityAdapter, changed in place so the adapter shows new cities after
     * notifyDataSetChanged.
     */
    private final List<String> cities = new ArrayList<String>();
    private ArrayAdapter<String> cityAdapter;
    /**
     * Last tapped province, used as the prefix when a city is picked.
     */
    private String province;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_modify_area;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Bottom_dialog);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        for (String area : AreaCache.getAreas()) {
            // Limit 2 keeps everything after the first whitespace run as the city: "A  B C" gives
            // ["A", "B C"], while "A" gives ["A"].
            String[] parts = area.trim().split("\\s+", 2);
            // Repeated provinces merge into one key, but a repeated city is added twice.
            if (!areas.containsKey(parts[0])) {
                areas.put(parts[0], new ArrayList<String>());
            }
            if (parts.length > 1) {
                areas.get(parts[0]).add(parts[1]);
            }
        }
        ListView provinceList = findView(R.id.lv_area_province);
        // The keys are copied into a new list once, so the province rows are fixed after this.
        provinceList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>(areas.keySet())));
        provinceList.setOnItemClickListener(this);
        ListView cityList = findView(R.id.lv_area_city);
        cityAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, cities);
        cityList.setAdapter(cityAdapter);
        // Both lists share this listener, and onItemClick tells them apart by the parent's id.
        cityList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OnAreaModifyListener listener = (OnAreaModifyListener) getActivity();
        String value = (String) parent.getItemAtPosition(position);
        if (parent.getId() == R.id.lv_area_province) {
            province = value;
            listener.onFirstValueSelected(value);
            cities.clear();
            // Cannot be null, because value came from the map's own key set.
            cities.addAll(areas.get(value));
            cityAdapter.notifyDataSetChanged();
            // Stay open for a city choice; with no cities, fall through and finish with the
            // province alone.
            if (!cities.isEmpty()) {
                return;
            }
        } else {
            listener.onSecondValueSelected(value);
        }
        dismissAllowingStateLoss();
        // Province "A" with city "B" reports "A B"; a province with no cities reports just "A".
        listener.onAreaModified(parent.getId() == R.id.lv_area_province ? value : province + " " + value);
    }

    public interface OnAreaModifyListener {
        void onFirstValueSelected(String str);

        void onSecondValueSelected(String str);

        void onAreaModified(String str);
    }
}
