/*
 * Stand-in for the 1.0 API of SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe), written by this project from the calls the
 * app makes (the served 1.1.4 lacks this API); it is not the library's code.
 * Told when a button of an item's swipe menu is tapped.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {
    /**
     * @param closeable       the open menu, to close it
     * @param adapterPosition the item's adapter position
     * @param menuPosition    the button's index in the order the creator added it
     * @param direction       SwipeMenuRecyclerView.LEFT_DIRECTION or RIGHT_DIRECTION: which menu
     */
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
