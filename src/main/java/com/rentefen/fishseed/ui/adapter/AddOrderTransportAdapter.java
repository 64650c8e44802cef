/*
 * Shows transport options as a single-choice list of checkable rows, one per TransportsBean held
 * in ComAdapter's data. getView binds each row's name and checked flag from the bean, and
 * onItemClick rewrites every bean's flag so that only the clicked one is checked before asking the
 * list to redraw. The selection therefore lives in the beans, not in the recycled views.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.bean.ProductDetail;

public class AddOrderTransportAdapter extends ComAdapter<ProductDetail.ContentBean.TransportsBean> {

    public AddOrderTransportAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as a tag, because the ViewHolder
        // constructor stores itself there on first inflate.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.item_list_back_order, viewGroup, false);
            holder = new ViewHolder(view);
        }

        ProductDetail.ContentBean.TransportsBean transportsBean = getItem(position);
        holder.tvType.setText(transportsBean.getTransportName());
        holder.tvType.setChecked(transportsBean.isChecked());

        return view;
    }

    /**
     * Single choice: with 3 items, clicking position 1 leaves the flags false, true, false. A
     * position outside 0..size-1 leaves every item unchecked.
     */
    public void onItemClick(int position) {
        int size = data.size();
        for (int index = 0; index < size; index++) {
            ProductDetail.ContentBean.TransportsBean transportsBean = getItem(index);
            if (index == position) {
                transportsBean.setChecked(true);
            } else {
                transportsBean.setChecked(false);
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
