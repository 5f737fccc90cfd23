/*
 * Shows a bottom sheet of download positions supplied by PositionAdapter. Picking an item closes
 * the sheet and notifies the listener given to setListener. Tapping cancel or the root layout only
 * closes it. initViews binds the views, then sets up the list and the click handlers.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.view.adapter.PositionAdapter;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up591.android.R;

public class DownloadPositionFragment extends AssistDialogFragment implements View.OnClickListener,
        PositionAdapter.OnItemClickListener {

    TextView cancelView;
    RecyclerView recyclerView;
    LinearLayout rootLayout;
    /**
     * Must be set through setListener before an item is picked, because onItemClick calls it with
     * no null check.
     */
    OnPositionSelectedListener listener;

    public void setListener (OnPositionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId () {
        return R.layout.fragment_download_position;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Bottom_dialog);
        setCancelable(true);
    }

    @Override
    protected void initViews (Bundle savedInstanceState) {
        cancelView = $(R.id.tv_download_position_cancle);
        recyclerView = $(R.id.rv_download_position);
        rootLayout = $(R.id.ll_share_root);
        setupRecyclerView();
        setupClickListeners();
    }

    private void setupRecyclerView () {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets this fragment as its item listener, so item taps arrive in onItemClick.
        PositionAdapter adapter = new PositionAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
    }

    private void setupClickListeners () {
        cancelView.setOnClickListener(this);
        // Clicks on ll_share_root also dismiss, as onClick ignores which view was hit.
        rootLayout.setOnClickListener(this);
    }

    @Override
    protected int getAnimStyle () {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick (View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onItemClick () {
        // Dismisses before notifying; the callback carries no argument, so the listener learns
        // that a choice was made but not which one.
        dismissAllowingStateLoss();
        listener.onPositionSelected();
    }

    public interface OnPositionSelectedListener {
        void onPositionSelected ();
    }
}
