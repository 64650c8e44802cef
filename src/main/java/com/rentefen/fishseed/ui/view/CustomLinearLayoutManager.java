/*
 * Linear layout manager whose vertical scrolling can be switched off at runtime. The flag is ANDed
 * with the base check, so a horizontal manager never reports vertical scrolling.
 */
package com.rentefen.fishseed.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 可以关闭滑动的LinearLayoutManager，嵌在可滑动的页面里时关掉RecyclerView自身的滑动
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }
}
