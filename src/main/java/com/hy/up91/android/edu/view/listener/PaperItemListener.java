/*
 * Two callbacks that each receive a Paper.
 */
package com.hy.up91.android.edu.view.listener;

import com.up91.android.exercise.service.model.paper.Paper;

public interface PaperItemListener {
    void onPrepareClick(Paper paper);

    void onDownloadedClick(Paper paper);
}
