/*
 * Declares how the photograph screen and its presenter talk to each other. The presenter drives
 * View to show the camera preview, taken photos, questions, answer counts, loading and errors. The
 * view calls Presenter to take or upload pictures, submit, reset and release.
 */
package com.hy.up91.android.edu.photograph;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.widget.FrameLayout;

import com.nd.android.lesson.course.detail.BaseView;
import com.up91.android.exercise.service.model.question.SimpleQuestion;

import java.util.List;

/**
 * @类 ClassName:PhotographContract
 */

public class PhotographContract {
    interface View extends BaseView<PhotographContract.Presenter> {
        void showRetryDialog();
        /**
         * 显示拍摄的照片
         *
         * @param photo
         */
        void showPhoto(Bitmap photo);

        void setupPreview(FrameLayout.LayoutParams layoutParams, Camera mCamera);

        void showError(String message);

        /**
         * 设置试题列表
         */
        void setQuestions(List<SimpleQuestion> result);

        /**
         * isDone is true once the number of recognized sheets equals the paper's answer sheet
         * count. The three counts are the presenter's running totals.
         */
        void updateAnswerStats(boolean isDone, int answerTotal, int blankCount, int invalidCount);

        void showLoading();

        void hideLoading();

        void dismissDialogs();
    }

    interface Presenter {
        void takePicture();

        void submitResult(Activity context);

        void uploadPictures(String[] results);

        void release();

        void reset();
    }


}
