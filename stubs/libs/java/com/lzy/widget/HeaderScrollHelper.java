/*
 * Stand-in for the HeaderViewPager library (com.lzy.widget), written by this project from the
 * calls the app makes; it is not the library's code. Knows the scrolling view of the page shown
 * under a HeaderViewPager's header, to tell whether that view is at its top.
 */
package com.lzy.widget;

import android.view.View;

public class HeaderScrollHelper {

    /** A page (usually a fragment) under the header: hands out the view that scrolls in it. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /** Whether the current page's scrolling view is at its top (or there is none yet). */
    public boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
