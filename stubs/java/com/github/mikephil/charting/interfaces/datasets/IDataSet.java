// Stand-in for MPAndroidChart's IDataSet: a labelled list of entries with its colours.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<E extends Entry> {
    List<E> getValues();

    String getLabel();

    /** The colour of the entry at index; colours repeat when there are fewer than entries. */
    int getColor(int index);
}
