// Stand-in for MPAndroidChart's YAxis. Only the left axis is drawn.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }
}
