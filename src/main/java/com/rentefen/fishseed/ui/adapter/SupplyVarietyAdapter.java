/*
 * Works like the category grid, but for variety names. A tap toggles an item's own checked flag,
 * getCheckedList gathers checked items in display order, and reset clears the flags without
 * removing items.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.bean.VarietyInfo;

import java.util.ArrayList;
import java.util.List;

public class SupplyVarietyAdapter extends ComAdapter<VarietyInfo.ContentBean> implements AdapterView.OnItemClickListener {

    public SupplyVarietyAdapter(Context context) {
        super(context);
    }

    public void reset() {
        int size = data.size();
        for (int i = 0; i < size; i++) {
            VarietyInfo.ContentBean cnt = data.get(i);
            cnt.setChecked(false);
        }
        notifyDataSetChanged();
    }

    public List<VarietyInfo.ContentBean> getCheckedList() {
        int size = data.size();
        // A new list sized to the item count as an upper bound; it is empty when nothing is
        // checked, and adding to or removing from it leaves the adapter's items unchanged.
        List<VarietyInfo.ContentBean> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            VarietyInfo.ContentBean cnt = data.get(i);
            if (cnt.isChecked()) {
                list.add(cnt);
            }
        }
        return list;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            // Reuses the category cell layout and its tvCategoryName view to show the variety
            // name.
            convertView = inflater.inflate(R.layout.item_grid_supply_category, parent, false);
            vh = new ViewHolder(convertView);
        }

        VarietyInfo.ContentBean cnt = getItem(position);
        vh.tvCategoryName.setText(cnt.getVarietyName());
        // Both branches set a colour, so a recycled cell shows its current item's state.
        if (cnt.isChecked()) {
            vh.tvCategoryName.setTextColor(0xFF29A5FF);
        } else {
            vh.tvCategoryName.setTextColor(0xFF505C62);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VarietyInfo.ContentBean cnt = getItem(position);
        // A second tap on the same item unchecks it, and other items keep their state.
        cnt.setChecked(!cnt.isChecked());
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView tvCategoryName;

        public ViewHolder(View view) {
            this.tvCategoryName = (TextView) view.findViewById(R.id.tvCategoryName);
            view.setTag(this);
        }
    }
}
