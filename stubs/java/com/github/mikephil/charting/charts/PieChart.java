// Stand-in for MPAndroidChart's PieChart: one arc per entry in the set's colours, labelled with
// the entry's label and its value (or its percent of the total when percent values are on).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }

    public boolean isUsePercentValuesEnabled() { return usePercentValues; }

    @Override
    protected void drawData(Canvas canvas, PieData data) {
        PieDataSet set = data.getDataSet();
        float total = 0;
        for (PieEntry e : set.getValues()) total += e.getValue();
        if (total <= 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.8f;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float angle = -90;
        int i = 0;
        for (PieEntry e : set.getValues()) {
            float sweep = e.getValue() / total * 360;
            paint.setColor(set.getColor(i++));
            // Each slice is a full wedge to the centre, so the pie has no hole, unlike
            // MPAndroidChart, whose PieChart draws a centre hole by default.
            canvas.drawArc(oval, angle, sweep, true, paint);
            double mid = Math.toRadians(angle + sweep / 2);
            String value = usePercentValues ? Math.round(e.getValue() / total * 1000) / 10f + " %" : String.valueOf(e.getValue());
            paint.setColor(Color.BLACK);
            canvas.drawText(e.getLabel() + " " + value, cx + (float) Math.cos(mid) * r * 0.6f, cy + (float) Math.sin(mid) * r * 0.6f, paint);
            angle += sweep;
        }
    }
}
