// Stand-in for MPAndroidChart's base of bar and line charts: x axis below, left y axis, and the
// mapping of values to pixels. The x labels sit on ticks, or between them when centred.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * The right axis is kept only for its settings and is never drawn, while MPAndroidChart draws
     * a right axis as well unless it is disabled.
     */
    private final YAxis axisRight = new YAxis();
    private float minX, maxX, minY, maxY, left, top, right, bottom;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }

    /** How far the data reaches past its first and last x (half a bar for bar charts). */
    protected abstract float xOverhang(T data);

    protected abstract void drawValues(Canvas canvas, T data);

    protected float px(float x) { return left + (x - minX) / (maxX - minX) * (right - left); }

    protected float py(float y) { return bottom - (y - minY) / (maxY - minY) * (bottom - top); }

    @Override
    protected void drawData(Canvas canvas, T data) {
        float over = xOverhang(data);
        minX = xAxis.getAxisMinimum(data.getXMin() - over);
        maxX = xAxis.getAxisMaximum(data.getXMax() + over);
        minY = axisLeft.getAxisMinimum(Math.min(0, data.getYMin()));
        maxY = axisLeft.getAxisMaximum(data.getYMax());
        float labelsMaxX = maxX;
        if (maxX <= minX) maxX = minX + 1;
        if (maxY <= minY) maxY = minY + 1;
        float text = paint.getTextSize();
        left = getPaddingLeft() + (axisLeft.isEnabled() ? text * 3 : 0);
        top = getPaddingTop() + text;
        right = getWidth() - getPaddingRight() - text;
        bottom = getHeight() - getPaddingBottom() - text * 2;

        // Only the axis lines and labels are drawn, with no grid lines, unlike MPAndroidChart,
        // which draws grid lines by default.
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(1);
        canvas.drawLine(left, bottom, right, bottom, paint);
        if (axisLeft.isEnabled()) {
            canvas.drawLine(left, top, left, bottom, paint);
            int n = Math.max(axisLeft.getLabelCount() - 1, 1);
            for (int i = 0; i <= n; i++) {
                float y = minY + i * (maxY - minY) / n;
                canvas.drawText(axisLeft.getFormattedLabel(y), getPaddingLeft(), py(y), paint);
            }
        }
        if (xAxis.isEnabled()) {
            float step = (labelsMaxX - minX) / Math.max(xAxis.getLabelCount(), 1);
            float g = xAxis.getGranularity();
            if (g > 0) step = Math.max(g, (float) Math.ceil(step / g) * g);
            boolean center = xAxis.isCenterAxisLabelsEnabled();
            for (float x = minX; step > 0 && x <= labelsMaxX + 1e-4f && !(center && x + step > labelsMaxX + 1e-4f); x += step) {
                canvas.drawText(xAxis.getFormattedLabel(x), px(center ? x + step / 2 : x), bottom + text * 1.5f, paint);
            }
            if (step <= 0) canvas.drawText(xAxis.getFormattedLabel(minX), px(minX), bottom + text * 1.5f, paint);
        }
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        drawValues(canvas, data);
        canvas.restore();
    }
}
