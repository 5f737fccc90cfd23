/*
 * Checks the ripple animator's drawing against a fake clock: background colours through a running
 * cycle, the fade after stop, then a single circle once progress is set. Each frame advances
 * Robolectric's system clock and draws onto a canvas that records calls, and the first recorded
 * call is the background.
 */
package com.hy.up91.android.edu.view.customview;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RippleAnimatorTest {

    private final List<String> drawn = new ArrayList<>();

    private Canvas frame(RippleAnimator ripple, long afterMs) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(afterMs));
        // Only drawColor (as hex ARGB) and drawCircle (as "r" plus the truncated radius) are
        // recorded. Any other drawing leaves no trace.
        Canvas canvas = new Canvas() {
            @Override
            public void drawColor(int color) {
                drawn.add(Integer.toHexString(color));
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn.add("r" + (int) radius);
            }
        };
        // Cleared before each draw, so the list holds one frame's calls only.
        drawn.clear();
        ripple.draw(canvas);
        return canvas;
    }

    @Test
    public void cycleColoursChangeThenSlideEnds() {
        RippleAnimator ripple = new RippleAnimator(new View(RuntimeEnvironment.getApplication()));
        ripple.setBounds(0, 0, 200, 10);
        ripple.start();
        String[] backgrounds = {"b3000000", "1a000000", "b3000000", "80000000", "4d000000"};
        // The steps are relative, so frames fall 100, 2100, 2700, 3300 and 3900 ms after start.
        // The expected colours are black and differ only in the alpha byte.
        long[] steps = {100, 2000, 600, 600, 600};
        for (int i = 0; i < steps.length; i++) {
            frame(ripple, steps[i]);
            assertEquals(backgrounds[i], drawn.get(0));
        }
        ripple.stop();
        frame(ripple, 500);
        assertEquals("1a000000", drawn.get(0));
        // After the slide ends nothing is drawn, and the save count is back at its starting 1.
        assertEquals(1, frame(ripple, 600).getSaveCount());
        assertEquals(0, drawn.size());
        ripple.setProgress(0.5f);
        frame(ripple, 0);
        assertEquals("[r50]", drawn.toString());
    }
}
