/*
 * On each touch-down it asks its parent to stop intercepting the rest of the gesture, so drags
 * stay with this list; Android clears that request when the gesture ends.
 */
package com.rentefen.fishseed.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 不让父控件拦截触摸事件的ListView，放在可滑动的容器里也能自己滚动
 */
public class UninterceptableListView extends ListView {

    public UninterceptableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
