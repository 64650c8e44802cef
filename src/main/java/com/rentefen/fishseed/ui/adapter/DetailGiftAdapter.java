/*
 * Lists the sale gifts of a product detail and lets a tap flip each gift's checked flag, which is
 * stored on the gift bean itself. getView fills a new or recycled row through a ViewHolder that
 * saves itself as the row's tag. onItemClick toggles the bean's flag and asks the list to redraw.
 * getCheckedList later gathers the beans whose flag is set. The checked state lives only on the
 * beans in the base class's data list, and taps reach onItemClick only when this adapter is set as
 * the list's item click listener.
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
import com.rentefen.fishseed.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DetailGiftAdapter extends ComAdapter<ProductDetail.ContentBean.SaleGiftsBean>
        implements AdapterView.OnItemClickListener {

    public DetailGiftAdapter(Context context) {
        super(context);


    }

    /**
     * Walks the data list in order and returns a new list holding the beans whose checked flag is
     * set, in their original order; with no data or nothing checked the result is an empty list.
     */
    public List<ProductDetail.ContentBean.SaleGiftsBean> getCheckedList() {

        int size = data.size();
        List<ProductDetail.ContentBean.SaleGiftsBean> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ProductDetail.ContentBean.SaleGiftsBean saleServesBean = data.get(i);
            if (saleServesBean.isChecked())
                list.add(saleServesBean);

        }

        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means there is no row to reuse, so a new row is inflated and gets a
        // holder; otherwise the holder that ViewHolder's constructor saved as the tag is read
        // back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goods_detail_gift_list, parent, false);
            holder = new ViewHolder(convertView);
        } else holder = (ViewHolder) convertView.getTag();

        ProductDetail.ContentBean.SaleGiftsBean info = getItem(position);

        holder.tvServeName.setText(StringUtil.getStr(info.getGiftName()));
        holder.tvServeDes.setText(StringUtil.getStr(info.getGiftDesc()));

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductDetail.ContentBean.SaleGiftsBean saleServesBean = getItem(position);
        // The flag is flipped on the bean rather than on a view, so the choice survives row
        // recycling; notifyDataSetChanged then makes the list bind its rows again.
        saleServesBean.setChecked(!saleServesBean.isChecked());
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views so getView does not repeat findViewById for recycled rows.
     */
    static class ViewHolder {

        TextView tvServeName;
        TextView tvServeDes;

        SingleLineZoomTextView tvPrise;
        CheckedTextView tvCheck;
        RelativeLayout rlRight;

        public ViewHolder(View view) {

            tvServeName = (TextView) view.findViewById(R.id.tvServeName);
            tvServeDes = (TextView) view.findViewById(R.id.tvServeDes);
            // Saving the holder as the tag is what lets getView fetch it again when the row is
            // reused.
            view.setTag(this);

        }
    }
}
