// Stand-in for MPAndroidChart's BarChart: each entry is drawn as a rectangle in its set's colour.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() { return getData(); }

    @Override
    protected float xOverhang(BarData data) { return data.getBarWidth() / 2; }

    @Override
    protected void drawValues(Canvas canvas, BarData data) {
        float half = data.getBarWidth() / 2;
        for (BarDataSet set : data.getDataSets()) {
            int i = 0;
            for (BarEntry e : set.getValues()) {
                paint.setColor(set.getColor(i++));
                canvas.drawRect(px(e.getX() - half), py(Math.max(0, e.getY())), px(e.getX() + half), py(Math.min(0, e.getY())), paint);
            }
        }
    }
}
