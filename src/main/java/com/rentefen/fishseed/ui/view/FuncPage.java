/*
 * A page holding a non-scrolling grid of function buttons, built in code with the given column
 * count and a FuncGridAdapter tied to the owning SecondaryFuncPopup.
 */
package com.rentefen.fishseed.ui.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.button.AbstractButton;
import com.rentefen.fishseed.ui.adapter.FuncGridAdapter;

import java.util.List;

public class FuncPage extends FrameLayout {
    private FuncGridAdapter mAdapter;
    private NoScrollGridView gridView;

    public FuncPage(Context context, int cols, List<AbstractButton> datas, SecondaryFuncPopup parent) {
        super(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        int len = context.getResources().getDimensionPixelSize(
                R.dimen.margin_10dp);
        // The top margin is 10 dp in pixels and the bottom one is 1.2 times that, truncated; e.g.
        // 30 px gives 30 top and 36 bottom.
        layoutParams.setMargins(0, len, 0, (int) (len * 1.2));

        // NoScrollGridView measures all of its rows, so the page is as tall as the full grid.
        gridView = new NoScrollGridView(context);
        gridView.setBackgroundResource(R.color.lightgray);
        gridView.setNumColumns(cols);
        gridView.setHorizontalScrollBarEnabled(false);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setLayoutParams(layoutParams);
        mAdapter = new FuncGridAdapter(context, datas, parent);
        gridView.setAdapter(mAdapter);
        addView(gridView);
    }

    public FuncGridAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Replaces the adapter in the field and on the grid, so getAdapter returns what the grid
     * shows.
     */
    public void setmAdapter(FuncGridAdapter adapter) {
        mAdapter = adapter;
        gridView.setAdapter(adapter);
    }
}
