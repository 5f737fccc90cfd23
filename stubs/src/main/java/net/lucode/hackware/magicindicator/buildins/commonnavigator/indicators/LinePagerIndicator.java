// Stand-in for CommonNavigator's line indicator: a bar along the bottom under the selected tab.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {

    private final Paint paint = new Paint();
    private int spanLeft;
    private int spanRight;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    /**
     * Only the first colour is used; the library blends between the given colours while paging.
     */
    public void setColors(int... colors) {
        paint.setColor(colors[0]);
        invalidate();
    }

    @Override
    public void onSelectedSpanChanged(int left, int right) {
        spanLeft = left;
        spanRight = right;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(spanLeft, getHeight() - height, spanRight, getHeight(), paint);
    }
}
