/*
 * Shows the back-order types from BackOrderTypeWindow as a single-choice list of checkable rows.
 * getView binds each row's name and checked flag from its TypeData, and onItemClick sets every
 * item's flag so that only the clicked one stays checked, then redraws. The selection is held in
 * the data items, which keeps it correct when rows are recycled.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.view.window.BackOrderTypeWindow;

public class BackOrderTypeAdapter extends ComAdapter<BackOrderTypeWindow.TypeData> {

    public BackOrderTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as a tag, set by the ViewHolder
        // constructor on first inflate.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.item_list_back_order, viewGroup, false);
            holder = new ViewHolder(view);
        }

        BackOrderTypeWindow.TypeData typeData = getItem(position);
        holder.tvType.setText(typeData.getName());
        holder.tvType.setChecked(typeData.isChecked());

        return view;
    }

    /**
     * With 4 types, clicking position 3 leaves only the last checked. A position outside the list
     * clears every item, and clicking the checked item again keeps it checked.
     */
    public void onItemClick(int position) {
        int size = data.size();
        for (int index = 0; index < size; index++) {
            BackOrderTypeWindow.TypeData typeData = getItem(index);
            if (index == position) {
                typeData.setChecked(true);
            } else {
                typeData.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        CheckedTextView tvType;

        public ViewHolder(View view) {
            tvType = (CheckedTextView) view.findViewById(R.id.tvType);
            view.setTag(this);
        }
    }
}
