/*
 * Stand-in for the kelin banner library (com.kelin.banner.view.BannerView), written by this
 * project from the calls the app makes; it is not the library's code. A ViewPager showing one page
 * per BannerEntry, with the entry's title under it and page clicks.
 */
package com.kelin.banner.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kelin.banner.BannerEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own copy of the entries, builds a new Pages adapter over that copy whenever setEntries
 * finds a change, and sets the bottom caption from the selected entry's title and subtitle each
 * time the pager selects a page.
 */
public class BannerView extends FrameLayout {

    public interface OnPageClickListener<T> {
        void onPageClick(BannerEntry<T> entry, int position);
    }

    private final ViewPager pager;
    private final TextView titleView;
    private List<BannerEntry> entries = new ArrayList<>();
    private OnPageClickListener onPageClickListener;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x66000000);
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
    }

    public void setOnPageClickListener(OnPageClickListener<?> listener) {
        onPageClickListener = listener;
    }

    /** Shows these entries; the pages stay as they are when every entry is the same() as before. */
    public void setEntries(List<? extends BannerEntry> newEntries) {
        if (newEntries.size() == entries.size()) {
            boolean same = true;
            for (int i = 0; i < newEntries.size() && same; i++) {
                same = newEntries.get(i).same(entries.get(i));
            }
            if (same) {
                return;
            }
        }
        entries = new ArrayList<>(newEntries);
        pager.setAdapter(new Pages());
        showTitle(0);
    }

    private void showTitle(int position) {
        CharSequence title = null;
        if (position < entries.size()) {
            BannerEntry entry = entries.get(position);
            title = entry.getTitle();
            if (!TextUtils.isEmpty(entry.getSubTitle())) {
                title = TextUtils.isEmpty(title) ? entry.getSubTitle() : title + "  " + entry.getSubTitle();
            }
        }
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        titleView.setText(title);
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, final int position) {
            final BannerEntry entry = entries.get(position);
            View page = entry.onCreateView(container);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPageClickListener != null) {
                        onPageClickListener.onPageClick(entry, position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
