/*
 * Frame layout that uses ViewDragHelper to slide its second child horizontally over its first.
 * Only the content child can be captured, and its left edge is clamped between minus the hidden
 * view's width and 0. Touch events are routed through the helper, and computeScroll drives the
 * settle animation after release.
 */
package com.rentefen.fishseed.ui.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑显示操作的列表行：第一个子控件是藏在后面的操作(如删除)，第二个是行的内容。
 * 向左滑动内容露出操作，松手时滑过一半就停在打开处，否则收回。
 */
public class SwipeListLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private View hiddenView;
    private View itemView;

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == itemView;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper claim horizontal drags. It is read on every
                // call, so it follows the hidden view's current width.
                return hiddenView.getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // With a hidden width of 200, a drag to -250 stays at -200 and a drag to +30 stays
                // at 0.
                return Math.max(-hiddenView.getWidth(), Math.min(0, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // 开始侧滑后不让列表再拦截滑动（按下时还不拦，竖着滑时列表照常滚动）
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any leftward fling opens and any rightward fling closes. With no velocity the
                // position decides; for width 200 the row opens once left is below -100.
                boolean open = xvel < 0 || (xvel == 0 && itemView.getLeft() < -hiddenView.getWidth() / 2);
                dragHelper.settleCapturedViewAt(open ? -hiddenView.getWidth() : 0, 0);
                // Invalidating starts the computeScroll loop that animates the settle.
                invalidate();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are picked by index, so the layout must declare the hidden view first and the
        // content second.
        hiddenView = getChildAt(0);
        itemView = getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view after the down event.
        return true;
    }

    @Override
    public void computeScroll() {
        // Frames are requested until the settle animation reaches its target.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
