/*
 * Shows a product's optional services as selectable rows, each with a price, a name, a check mark
 * and a right-hand background. onItemClick flips the checked flag on the service's bean and
 * notifies the list. The list then calls getView again, and getView redraws each row's check mark
 * and background from its bean. getCheckedList later collects the selected beans. Selection lives
 * on the beans in the base class's data list and not in the views, so a recycled row shows the
 * state of the item it is currently bound to.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.bean.ProductDetail;
import com.rentefen.fishseed.ui.view.SingleLineZoomTextView;

import java.util.ArrayList;
import java.util.List;

public class DetailServeAdapter extends ComAdapter<ProductDetail.ContentBean.ProductServesBean>
        implements AdapterView.OnItemClickListener {

    public DetailServeAdapter(Context context) {
        super(context);

    }

    /**
     * Returns a new list of the checked services in data order; the list is empty when nothing is
     * checked or there is no data.
     */
    public List<ProductDetail.ContentBean.ProductServesBean> getCheckedList() {

        int size = data.size();
        List<ProductDetail.ContentBean.ProductServesBean> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ProductDetail.ContentBean.ProductServesBean saleServesBean = data.get(i);
            if (saleServesBean.isChecked())
                list.add(saleServesBean);

        }

        return list;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_detail_chose, parent, false);
            holder = new ViewHolder(convertView);
        } else holder = (ViewHolder) convertView.getTag();

        ProductDetail.ContentBean.ProductServesBean info = getItem(position);

        // The price is shown as the yuan sign followed by the price value as it is, e.g. a price
        // of 12.5 shows "¥12.5".
        String price = "¥" + info.getPrice();
        holder.tvPrise.setText(price);
        holder.tvServeName.setText(info.getServeName());

        // Both branches set the check mark and the background explicitly, because a recycled row
        // may still show the previous item's state.
        if (info.isChecked()) {
            holder.tvCheck.setChecked(true);
            holder.rlRight.setBackgroundResource(R.drawable.shape_bg_detail_chose_right_check);

        } else {
            holder.tvCheck.setChecked(false);
            holder.rlRight.setBackgroundResource(R.drawable.shape_bg_detail_chose_right);

        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductDetail.ContentBean.ProductServesBean saleServesBean = getItem(position);
        // Toggling the bean and then notifying the adapter is what makes getView repaint this row
        // as checked or unchecked.
        saleServesBean.setChecked(!saleServesBean.isChecked());
        notifyDataSetChanged();
    }

    /**
     * Holds the four views of a service row; they are looked up once for each inflated row and
     * kept as the row's tag for reuse.
     */
    static class ViewHolder {
        SingleLineZoomTextView tvPrise;
        TextView tvServeName;
        CheckedTextView tvCheck;
        RelativeLayout rlRight;

        public ViewHolder(View view) {
            tvPrise = (SingleLineZoomTextView) view.findViewById(R.id.tvPrise);
            tvServeName = (TextView) view.findViewById(R.id.tvServeName);
            tvCheck = (CheckedTextView) view.findViewById(R.id.tvCheck);
            rlRight = (RelativeLayout) view.findViewById(R.id.rlRight);

            view.setTag(this);

        }
    }
}
