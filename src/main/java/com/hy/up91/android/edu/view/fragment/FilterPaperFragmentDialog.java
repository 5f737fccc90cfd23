/*
 * Builds a paper filter from four spinners: area and year from the serialized Simulate argument,
 * type and status from string arrays. initViews fills the lists and then restores the last saved
 * condition for this user and course. On confirm the positions are turned back into a
 * PaperSelectionCondition, stored under the same key, the dialog closes and an EventBus event is
 * posted. cache and key are set only in initViews, which must run before confirm.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.hy.up91.android.edu.model.PaperSelectionCondition;
import com.hy.up91.android.edu.service.model.module.Simulate;
import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.cache.SimpleCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Area ("simulate" argument), year, type and status of the paper list. Confirm saves the condition
 * under the paper list's key and posts "paper_select_condition_change".
 */
public class FilterPaperFragmentDialog extends EduBaseFragmentDialog implements View.OnClickListener {

    private Spinner areaSpinner, yearSpinner, typeSpinner, statusSpinner;
    /**
     * areaIds and areaNames are parallel lists, and entry 0 is unlimited with id 0.
     */
    private final List<Integer> areaIds = new ArrayList<Integer>();
    private final List<String> areaNames = new ArrayList<String>();
    private final List<String> years = new ArrayList<String>();
    private final List<String> types = new ArrayList<String>();
    private final List<String> statuses = new ArrayList<String>();
    private SimpleCache<String, PaperSelectionCondition> cache;
    private String key;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_filter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonsDialog);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        String unlimited = getString(R.string.filter_unlimited);
        // Example: areas A with id 5 and B with id 9 give areaIds [0, 5, 9], so position 2 stores
        // id 9.
        areaIds.add(0);
        areaNames.add(unlimited);
        Simulate simulate = (Simulate) getArguments().getSerializable("simulate");
        for (Simulate.FilterArea area : simulate.getFilterAreas()) {
            areaIds.add(area.getAreaId());
            areaNames.add(area.getAreaName());
        }
        years.add(unlimited);
        for (Integer y : simulate.getFilterYears()) {
            years.add(String.valueOf(y));
        }
        types.addAll(Arrays.asList(getResources().getStringArray(R.array.filter_paper_types)));
        statuses.addAll(Arrays.asList(getResources().getStringArray(R.array.paperStatus)));
        areaSpinner = spinner(R.id.sp_filter_1, areaNames);
        yearSpinner = spinner(R.id.sp_filter_2, years);
        typeSpinner = spinner(R.id.sp_filter_3, types);
        statusSpinner = spinner(R.id.sp_filter_4, statuses);
        findView(R.id.tv_filter_confirm).setOnClickListener(this);

        // One saved condition per user id and course id.
        key = "PAPER_SELECTION_CONDITION_" + AssistModule.INSTANCE.getUserState().getUserId() + "_"
                + AssistModule.INSTANCE.getUserState().getCourseId();
        cache = new SimpleCache<String, PaperSelectionCondition>(AppContextHolder.getContext(),
                "PAPER_SELECTION_CONDITION_", PaperSelectionCondition.class);
        PaperSelectionCondition saved = cache.get(key);
        if (saved != null) {
            // An area or year no longer offered gives index -1, which is clamped to 0 (unlimited).
            // A saved year of 0 has no "0" entry, so it also lands on unlimited.
            areaSpinner.setSelection(Math.max(0, areaIds.indexOf(saved.getAreaId())));
            yearSpinner.setSelection(Math.max(0, years.indexOf(String.valueOf(saved.getYear()))));
            // Type and status were saved as spinner positions, so they are restored as they are.
            typeSpinner.setSelection(saved.getPaperTypePosition());
            statusSpinner.setSelection(saved.getStatusPosition());
        }
    }

    private Spinner spinner(int id, List<String> items) {
        Spinner spinner = findView(id);
        spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, items));
        return spinner;
    }

    @Override
    public void onClick(View v) {
        PaperSelectionCondition condition = new PaperSelectionCondition();
        int area = areaSpinner.getSelectedItemPosition();
        condition.setAreaId(areaIds.get(area));
        condition.setAreaName(areaNames.get(area));
        int year = yearSpinner.getSelectedItemPosition();
        // Position 0 stores year 0 for unlimited; other entries are parsed back from their text.
        condition.setYear(year == 0 ? 0 : Integer.parseInt(years.get(year)));
        int type = typeSpinner.getSelectedItemPosition();
        condition.setPaperType(type);
        condition.setPaperTypePosition(type);
        condition.setPaperTypeName(types.get(type));
        int status = statusSpinner.getSelectedItemPosition();
        // Status is stored one below its position, so position 0 gives -1. This is the same offset
        // PaperListAdapter uses when it shows statusNames[status + 1].
        condition.setStatus(status - 1);
        condition.setStatusPosition(status);
        cache.put(key, condition);
        // The condition is stored before posting, so listeners that read the cache on the event
        // see this choice.
        dismissAllowingStateLoss();
        EventBus.post("paper_select_condition_change");
    }
}
