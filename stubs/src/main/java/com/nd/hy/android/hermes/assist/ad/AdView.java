// Stand-in for the hermes assist library's ad banner: shows the ad items in turn and opens what they link to.
package com.nd.hy.android.hermes.assist.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nd.hy.android.hermes.assist.listener.IJump2CourseDetailsListener;
import com.nd.hy.android.hermes.assist.listener.OnCourseJumpListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;

public class AdView extends ImageView implements View.OnClickListener, Runnable {
    private AdConfig config;
    private int current;
    private IJump2CourseDetailsListener jumpListener;
    private OnCourseJumpListener courseJumpListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setOnClickListener(this);
    }

    // height = width * heightRatio; with autoPlay the next item follows every 4 s
    public void setData(AdConfig config) {
        this.config = config;
        if (config.width > 0 && getLayoutParams() != null) {
            getLayoutParams().height = Math.round(config.width * config.heightRatio);
        }
        removeCallbacks(this);
        show(0);
    }

    public void setiJump2CourseDetailsListener(IJump2CourseDetailsListener listener) {
        jumpListener = listener;
    }

    public void setiJump2CourseDetailsListener(OnCourseJumpListener listener) {
        courseJumpListener = listener;
    }

    private void show(int index) {
        current = index;
        Advertisement.AdvertisementItem item = config.items.get(index);
        setContentDescription(item.title);
        Glide.with(getContext().getApplicationContext()).load(item.imageUrl).into(this);
        if (config.autoPlay && config.items.size() > 1) {
            postDelayed(this, 4000);
        }
    }

    @Override
    public void run() {
        show((current + 1) % config.items.size());
    }

    @Override
    public void onClick(View v) {
        Advertisement.AdvertisementItem item = config.items.get(current);
        if (item.courseId > 0 && jumpListener != null) {
            jumpListener.onJump2CourseDetails(item.courseId, item.title, item.description, null);
        } else if (item.courseId > 0 && courseJumpListener != null) {
            courseJumpListener.onOpenCourse(item.courseId, item.title, item.description, null);
        } else if (item.url != null) {
            AdvertisementActivity.open(getContext(), item.title, item.url);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
