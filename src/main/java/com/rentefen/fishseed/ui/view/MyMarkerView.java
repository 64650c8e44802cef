/*
 * A chart marker that shows the highlighted point's price with two decimals above its time, placed
 * centered above the point.
 */
package com.rentefen.fishseed.ui.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.bean.DaysQuotesInfo;

import java.text.DecimalFormat;

/**
 * 自定义View在MPAndroidChart中使用 需要继承MarkerView
 */

public class MyMarkerView extends MarkerView {
    private DecimalFormat format = new DecimalFormat("##0.00");
    private TextView tvContent;

    public MyMarkerView(Context context) {
        super(context, R.layout.view_linechart_marker);
        tvContent = findViewById(R.id.tvMarker);

    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Each entry's data must be a DaysQuotesInfo ArrBean, or this cast fails.
        DaysQuotesInfo.Data.Content.ArrBean data = (DaysQuotesInfo.Data.Content.ArrBean) e.getData();
        // "##0.00" always prints two decimals and at least one integer digit; e.g. 3.5 becomes
        // "¥3.50".
        tvContent.setText(String.format("¥%s\n%s", format.format(e.getY()), data.getTime()));

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    public String format(float i) {

        // Counts back from now by 30 minus the truncated value, in days: 30 gives today's date,
        // and both 29 and 29.7 give yesterday's.
        return DateFormat.format("MM月dd日", System.currentTimeMillis() - (30 - (int) i) * 24L * 60L * 60L * 1000L).toString();
    }


}
