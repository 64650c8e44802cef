/*
 * Shows each gate seller as a single-line row with its company name, reusing rows through a
 * ViewHolder stored as the row's tag.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.bean.GateSeller;

public class GateSellerAdapter extends ComAdapter<GateSeller.ContentBean> {
    public GateSellerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A reused row already carries its ViewHolder tag, so no inflation or lookup is needed.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_list_gate_seller,parent,
                    false);
            viewHolder = new ViewHolder(convertView);
        }

        GateSeller.ContentBean cnt = getItem(position);
        // Only the company name is bound; the row shows nothing else from the item.
        viewHolder.tvTitle.setText(cnt.getCompanyName());
        return convertView;
    }

    static class ViewHolder
    {
        TextView tvTitle;
        public ViewHolder(View view){
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            // Tagging the row lets getView find this holder when the row is recycled.
            view.setTag(this);
        }
    }
}
