/*
 * Stand-in for the 1.0 API of SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe), written by this project from the calls the
 * app makes (the served 1.1.4 lacks this API); it is not the library's code.
 * An item of a SwipeMenuRecyclerView: its content with room for a menu of buttons on either side.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

class SwipeMenuLayout extends LinearLayout implements Closeable {

    private final LinearLayout leftBox;
    private final LinearLayout rightBox;
    private int openDirection;

    SwipeMenuLayout(Context context, View content) {
        super(context);
        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        int height = contentParams != null && contentParams.height >= 0 ? contentParams.height : LayoutParams.WRAP_CONTENT;
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, height));
        leftBox = new LinearLayout(context);
        rightBox = new LinearLayout(context);
        leftBox.setVisibility(GONE);
        rightBox.setVisibility(GONE);
        addView(leftBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(0, height, 1));
        addView(rightBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    boolean isMenuOpen() {
        return openDirection != 0;
    }

    /** Shows menu's buttons on the side of direction; a tap on one tells listener. */
    void openMenu(SwipeMenu menu, final int direction, final SwipeMenuRecyclerView recyclerView) {
        LinearLayout box = direction == SwipeMenuRecyclerView.LEFT_DIRECTION ? leftBox : rightBox;
        box.removeAllViews();
        for (int i = 0; i < menu.items.size(); i++) {
            final int menuPosition = i;
            SwipeMenuItem item = menu.items.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.text);
            button.setTextColor(item.textColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
            if (item.backgroundRes != 0) {
                button.setBackgroundResource(item.backgroundRes);
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerView.onMenuItemClick(SwipeMenuLayout.this, menuPosition, direction);
                }
            });
            box.addView(button, new LayoutParams(item.width, item.height));
        }
        box.setVisibility(VISIBLE);
        openDirection = direction;
    }

    /** An item scrolled off the list closes its menu, so the view comes back closed. */
    @Override
    protected void onDetachedFromWindow() {
        smoothCloseMenu();
        super.onDetachedFromWindow();
    }

    @Override
    public void smoothCloseMenu() {
        leftBox.setVisibility(GONE);
        rightBox.setVisibility(GONE);
        leftBox.removeAllViews();
        rightBox.removeAllViews();
        openDirection = 0;
    }
}
