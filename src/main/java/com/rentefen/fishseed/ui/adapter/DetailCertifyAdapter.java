/*
 * Shows a grid of certification names, one string per cell, and reuses cells through a holder
 * stored as the view's tag.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentefen.fishseed.R;

public class DetailCertifyAdapter extends ComAdapter<String> {

    public DetailCertifyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null)
            holder = (ViewHolder) convertView.getTag();
        else {
            convertView = inflater.inflate(R.layout.item_grid_detail_certify, parent, false);
            holder = new ViewHolder(convertView);
        }
        // The string itself is the cell text, with no formatting.
        holder.tvCertifyName.setText(getItem(position));
        return convertView;
    }

    static class ViewHolder {
        TextView tvCertifyName;

        public ViewHolder(View view) {
            tvCertifyName = (TextView) view.findViewById(R.id.tvCertifyName);
            // The tag lets getView take the holder from a recycled cell instead of searching its
            // views again.
            view.setTag(this);
        }
    }

}
