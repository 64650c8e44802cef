/*
 * A row of dots showing which page of a ViewPager is current; tapping a dot jumps to that page.
 * initIndicator builds one dot per page and marks the starting page by disabling its dot. setPage
 * moves that mark and notifies the OnPageChangedListener. With one page or no pager, the row is
 * hidden and no dots exist.
 */
package com.rentefen.fishseed.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.util.ParserHelper;
import com.rentefen.fishseed.util.ScreenUtils;

import java.util.ArrayList;

/**
 * 描述：滑动点
 */

public class PageIndicator extends LinearLayout {
    private int pages;
    private int curPage;
    private Context mContext;
    /**
     * Shared by every dot: 7 dp square with 4 dp on each side, so the dots sit 15 dp apart center
     * to center.
     */
    private final LayoutParams params;
    private ArrayList<ImageView> dots = new ArrayList<>();
    private OnPageChangedListener onPageChangedListener;
    private ViewPager mPager;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.height = ScreenUtils.dip2px(7);
        params.width = ScreenUtils.dip2px(7);
        params.leftMargin = ScreenUtils.dip2px(4);
        params.rightMargin = ScreenUtils.dip2px(4);
    }

    //初始化
    public void initIndicator(int size, ViewPager pager) {
        initIndicator(size, 0, pager);
    }

    public void initIndicator(int size, int current, ViewPager pager) {
        this.pages = size;
        this.curPage = current;
        this.mPager = pager;
        // The old dots are dropped on every call, so the indicator can be rebuilt for a new page
        // count.
        dots = new ArrayList<>();
        removeAllViews();
        // setPage relies on the same pages <= 1 test to avoid touching the empty dot list.
        if (pages <= 1 || pager == null) {
            this.setVisibility(INVISIBLE);
            return;
        } else this.setVisibility(VISIBLE);
        for (int i = 0; i < size; i++) {
            //布局参数设置
            final ImageView dot = new ImageView(mContext);
            dot.setBackgroundResource(R.drawable.dot_selector);
            // The tag holds the dot's index, which its click listener reads back.
            dot.setTag(i);
            dot.setEnabled(true);
            dot.setLayoutParams(params);
            dot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int idx = ParserHelper.parseInt(dot.getTag().toString());
                    // Smooth-scrolls the pager; the dots themselves change only when setPage is
                    // called.
                    mPager.setCurrentItem(idx, true);
                    if (onPageChangedListener != null)
                        onPageChangedListener.onPageChanged(curPage);
                }
            });
            dots.add(dot);
            addView(dot);
        }
        // current must lie in 0..size-1; the disabled dot marks the current page.
        dots.get(curPage).setEnabled(false);
    }

    /**
     * page must lie in 0..pages-1; the old dot is re-enabled before the new one is disabled.
     */
    public void setPage(int page) {
        if (pages <= 1) return;
        dots.get(this.curPage).setEnabled(true);
        dots.get(page).setEnabled(false);
        this.curPage = page;
        if (onPageChangedListener != null)
            onPageChangedListener.onPageChanged(curPage);
    }

    public int getSize() {
        return pages;
    }

    public int getCurPage() {
        return curPage;
    }

    public OnPageChangedListener getOnPageChangedListener() {
        return onPageChangedListener;
    }

    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        this.onPageChangedListener = onPageChangedListener;
    }

    public interface OnPageChangedListener {
        void onPageChanged(int pre);
    }
}
