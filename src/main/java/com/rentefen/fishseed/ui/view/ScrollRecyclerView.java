/*
 * A RecyclerView that claims drags leaning horizontal and stops its ancestors from taking them. It
 * starts from super's intercept decision, records where the finger went down, and on each move
 * measures the total distance from that point. It then decides whether to take the gesture over,
 * and never intercepts the release.
 */
package com.rentefen.fishseed.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ScrollRecyclerView extends RecyclerView {


    private float lastX;
    private float lastY;

    public ScrollRecyclerView(Context context) {
        super(context);
    }

    public ScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public ScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is the fixed origin for the whole gesture, so distances add up
                // across move events instead of being measured per event.
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float slopX = Math.abs(ev.getX() - lastX);
                float slopY = Math.abs(ev.getY() - lastY);
                Log.e(getClass().getSimpleName(), "slopX=" + slopX + ", slopY=" + slopY);
                // Example with a touch slop of 8 px: a move of dx 12, dy 5 is claimed; dx 5, dy 12
                // is left to super; dx 6, dy 6 is still below the slop, so nothing changes.
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // A move past the touch slop that is at least as horizontal as it is vertical claims
                // the gesture and stops ancestors from intercepting it. A mostly vertical move keeps super's decision.
                if ((slopX > touchSlop || slopY > touchSlop) && slopX >= slopY) {
                    requestDisallowInterceptTouchEvent(true);
                    intercept = true;
                }
                break;
            // Returning false on release lets the up event reach the child under the finger rather
            // than being taken here.
            case MotionEvent.ACTION_UP:
                intercept = false;
                break;

        }
        Log.e(getClass().getSimpleName(), "intercept--" + ev.getAction() + "-" + intercept);
        return intercept;
    }
}
