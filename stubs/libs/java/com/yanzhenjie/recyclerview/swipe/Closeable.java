/*
 * Stand-in for the 1.0 API of SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe), written by this project from the calls the
 * app makes (the served 1.1.4 lacks this API); it is not the library's code.
 * An open menu, which the item click listener can close.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {
    void smoothCloseMenu();
}
