/*
 * Builds a note filter from three spinners (note type, first-level catalog and second-level
 * catalog) and hides the fourth slot of the shared layout. Catalog data arrives as a serialized
 * CatalogName argument, so newInstance must be given it. Choosing a first-level catalog rebuilds
 * the second-level spinner from the catalog map. On confirm the choice becomes a
 * MyNoteSelectionCondition stored in an ObjectCache keyed per account and user; the dialog then
 * closes, and an EventBus string event tells listeners to reload.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.hy.up91.android.edu.model.MyNoteSelectionCondition;
import com.hy.up91.android.edu.service.model.note.CatalogName;
import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Note type and, for type 2, first and second level catalog ("CATALOG_NAME"). Confirm saves the
 * condition under the note list's key and posts "my_note_select_condition_change".
 */
public class FilterMyNoteFragmentDialog extends EduBaseFragmentDialog implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    private Spinner typeSpinner, firstSpinner, secondSpinner;
    private String[] typeNames;
    private CatalogName catalogName;
    /**
     * Each list runs parallel to its catalog spinner minus the leading unlimited entry, so spinner
     * position p is item p-1.
     */
    private final List<CatalogName.CatalogNameItem> firstItems = new ArrayList<CatalogName.CatalogNameItem>();
    private final List<CatalogName.CatalogNameItem> secondItems = new ArrayList<CatalogName.CatalogNameItem>();

    public static FilterMyNoteFragmentDialog newInstance(Bundle args) {
        FilterMyNoteFragmentDialog dialog = new FilterMyNoteFragmentDialog();
        dialog.setArguments(args);
        return dialog;
    }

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
        catalogName = (CatalogName) getArguments().getSerializable("CATALOG_NAME");
        typeNames = getResources().getStringArray(R.array.filter_note_types);
        // The type spinner has no unlimited entry; its position is the note type itself.
        typeSpinner = spinner(R.id.sp_filter_1, Arrays.asList(typeNames));
        firstItems.addAll(catalogName.getFirstCatalogNameList());
        firstSpinner = spinner(R.id.sp_filter_2, names(firstItems));
        firstSpinner.setOnItemSelectedListener(this);
        secondSpinner = spinner(R.id.sp_filter_3, names(secondItems));
        findView(R.id.sp_filter_4).setVisibility(View.GONE);
        findView(R.id.tv_filter_confirm).setOnClickListener(this);
    }

    /**
     * Entry 0 is always the unlimited label, so an empty list still yields a one-entry spinner.
     */
    private List<String> names(List<CatalogName.CatalogNameItem> items) {
        List<String> names = new ArrayList<String>();
        names.add(getString(R.string.filter_unlimited));
        for (CatalogName.CatalogNameItem item : items) {
            names.add(item.getCatalogName());
        }
        return names;
    }

    private Spinner spinner(int id, List<String> items) {
        Spinner spinner = findView(id);
        spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, items));
        return spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        secondItems.clear();
        // Position 0 (unlimited), or a first-level name with no map entry, leaves the second list
        // empty. Example: position 2 looks up the map by the name of firstItems[1].
        if (position > 0 && catalogName.getSecondCatalogNameMap().get(firstItems.get(position - 1).getCatalogName()) != null) {
            secondItems.addAll(catalogName.getSecondCatalogNameMap().get(firstItems.get(position - 1).getCatalogName()));
        }
        // A new adapter starts the second spinner over at position 0, so a stale second choice
        // cannot pair with a new first one.
        spinner(R.id.sp_filter_3, names(secondItems));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        MyNoteSelectionCondition condition = new MyNoteSelectionCondition();
        int type = typeSpinner.getSelectedItemPosition();
        condition.setNoteType(type);
        condition.setNoteTypeName(typeNames[type]);
        int first = firstSpinner.getSelectedItemPosition();
        int second = secondSpinner.getSelectedItemPosition();
        // Catalogs count only for note type 2. The id is the second-level item's when one is
        // chosen, otherwise the first-level item's. Example: first position 2 and second position
        // 1 set both names and end with the id of secondItems[0].
        if (type == 2 && first > 0) {
            condition.setFirstCatalogName(firstItems.get(first - 1).getCatalogName());
            condition.setCatalogId(firstItems.get(first - 1).getCatalogId());
            if (second > 0) {
                condition.setSecondCatalogName(secondItems.get(second - 1).getCatalogName());
                condition.setCatalogId(secondItems.get(second - 1).getCatalogId());
            }
        }
        // The account id and user id are joined with "_", so each user keeps a separate condition.
        String key = "MY_NOTE_SELECTION_CONDITION" + AssistModule.INSTANCE.getUserState().getAccountId() + "_"
                + AssistModule.INSTANCE.getUserState().getUserId();
        new ObjectCache<String, MyNoteSelectionCondition>(AppContextHolder.getContext(),
                "MY_NOTE_SELECTION_CONDITION", MyNoteSelectionCondition.class).put(key, condition);
        // The condition is stored before the event is posted, so listeners that read the cache on
        // the event see the new choice.
        dismissAllowingStateLoss();
        EventBus.post("my_note_select_condition_change");
    }
}
