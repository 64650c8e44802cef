/*
 * An ExpandableListView that measures itself at the full height of all its group and child rows
 * instead of scrolling, so it can sit inside a scrolling parent.
 */
package com.rentefen.fishseed.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class ScrollExpandListView extends ExpandableListView {
    public ScrollExpandListView(Context context) {
        super(context);
    }

    public ScrollExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the largest size it can carry is
        // Integer.MAX_VALUE >> 2. With AT_MOST, the list reports the total height of its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
