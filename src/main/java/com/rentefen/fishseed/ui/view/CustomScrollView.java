/*
 * A ScrollView that reports its vertical scroll offset to a single OnScrollListener on every
 * scroll change, for effects that depend on how far the content has scrolled.
 */
package com.rentefen.fishseed.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private OnScrollListener listener;

    public CustomScrollView(Context context) {
        this(context, null);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    /**
     * 滑动的距离
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {

        this.listener = onScrollListener;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new top offset in pixels; the horizontal and previous offsets are not passed
        // on.
        if (listener != null) {
            listener.onScroll(t);
        }
    }
}
