/*
 * Stand-in for the 1.0 API of SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe), written by this project from the calls the
 * app makes (the served 1.1.4 lacks this API); it is not the library's code.
 * The adapter of a SwipeMenuRecyclerView: subclasses make the content view and its holder, and every item is wrapped so its swipe menus can show beside it.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    /** realContentView holds the content view made by onCreateContentView. */
    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = onCreateContentView(parent, viewType);
        return onCompatCreateViewHolder(new SwipeMenuLayout(parent.getContext(), content), viewType);
    }
}
