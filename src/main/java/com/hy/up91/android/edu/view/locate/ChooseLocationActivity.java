/*
 * Shows a single-choice list of exam locations, taken from LocationCache when it is non-empty and
 * otherwise fetched by project id and then cached. A tap saves at once. For a registered user with
 * a cached profile, the choice is sent with UpdatePersonalInfoAction, copying every other field,
 * and the cached profile changes only after success. Unregistered users, or a missing profile,
 * skip the server. It then opens home or returns the choice to the caller that used request code
 * 1013.
 */
package com.hy.up91.android.edu.view.locate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.up91.android.edu.action.UpdatePersonalInfoAction;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.nd.android.lesson.course.cache.PersonalInfoCache;
import com.nd.android.lesson.course.location.LocationCache;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.request.LocationRequest;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSettings;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.PageManager;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Picks the exam location (the profile's exam type) and saves it to the profile. Right after
 * sign-in it then goes home; otherwise it returns it as "exam_type" with result code 1000.
 */
public class ChooseLocationActivity extends EduBaseActivity {

    /**
     * Backing list of adapter, refilled in place by showLocations.
     */
    private final List<String> locations = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    /**
     * Read from the "go_home" extra; also makes back go home instead of returning.
     */
    private boolean goHome;

    public static void start(Activity activity, boolean goHome, String current) {
        Intent intent = new Intent(activity, ChooseLocationActivity.class);
        intent.putExtra("go_home", goHome);
        intent.putExtra("current_location", current);
        activity.startActivityForResult(intent, 1013);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_location;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        goHome = getIntent().getBooleanExtra("go_home", false);
        ((TextView) findView(R.id.tv_page_title)).setText(R.string.choose_location_title);
        findView(R.id.tv_page_back).setOnClickListener(v -> onBackPressed());
        listView = findView(R.id.lv_locations);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, locations);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A single tap saves; there is no separate confirm step.
        listView.setOnItemClickListener((parent, view, position, id) -> saveLocation(locations.get(position)));
        String[] cached = LocationCache.getLocations();
        // A non-empty cache avoids the request; a null or empty cache falls through to fetch.
        if (cached != null && cached.length > 0) {
            showLocations(Arrays.asList(cached));
            return;
        }
        LocationRequest.getLocations(AssistSettings.getInstance().getProjectId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entry -> {
                    // An error entry throws here, so it reaches the error handler below like a
                    // network failure.
                    entry.throwRuntimeExceptionIfError();
                    LocationCache.setLocations(entry.getData());
                    showLocations(entry.getData());
                }, throwable -> showEmpty(String.valueOf(throwable.getMessage())));
    }

    private void showLocations(List<String> items) {
        locations.clear();
        if (items != null) {
            locations.addAll(items);
        }
        adapter.notifyDataSetChanged();
        // Preselects the caller's current location; -1, when absent or null, checks nothing.
        int index = locations.indexOf(getIntent().getStringExtra("current_location"));
        if (index >= 0) {
            listView.setItemChecked(index, true);
        }
        // Shown after the adapter is updated, so an empty result shows the empty text.
        if (locations.isEmpty()) {
            showEmpty(getString(R.string.choose_location_empty));
        }
    }

    private void showEmpty(String text) {
        TextView emptyView = findView(R.id.tv_locations_empty);
        emptyView.setText(text);
        emptyView.setVisibility(View.VISIBLE);
    }

    // A signed-in user's choice goes to the server first; the cached profile follows it.
    private void saveLocation(final String location) {
        final PersonalInfo info = PersonalInfoCache.get();
        // With no cached profile, or an unregistered user, the choice is only applied locally.
        if (info == null || AssistModule.INSTANCE.isNoneRegisterState()) {
            finishWith(info, location);
            return;
        }
        // Disabled so taps cannot start a second save while one is pending; only a failure
        // re-enables it.
        listView.setEnabled(false);
        postAction(new UpdatePersonalInfoAction(info.getNickName(), info.getRealName(), info.getQq(),
                        info.getEmail(), info.getMobile(), info.getCity(), info.getProvince(), info.getSex(), location),
                new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        finishWith(info, location);
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError error) {
                        listView.setEnabled(true);
                        showToast(R.string.choose_location_save_failed);
                    }
                });
    }

    private void finishWith(PersonalInfo info, String location) {
        // A null profile is skipped, but the location is still returned or home still opens.
        if (info != null) {
            info.setExamType(location);
            PersonalInfoCache.save(info);
        }
        if (goHome) {
            openHome();
            return;
        }
        // The cast selects the CharSequence putExtra overload; the stored object is still the
        // String.
        setResult(1000, new Intent().putExtra("exam_type", (CharSequence) location));
        finish();
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivty.class));
        PageManager.INSTANCE.destroyExcept(HomeActivty.class);
        finish();
    }

    @Override
    public void onBackPressed() {
        // After sign-in this is the only page left, so leaving it skips the choice.
        if (goHome) {
            // With goHome set, back also opens home.
            openHome();
        } else {
            super.onBackPressed();
        }
    }
}
