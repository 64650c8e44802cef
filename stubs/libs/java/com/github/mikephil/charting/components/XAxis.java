/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.components), written by this project from the calls the quotation screen
 * (ui/activity/QuotationActivity, ui/view/MyMarkerView) makes; it is not the library's code.
 * The x axis; its labels are drawn under the plot.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private boolean avoidFirstLastClipping;

    /** BOTTOM, the only position, is where LineChart draws the labels. */
    public void setPosition(XAxisPosition position) {
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }

    /** true: the first and last labels are moved inside the chart instead of being cut off. */
    public void setAvoidFirstLastClipping(boolean avoidFirstLastClipping) {
        this.avoidFirstLastClipping = avoidFirstLastClipping;
    }
}
