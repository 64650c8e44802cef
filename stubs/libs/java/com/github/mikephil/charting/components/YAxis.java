/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.components), written by this project from the calls the quotation screen
 * (ui/activity/QuotationActivity, ui/view/MyMarkerView) makes; it is not the library's code.
 * A y axis; its labels are drawn beside the plot.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    /** OUTSIDE_CHART, the only position, is where LineChart draws the left axis's labels: left of the plot. */
    public void setPosition(YAxisLabelPosition position) {
    }
}
