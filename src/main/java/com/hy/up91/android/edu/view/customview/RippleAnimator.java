/*
 * Draws a looping ripple animation clipped to the rectangle given to setBounds. While running,
 * each 2000 ms cycle paints a background color and overlapping circles growing from the centre,
 * and the owning view is invalidated every frame. After stop, drawing continues for 1000 ms inside
 * a layer over a centre band that widens, then ends. setProgress shows a filled centre circle
 * whose radius is progress times half the width.
 */
package com.hy.up91.android.edu.view.customview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Draws a looping ripple progress animation into the bounds of a view.
 */
final class RippleAnimator {

  private static final int DURATION = 2000;
  private static final int COLOR_DARK = 0xB3000000;
  private static final int COLOR_FAINT = 0x1A000000;
  private static final int COLOR_LIGHT = 0x4D000000;
  private static final int COLOR_TRANSPARENT = 0x80000000;
  private final Paint paint = new Paint();
  private final RectF rect = new RectF();
  private Rect bounds = new Rect();
  /**
   * startTime is the origin of the ripple cycle; stopTime is non-zero only while the post-stop
   * phase lasts.
   */
  private long startTime;
  private long stopTime;
  private float progress;
  private boolean running;
  private static final Interpolator interpolator =
      Interpolators.createInterpolator();
  private int colorDark;
  private int colorTransparent;
  private int colorLight;
  private int colorFaint;
  private View view;

  /**
   * Creates an animator that invalidates the given view while running.
   */
  public RippleAnimator(View view) {
    this.view = view;
    colorDark = COLOR_DARK;
    colorTransparent = COLOR_TRANSPARENT;
    colorLight = COLOR_LIGHT;
    colorFaint = COLOR_FAINT;
  }

  void setProgress(float value) {
    progress = value;
    startTime = 0;
    ViewCompat.postInvalidateOnAnimation(view);
  }

  void start() {
    if (!running) {
      progress = 0;
      startTime = AnimationUtils.currentAnimationTimeMillis();
      running = true;
      view.postInvalidate();
    }
  }

  void stop() {
    if (running) {
      progress = 0;
      stopTime = AnimationUtils.currentAnimationTimeMillis();
      running = false;
      view.postInvalidate();
    }
  }

  void draw(Canvas canvas) {
    boolean slide = false;
    final int width = bounds.width();
    final int height = bounds.height();
    // x is half the width counted from 0 rather than from bounds.left, and y is the vertical
    // centre of the bounds.
    final int x = width / 2;
    final int y = bounds.bottom - height / 2;
    int saveCount = canvas.save();
    canvas.clipRect(bounds);
    if (running || stopTime > 0) {
      final long now = AnimationUtils.currentAnimationTimeMillis();
      // time is the position within the cycle as a percentage. For example, 500 ms after startTime
      // gives time 25, and 2500 ms gives cycles 1 and time 25 again.
      final long position = (now - startTime) % DURATION;
      final long cycles = (now - startTime) / DURATION;
      final float time = position / (DURATION / (float) 100);
      if (!running) {
        // value runs from 0 to just under 1 across the 1000 ms after stop. Once 1000 ms have
        // passed, stopTime is cleared and the canvas restored with nothing drawn, so no further
        // frames are requested.
        final long stopPosition = (now - stopTime) % 1000;
        final float value = stopPosition / (1000 / (float) 100) / 100;
        if (now - stopTime >= 1000) {
          stopTime = 0;
          canvas.restoreToCount(saveCount);
          return;
        }
        final float offset = x * interpolator.getInterpolation(value);
        rect.set(x - offset, 0, x + offset, height);
        canvas.saveLayerAlpha(rect, 0, 0);
        slide = true;
      }
      // draw background color
      if (cycles == 0) {
        // The first cycle always uses the dark background; later cycles change color every quarter
        // cycle.
        canvas.drawColor(colorDark);
      } else if (time >= 0 && time < 25) {
        canvas.drawColor(colorFaint);
      } else if (time >= 25 && time < 50) {
        canvas.drawColor(colorDark);
      } else if (time >= 50 && time < 75) {
        canvas.drawColor(colorTransparent);
      } else {
        canvas.drawColor(colorLight);
      }
      // draw the animation ripple
      if (time >= 0 && time <= 25) {
        // Each ripple maps a 50-point window of time onto 0..1. The dark window wraps round the
        // cycle end: 0..0.5 at time 75..100, then 0.5..1 at time 0..25. At time 30, the
        // transparent ripple is at 0.6 and the light one at 0.1.
        float value = (time + 25) * 2 / 100;
        drawRipple(canvas, x, y, colorDark, value);
      }
      if (time >= 0 && time <= 50) {
        float value = (time) * 2 / 100;
        drawRipple(canvas, x, y, colorTransparent, value);
      }
      if (time >= 25 && time <= 75) {
        float value = (time - 25) * 2 / 100;
        drawRipple(canvas, x, y, colorLight, value);
      }
      if (time >= 50 && time <= 100) {
        float value = (time - 50) * 2 / 100;
        drawRipple(canvas, x, y, colorFaint, value);
      }
      if (time >= 75 && time <= 100) {
        float value = (time - 75) * 2 / 100;
        drawRipple(canvas, x, y, colorDark, value);
      }
      // draw the user center ripple
      if (progress > 0 && slide) {
        // The centre circle is drawn after the stop layer is restored, on a fresh clipped save, so
        // it sits outside the widening band's layer.
        canvas.restoreToCount(saveCount);
        saveCount = canvas.save();
        canvas.clipRect(bounds);
        drawCenterCircle(canvas, x, y);
      }
      // Requesting the next frame keeps drawing going while running or during the stop phase.
      ViewCompat.postInvalidateOnAnimation(view);
    } else if (progress > 0 && progress <= 1) {
      drawCenterCircle(canvas, x, y);
    }
    canvas.restoreToCount(saveCount);
  }

  private void drawCenterCircle(Canvas canvas, final int x, final int y) {
    paint.setColor(colorDark);
    canvas.drawCircle(x, y, progress * x, paint);
  }

  private void drawRipple(Canvas canvas, float x, float y, int color,
      float value) {
    paint.setColor(color);
    canvas.save();
    canvas.translate(x, y);
    float scale = interpolator.getInterpolation(value);
    canvas.scale(scale, scale);
    // The circle has radius x in translated space, so its drawn radius is x times the interpolated
    // scale.
    canvas.drawCircle(0, 0, x, paint);
    canvas.restore();
  }

  void setBounds(int left, int top, int right, int bottom) {
    bounds.left = left;
    bounds.top = top;
    bounds.right = right;
    bounds.bottom = bottom;
  }
}
