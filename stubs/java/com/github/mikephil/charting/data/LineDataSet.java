// Stand-in for MPAndroidChart's LineDataSet. Line width and dot size/colour are drawn; this
// plain renderer has no highlighting, value text or right axis, so those setters are ignored.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private Integer circleColor;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setLineWidth(float width) { lineWidth = width; }
    public void setCircleSize(float radius) { circleRadius = radius; }
    public void setCircleColor(int color) { circleColor = color; }
    public void setAxisDependency(YAxis.AxisDependency dependency) {}
    public void setHighLightColor(int color) {}
    public void setHighlightEnabled(boolean enabled) {}
    public void setValueTextColor(int color) {}
    public void setValueTextSize(float size) {}

    @Override
    public float getLineWidth() { return lineWidth; }

    @Override
    public float getCircleRadius() { return circleRadius; }

    @Override
    public int getCircleColor() { return circleColor != null ? circleColor : getColor(0); }
}
