/*
 * Fills a grid with unit names, using the same cell layout as the other supply grids and a
 * ViewHolder kept as the row tag.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.bean.MainFishes;

public class SupplayPriceUnitAdapter extends ComAdapter<MainFishes.Data.Content> implements AdapterView.OnItemClickListener {

    public SupplayPriceUnitAdapter(Context context) {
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
        // Each bind writes only the label text; this adapter never writes a checked state, colour
        // or check icon.
        MainFishes.Data.Content cnt = getItem(position);
        vh.tvPriceUnit.setText(cnt.getDetailTypeName());
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        notifyDataSetChanged();
    }
    public void reset() {

    }

    static class ViewHolder {

        CheckedTextView tvPriceUnit;

        public ViewHolder(View view) {
            this.tvPriceUnit = (CheckedTextView) view.findViewById(R.id.tvPriceUnit);
            view.setTag(this);
        }
    }

}
