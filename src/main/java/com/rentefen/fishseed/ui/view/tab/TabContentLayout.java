/*
 * Hosts one page at a time from a BaseTabFragmentAdapter. showAtPosition builds one transaction
 * over every page: the chosen fragment is shown, or added into this layout the first time, and
 * every other added page is hidden. The transaction is committed at once, and then the listener is
 * told.
 */
package com.rentefen.fishseed.ui.view.tab;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rentefen.fishseed.base.BaseRxFragment;

/**
 * 一次只显示一个Fragment的容器：页面来自BaseTabFragmentAdapter，第一次显示时以类名为tag加入，
 * 之后切换只隐藏、显示，不重建
 */
public class TabContentLayout extends FrameLayout {

    private BaseTabFragmentAdapter adapter;
    private OnTabChangeListener onTabChangeListener;

    public TabContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置页面来源并显示第一页
     */
    public void setFragmentAdapter(BaseTabFragmentAdapter adapter) {
        this.adapter = adapter;
        showAtPosition(0);
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

    /**
     * 显示第position页，隐藏其他页
     */
    public void showAtPosition(int position) {
        // A missing adapter or an out-of-range position does nothing, and the listener is not
        // notified.
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        FragmentTransaction transaction = adapter.getFragmentManager().beginTransaction();
        for (int i = 0; i < adapter.getCount(); i++) {
            BaseRxFragment fragment = adapter.getFragment(i);
            if (i == position) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    // getId() is this layout's own id, so the layout needs an id to receive the
                    // fragment. The tag is the fragment's simple class name.
                    transaction.add(getId(), fragment, fragment.getClass().getSimpleName());
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // The synchronous commit makes isAdded true before the next call. Allowing state loss lets
        // a switch after state saving go through without throwing.
        transaction.commitNowAllowingStateLoss();
        if (onTabChangeListener != null) {
            onTabChangeListener.onVisible(position, adapter.getFragment(position));
        }
    }

    public interface OnTabChangeListener {
        void onVisible(int position, BaseRxFragment fragment);
    }
}
