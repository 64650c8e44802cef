/*
 * Stand-in for the 1.0 API of SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe), written by this project from the calls the
 * app makes (the served 1.1.4 lacks this API); it is not the library's code.
 * Builds the menus of the item at position when it is swiped.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    /** Adds buttons to leftMenu (shown on a swipe right) and rightMenu (shown on a swipe left). */
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position);
}
