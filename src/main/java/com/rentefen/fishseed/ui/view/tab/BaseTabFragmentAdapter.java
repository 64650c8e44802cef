/*
 * Abstract page source for TabContentLayout: the fragment manager to use, the page count, and each
 * page's fragment and title. TabContentLayout calls isAdded on these instances, so each position
 * needs a stable instance.
 */
package com.rentefen.fishseed.ui.view.tab;

import android.support.v4.app.FragmentManager;

import com.rentefen.fishseed.base.BaseRxFragment;

/**
 * TabContentLayout的页面来源：页数、每页的Fragment和标题
 */
public abstract class BaseTabFragmentAdapter {

    private final FragmentManager fragmentManager;

    public BaseTabFragmentAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public abstract int getCount();

    public abstract BaseRxFragment getFragment(int position);

    public abstract String getTitle(int position);
}
