/*
 * Serves a fixed list of fragments as pages, by index, and the page count is the list size.
 * getPageTitle is not overridden here, so PagerAdapter's default null title applies unless a
 * subclass supplies one.
 */
package com.rentefen.fishseed.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment页面适配器，标题由使用者重写getPageTitle给出
 */
public class PagerFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public PagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Kept as passed, not copied.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
