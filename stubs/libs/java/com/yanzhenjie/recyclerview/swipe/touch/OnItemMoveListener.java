/*
 * Stand-in for the 1.0 API of SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe.touch), written by this project from the calls the
 * app makes (the served 1.1.4 lacks this API); it is not the library's code.
 * Told when an item is dragged to another place or swiped away.
 */
package com.yanzhenjie.recyclerview.swipe.touch;

public interface OnItemMoveListener {
    /** Returns whether the item may move from fromPosition to toPosition. */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
