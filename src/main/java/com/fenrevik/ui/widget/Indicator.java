package com.fenrevik.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An underline under the current page of the home banner, moved by ViewPagerListener while
 * the pager is swiped. The banner pager has 10000 virtual pages over its images, so the page is
 * taken modulo the image count.
 */
public class Indicator extends View {

    /** The home banner shows two images (R.drawable.b1, b2). */
    private static final int COUNT = 2;

    private final Paint mTrackPaint = new Paint();
    private final Paint mBarPaint = new Paint();
    private int mPosition;
    private float mOffset;

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(0x40000000);
        mBarPaint.setColor(Color.WHITE);
    }

    public void setOffset(int position, float offset) {
        mPosition = position % COUNT;
        mOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float barWidth = width / COUNT;
        canvas.drawRect(0, 0, width, getHeight(), mTrackPaint);
        float left = (mPosition + mOffset) * barWidth;
        canvas.drawRect(left, 0, Math.min(left + barWidth, width), getHeight(), mBarPaint);
        // Swiping from the last image on to the first wraps the bar round to the start.
        if (left + barWidth > width) {
            canvas.drawRect(0, 0, left + barWidth - width, getHeight(), mBarPaint);
        }
    }
}
