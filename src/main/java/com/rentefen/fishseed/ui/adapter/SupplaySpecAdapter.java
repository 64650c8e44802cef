/*
 * Shows specification texts in a single-selection grid, where each item holds its own checked
 * flag. getView draws that flag as checked text, a highlight colour and a visible check icon.
 * onItemClick moves the selection and reports newly selected items through the Callback, and reset
 * empties the list.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.bean.SpecificationInfo;

public class SupplaySpecAdapter extends ComAdapter<SpecificationInfo.ContentBean> implements AdapterView.OnItemClickListener {

    public SupplaySpecAdapter(Context context) {
        super(context);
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

        vh.tvPriceUnit.setVisibility(View.VISIBLE);
        SpecificationInfo.ContentBean cnt = getItem(position);
        vh.tvPriceUnit.setText(cnt.getSpecificationInfo());

        // Both branches write all three visual parts, so a recycled cell never keeps another
        // item's look.
        if (cnt.isChecked()) {
            vh.tvPriceUnit.setChecked(true);
            vh.tvPriceUnit.setTextColor(0xFF429EFF);
            vh.imgCheck.setVisibility(View.VISIBLE);
        } else {
            vh.tvPriceUnit.setChecked(false);
            vh.tvPriceUnit.setTextColor(0xB2505C62);
            vh.imgCheck.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    /**
     * Unlike reset in the other supply grids, this removes every item instead of unchecking them.
     */
    public void reset() {
        data.clear();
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the clicked index can end up checked. If it was already checked, nothing is
        // reported. Otherwise onSelect runs before its flag is set, so a callback that reads
        // isChecked still sees false. For example, clicking index 2 while 0 is checked unchecks 0,
        // reports 2, then checks 2.
        for (int i = 0; i < data.size(); i++) {
            if (position == i) {
                if (!getItem(i).isChecked()) {
                    callback.onSelect(getItem(i));
                    getItem(i).setChecked(true);
                }
            } else {
                getItem(i).setChecked(false);
            }
        }
        notifyDataSetChanged();
    }


    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onSelect(SpecificationInfo.ContentBean cnt);
    }

}
