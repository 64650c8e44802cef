/*
 * Stand-in for the 1.0 API of SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe), written by this project from the calls the
 * app makes (the served 1.1.4 lacks this API); it is not the library's code.
 * The buttons of one side's menu, in the order added.
 */
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
