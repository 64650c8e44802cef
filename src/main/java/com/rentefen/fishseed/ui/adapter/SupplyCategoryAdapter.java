/*
 * Shows categories in a multi-select grid. Each tap flips one item's checked flag, getView colours
 * checked names differently, and getCheckedList collects the checked items for the caller.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.bean.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

public class SupplyCategoryAdapter extends ComAdapter<CategoryInfo.ContentBean> implements AdapterView.OnItemClickListener {

    public SupplyCategoryAdapter(Context context) {
        super(context);
    }

    /**
     * Clears every checked flag but keeps the items, so the grid redraws with nothing highlighted.
     */
    public void reset() {
        int size = data.size();
        for (int i = 0; i < size; i++) {
            CategoryInfo.ContentBean cnt = data.get(i);
            cnt.setChecked(false);
        }
        notifyDataSetChanged();
    }

    public List<CategoryInfo.ContentBean> getCheckedList() {
        int size = data.size();
        // Sized to the item count, which is the upper bound; the result is a new list in display
        // order, and it is empty when nothing is checked.
        List<CategoryInfo.ContentBean> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            CategoryInfo.ContentBean cnt = data.get(i);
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
            convertView = inflater.inflate(R.layout.item_grid_supply_category, parent, false);
            vh = new ViewHolder(convertView);
        }

        CategoryInfo.ContentBean cnt = getItem(position);
        vh.tvCategoryName.setText(cnt.getCategoryName());
        // Both branches set a colour, so a recycled cell always matches its current item.
        if (cnt.isChecked()) {
            vh.tvCategoryName.setTextColor(0xFF29A5FF);
        } else {
            vh.tvCategoryName.setTextColor(0xFF505C62);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CategoryInfo.ContentBean cnt = getItem(position);
        // Toggles only the tapped item and keeps the other selections, so tapping the same item
        // twice unchecks it.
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
