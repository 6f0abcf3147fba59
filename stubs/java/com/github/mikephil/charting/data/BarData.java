// Stand-in for MPAndroidChart's BarData: bar data sets, their bar width and grouping.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(new ArrayList<>(Arrays.asList(dataSets)));
    }

    public void setBarWidth(float width) { barWidth = width; }
    public float getBarWidth() { return barWidth; }

    /**
     * Places the i-th entry of every set side by side in group i. A group is groupSpace plus one
     * (barWidth + barSpace) per set wide; groups follow each other from fromX, and the bars of a
     * group start groupSpace / 2 after its start. Bar x values are the bars' centres.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int sets = getDataSetCount();
        float groupWidth = groupSpace + sets * (barWidth + barSpace);
        for (int s = 0; s < sets; s++) {
            int i = 0;
            for (BarEntry e : getDataSetByIndex(s).getValues()) {
                e.setX(fromX + i++ * groupWidth + groupSpace / 2 + s * (barWidth + barSpace) + barSpace / 2 + barWidth / 2);
            }
        }
        notifyDataChanged();
    }
}
