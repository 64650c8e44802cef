/*
 * Shows a grid of fish types with single selection, followed by one extra trailing "other" cell
 * that no item backs. Each item carries its own checked flag. getView draws that flag, and
 * onItemClick, select and reset change it and then ask for a redraw. A registered Callback gets
 * onSelect when an item becomes selected and onMore when the trailing cell is tapped.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.bean.MainFishes;
import com.rentefen.fishseed.util.StringUtil;

public class SupplayMainFishAdapter extends ComAdapter<MainFishes.Data.Content> implements AdapterView.OnItemClickListener {

    public SupplayMainFishAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Adds the trailing cell: with three items the grid reports four positions, and position 3
        // is the "other" cell.
        return super.getCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_grid_supply_advance_unit, parent, false);
            vh = new ViewHolder(convertView);
        }
        // No item backs the last position, so getItem is not called there; its checked state,
        // colour and icon are reset because the view may be recycled from a checked cell.
        if (position == getCount() - 1) {
            vh.tvPriceUnit.setText("其他");
            vh.tvPriceUnit.setChecked(false);
            vh.tvPriceUnit.setTextColor(0xB2505C62);
            vh.imgCheck.setVisibility(View.INVISIBLE);
        } else {
            MainFishes.Data.Content cnt = getItem(position);
            vh.tvPriceUnit.setText(StringUtil.getStr(cnt.getDetailTypeName()));
            if (cnt.isChecked()) {
                vh.tvPriceUnit.setChecked(true);
                vh.tvPriceUnit.setTextColor(0xFF429EFF);
                vh.imgCheck.setVisibility(View.VISIBLE);
            } else {
                vh.tvPriceUnit.setChecked(false);
                vh.tvPriceUnit.setTextColor(0xB2505C62);
                vh.imgCheck.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Unchecks every item without removing any, and the trailing cell stays.
     */
    public void reset() {
        int size = data.size();
        for (int i = 0; i < size; i++) {
            MainFishes.Data.Content cnt = getItem(i);
            cnt.setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Matches by detail type id, not by object. TextUtils.equals is used, so two null ids count as
     * a match. The match is checked and all others unchecked. If nothing matches, the passed item
     * is checked and appended: ids A, B plus C gives A, B, C with C checked, shown before the
     * trailing cell. onSelect then receives the passed object, which may be a different instance
     * from the checked list item.
     */
    public void select(MainFishes.Data.Content content) {
        int size = data.size();
        boolean isChecked = false;
        for (int i = 0; i < size; i++) {
            MainFishes.Data.Content cnt = getItem(i);
            String detailTypeId = cnt.getDetailTypeId();
            String detailTypeIdNew = content.getDetailTypeId();
            if (TextUtils.equals(detailTypeId, detailTypeIdNew)) {
                isChecked = true;
                cnt.setChecked(true);
            } else {
                cnt.setChecked(false);
            }
        }
        if (!isChecked) {
            content.setChecked(true);
            data.add(content);
        }
        if (callback != null) {
            callback.onSelect(content);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The trailing cell only reports onMore and leaves every item's state as it was.
        if (position == getCount() - 1) {
            if (callback != null) {
                callback.onMore();
            }
        } else {
            // The loop stops before the trailing cell. Tapping an item that is already checked
            // keeps it checked and fires no onSelect; tapping another item fires onSelect before
            // checking it and unchecks the rest.
            for (int i = 0; i < getCount() - 1; i++) {
                if (i == position) {
                    if (!getItem(i).isChecked()) {
                        callback.onSelect(getItem(i));
                        getItem(i).setChecked(true);
                    }
                } else {
                    getItem(i).setChecked(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {

        CheckedTextView tvPriceUnit;
        ImageView imgCheck;

        public ViewHolder(View view) {
            this.tvPriceUnit = (CheckedTextView) view.findViewById(R.id.tvPriceUnit);
            this.imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
            view.setTag(this);
        }
    }
//=======================CallBack=====================================================================

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onSelect(MainFishes.Data.Content cnt);

        void onMore();
    }

}
