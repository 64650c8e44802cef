/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.charts), written by this project from
 * the calls the quotation screen (ui/activity/QuotationActivity, ui/view/MyMarkerView) makes; it is
 * not the library's code. A view that draws each data set of its LineData as a line scaled into
 * the view, with y labels and grid on the left, x labels from the x axis formatter underneath,
 * and the marker at the point a tap picks. No zoom or scroll.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Draws each data set as a line inside padded bounds, with left-axis labels and grid, x labels
 * below the plot, an optional legend and a marker at the tapped point. Unlike MPAndroidChart, it
 * has no pinch zoom or dragging and never draws the description or the right axis. It works out
 * the ranges and plot area again on every draw and every touch.
 */
public class LineChart extends View {

    private static final int Y_LABEL_COUNT = 5;

    /**
     * Callers can set up the description, but nothing here draws it, while MPAndroidChart draws
     * the description text in a corner of the chart.
     */
    private final ComponentBase description = new ComponentBase();
    private final ComponentBase legend = new ComponentBase();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat valueFormat = new DecimalFormat("#0.##");
    private final float density;
    private String noDataText = "No chart data available.";
    private boolean drawGridBackground = true;
    private float extraLeftOffset;
    private LineData data;
    private MarkerView marker;
    private Highlight highlight;

    // the plot area and the data ranges of the last draw
    private float left, top, right, bottom;
    private float xMin, xMax, yMin, yMax;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public ComponentBase getDescription() {
        return description;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /** The right axis; this stand-in draws labels on the left axis only. */
    public YAxis getAxisRight() {
        // MPAndroidChart draws this axis by default, but here its settings change nothing on
        // screen.
        return axisRight;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    /** This stand-in never zooms, so there is nothing to turn off. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Extra room (dp, may be negative) left of the plot. */
    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Removes the data, so the no-data text shows. */
    public void clear() {
        data = null;
        highlight = null;
        invalidate();
    }

    private boolean hasData() {
        if (data == null) {
            return false;
        }
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.getValues().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            paint.setColor(0xFF8A8A8A);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        computeRanges();
        computePlotArea();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        drawYAxis(canvas);
        drawXAxis(canvas);
        for (ILineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set);
        }
        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
        drawHighlight(canvas);
    }

    private void computeRanges() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (axisLeft.getAxisMinimum() != null) {
            yMin = axisLeft.getAxisMinimum();
        }
        float room = (yMax - yMin) * 0.1f;
        yMax += room > 0 ? room : 1;
    }

    private void computePlotArea() {
        float pad = 8 * density;
        left = pad;
        if (axisLeft.isEnabled()) {
            paint.setTextSize(axisLeft.getTextSize() * density);
            left = paint.measureText(valueFormat.format(yMax)) + axisLeft.getXOffset() * density + pad;
        }
        left = Math.max(0, left + extraLeftOffset * density);
        right = getWidth() - pad;
        top = pad;
        bottom = getHeight() - pad;
        if (xAxis.isEnabled()) {
            bottom -= xAxis.getTextSize() * density + 4 * density;
        }
        if (legend.isEnabled()) {
            bottom -= legend.getTextSize() * density + 4 * density;
        }
    }

    private float px(float x) {
        return xMax == xMin ? (left + right) / 2 : left + (x - xMin) / (xMax - xMin) * (right - left);
    }

    private float py(float y) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    private void drawYAxis(Canvas canvas) {
        if (!axisLeft.isEnabled()) {
            return;
        }
        paint.setTextSize(axisLeft.getTextSize() * density);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            // The five labels split yMin to yMax evenly, so their values need not be round, while
            // MPAndroidChart picks rounded label intervals.
            float value = yMin + (yMax - yMin) * i / (Y_LABEL_COUNT - 1);
            float y = py(value);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(0xFFDDDDDD);
                paint.setStrokeWidth(density / 2);
                canvas.drawLine(left, y, right, y, paint);
            }
            String label = axisLeft.getValueFormatter() != null
                    ? axisLeft.getValueFormatter().getFormattedValue(value, axisLeft) : valueFormat.format(value);
            paint.setColor(axisLeft.getTextColor());
            canvas.drawText(label, left - axisLeft.getXOffset() * density, y + paint.getTextSize() / 3, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /** One label per entry of the first data set, skipping those that would overlap. */
    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        paint.setTextSize(xAxis.getTextSize() * density);
        float lastRight = -Float.MAX_VALUE;
        for (Entry e : data.getDataSets().get(0).getValues()) {
            float x = px(e.getX());
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(0xFFDDDDDD);
                paint.setStrokeWidth(density / 2);
                canvas.drawLine(x, top, x, bottom, paint);
            }
            String label = xAxis.getValueFormatter() != null
                    ? xAxis.getValueFormatter().getFormattedValue(e.getX(), xAxis) : valueFormat.format(e.getX());
            float width = paint.measureText(label);
            float start = x - width / 2;
            if (xAxis.isAvoidFirstLastClippingEnabled()) {
                start = Math.max(0, Math.min(start, getWidth() - width));
            }
            if (label.isEmpty() || start < lastRight + 2 * density) {
                continue;
            }
            paint.setColor(xAxis.getTextColor());
            // The labels always sit under the plot, while MPAndroidChart puts x labels on top
            // unless the axis position is changed.
            canvas.drawText(label, start, bottom + 2 * density + paint.getTextSize(), paint);
            lastRight = start + width;
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        List<Entry> values = set.getValues();
        if (values.isEmpty()) {
            return;
        }
        Path line = new Path();
        Entry first = values.get(0);
        line.moveTo(px(first.getX()), py(first.getY()));
        for (int i = 1; i < values.size(); i++) {
            float x0 = px(values.get(i - 1).getX());
            float y0 = py(values.get(i - 1).getY());
            float x1 = px(values.get(i).getX());
            float y1 = py(values.get(i).getY());
            // Both control points sit at the horizontal midpoint, each level with its end, instead
            // of following MPAndroidChart's cubic intensity setting.
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float mid = (x0 + x1) / 2;
                line.cubicTo(mid, y0, mid, y1, x1, y1);
            } else {
                line.lineTo(x1, y1);
            }
        }
        // Without a fill drawable nothing is filled, while MPAndroidChart would fill with the
        // set's fill colour.
        if (set.isDrawFilledEnabled() && set.getFillDrawable() != null) {
            Path fill = new Path(line);
            fill.lineTo(px(values.get(values.size() - 1).getX()), bottom);
            fill.lineTo(px(first.getX()), bottom);
            fill.close();
            int saved = canvas.save();
            canvas.clipPath(fill);
            set.getFillDrawable().setBounds(new Rect((int) left, (int) top, (int) right, (int) bottom));
            set.getFillDrawable().draw(canvas);
            canvas.restoreToCount(saved);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        for (Entry e : values) {
            if (set.isDrawCirclesEnabled()) {
                canvas.drawCircle(px(e.getX()), py(e.getY()), 3 * density, paint);
            }
            if (set.isDrawValuesEnabled()) {
                paint.setTextSize(set.getValueTextSize() * density);
                canvas.drawText(valueFormat.format(e.getY()), px(e.getX()), py(e.getY()) - 4 * density, paint);
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        paint.setTextSize(legend.getTextSize() * density);
        float x = left;
        float y = getHeight() - 4 * density;
        for (ILineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            canvas.drawRect(x, y - paint.getTextSize() * 0.8f, x + paint.getTextSize() * 0.8f, y, paint);
            x += paint.getTextSize();
            paint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), x, y, paint);
            x += paint.measureText(set.getLabel()) + 8 * density;
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlight == null) {
            return;
        }
        ILineDataSet set = data.getDataSets().get(highlight.getDataSetIndex());
        float x = px(highlight.getX());
        float y = py(highlight.getY());
        paint.setStyle(Paint.Style.STROKE);
        // The highlight uses the line colour and draws only a vertical line, while MPAndroidChart
        // uses the set's highlight colour and by default also draws a horizontal line.
        paint.setColor(set.getColor());
        paint.setStrokeWidth(density);
        paint.setPathEffect(set.getDashPathEffectHighlight());
        Path path = new Path();
        path.moveTo(x, top);
        path.lineTo(x, bottom);
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        if (marker != null) {
            marker.draw(canvas, x, y);
        }
    }

    /** A touch picks the entry nearest to the finger (by x) among the data sets that allow it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasData()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        computeRanges();
        computePlotArea();
        Entry nearest = null;
        int nearestSet = -1;
        List<ILineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            if (!sets.get(i).isHighlightEnabled()) {
                continue;
            }
            for (Entry e : sets.get(i).getValues()) {
                if (nearest == null || Math.abs(px(e.getX()) - event.getX()) < Math.abs(px(nearest.getX()) - event.getX())) {
                    nearest = e;
                    nearestSet = i;
                }
            }
        }
        if (nearest != null) {
            highlight = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
            if (marker != null) {
                marker.refreshContent(nearest, highlight);
            }
            invalidate();
        }
        return true;
    }
}
