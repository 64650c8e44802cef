/*
 * Plain holder that only passes the row view up to RecyclerView.ViewHolder. Subclasses add their
 * own view fields.
 */
package com.rentefen.fishseed.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * BaseRecycAdapter使用的ViewHolder基类，子类在构造里查找行内控件
 */
public class BaseRecycleViewHolder extends RecyclerView.ViewHolder {

    public BaseRecycleViewHolder(View itemView) {
        super(itemView);
    }
}
