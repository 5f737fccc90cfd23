/*
 * Screen side of the photograph contract. initData creates a PhotographPresenter with this view
 * and the paper from the intent, and the presenter field is set only through setPresenter. The
 * presenter drives the screen through setupPreview, showPhoto, setQuestions, updateAnswerStats,
 * the loading methods and the retry dialog. Clicks go back to it as takePicture and submitResult.
 * Submit stays disabled until a stats update reports the sheets done. onDestroy closes the dialog
 * and releases the presenter.
 */
package com.hy.up91.android.edu.photograph;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.up591.android.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.question.SimpleQuestion;

import java.util.List;

/**
 * Photographs a paper's answer sheets: preview, shutter, recognised counts and submit.
 */
public class PhotographActivity extends EduBaseActivity implements PhotographContract.View, View.OnClickListener {

    private PhotographContract.Presenter presenter;
    private Camera camera;
    private ImageView photoView;
    private TextView errorView;
    private View shutterButton;
    private View submitButton;
    private AlertDialog retryDialog;

    public static void start(Activity activity, Paper paper) {
        activity.startActivity(new Intent(activity, PhotographActivity.class).putExtra("paper", paper));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photograph;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ((TextView) findView(R.id.tv_page_title)).setText(R.string.photograph_title);
        photoView = findView(R.id.iv_photograph_photo);
        errorView = findView(R.id.tv_photograph_error);
        shutterButton = findView(R.id.btn_photograph_shutter);
        submitButton = findView(R.id.btn_photograph_submit);
        findView(R.id.tv_page_back).setOnClickListener(this);
        shutterButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Stays off until updateAnswerStats reports isDone.
        submitButton.setEnabled(false);
        // If creating the presenter throws, the page falls back to the no-camera state: the
        // shutter is disabled and the unavailable message is shown. presenter can then stay null,
        // which is why onDestroy checks it.
        try {
            new PhotographPresenter(this, (Paper) getIntent().getSerializableExtra("paper"));
        } catch (RuntimeException e) {
            setupPreview(null, null);
        }
    }

    @Override
    public void setPresenter(PhotographContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setupPreview(FrameLayout.LayoutParams layoutParams, Camera mCamera) {
        camera = mCamera;
        // The shutter works only with a camera. A null camera shows the error and adds no preview
        // surface.
        shutterButton.setEnabled(mCamera != null);
        if (mCamera == null) {
            showError(getString(R.string.photograph_camera_unavailable));
            return;
        }
        SurfaceView surfaceView = new SurfaceView(this);
        // The preview can start only once the surface exists. A failure while attaching or
        // starting it shows the same unavailable message.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                } catch (Exception e) {
                    showError(getString(R.string.photograph_camera_unavailable));
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        ((FrameLayout) findView(R.id.fl_photograph_preview)).addView(surfaceView, 0, layoutParams);
    }

    // Back to the live preview for the next or a repeated shot.
    private void resumePreview() {
        photoView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // camera is null when no preview was set up; in that case only the photo and error views
        // are hidden.
        if (camera != null) {
            camera.startPreview();
        }
    }

    @Override
    public void showPhoto(Bitmap photo) {
        photoView.setImageBitmap(photo);
        photoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setQuestions(List<SimpleQuestion> result) {
        ((TextView) findView(R.id.tv_photograph_question_count)).setText(
                getString(R.string.photograph_question_count, result == null ? 0 : result.size()));
    }

    @Override
    public void updateAnswerStats(boolean isDone, int answerTotal, int blankCount, int invalidCount) {
        ((TextView) findView(R.id.tv_photograph_stats)).setText(
                getString(R.string.photograph_stats, answerTotal, blankCount, invalidCount));
        // If not done, the counts are shown and the live preview resumes for another shot. If
        // done, submit is enabled and the shutter is locked.
        submitButton.setEnabled(isDone);
        if (isDone) {
            shutterButton.setEnabled(false);
        } else {
            resumePreview();
        }
    }

    @Override
    public void showRetryDialog() {
        // Only one retry dialog exists at a time, because any earlier one is closed first.
        dismissDialogs();
        retryDialog = new AlertDialog.Builder(this).setMessage(R.string.photograph_retry_message)
                .setPositiveButton(R.string.photograph_retake, (dialog, which) -> {
                    // Retake resets the presenter and then restarts the preview. Cancel only
                    // closes the dialog.
                    presenter.reset();
                    resumePreview();
                })
                .setNegativeButton(R.string.viewa_cancel, null).show();
    }

    @Override
    public void showLoading() {
        findView(R.id.pb_photograph_loading).setVisibility(View.VISIBLE);
        shutterButton.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        findView(R.id.pb_photograph_loading).setVisibility(View.GONE);
        // Same rule as setupPreview: the shutter comes back after loading only when a camera
        // exists.
        shutterButton.setEnabled(camera != null);
    }

    @Override
    public void dismissDialogs() {
        if (retryDialog != null) {
            retryDialog.dismiss();
            retryDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_page_back) {
            finish();
        } else if (id == R.id.btn_photograph_shutter) {
            errorView.setVisibility(View.GONE);
            presenter.takePicture();
        } else {
            presenter.submitResult(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity is torn down. The presenter is released only if
        // one was set.
        dismissDialogs();
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }
}
