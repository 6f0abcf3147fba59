// Stand-in for MPAndroidChart's DataSet: entries, a label and colours.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class DataSet<E extends Entry> implements IDataSet<E> {
    private final List<E> values;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();

    public DataSet(List<E> values, String label) {
        this.values = values == null ? new ArrayList<E>() : values;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    @Override
    public List<E> getValues() { return values; }

    @Override
    public String getLabel() { return label; }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int c : colors) this.colors.add(c);
    }

    @Override
    public int getColor(int index) { return colors.get(index % colors.size()); }
}
