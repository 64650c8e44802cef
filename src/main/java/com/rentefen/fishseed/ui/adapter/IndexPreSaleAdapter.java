/*
 * Shows a list of published resources, each row with its publish date, name and a background
 * image, reusing row views through a holder kept in the view's tag.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.bean.MouldResources;
import com.rentefen.fishseed.util.StringUtil;

public class IndexPreSaleAdapter extends ComAdapter<MouldResources.ContentBean> {
    public IndexPreSaleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows carry their holder as the tag; new rows are inflated against the parent
        // without being attached, then tagged.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_index_pre, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        MouldResources.ContentBean data = getItem(position);
        // The publish time is turned into a date string by StringUtil before display.
        String time = StringUtil.getDateFromTime(data.getPublishTime());
        holder.mTvDate.setText(time);
        holder.mTvTitle.setText(data.getResourceName());
        // The image URL combines the main product id with the background image name; a failed load
        // shows the empty-product drawable.
        String img = StringUtil.getProductImg(data.getMainProductId(),data.getResourceBkgImg());
        Glide.with(context)
                .load(img)
                .error(R.drawable.ic_empty_product)
                .into(holder.mImg);
        return convertView;
    }

    static class ViewHolder {
        ImageView mImg;
        TextView mTvDate, mTvTitle;

        public ViewHolder(View view) {
            mImg = (ImageView) view.findViewById(R.id.img);
            mTvDate = (TextView) view.findViewById(R.id.tvDate);
            mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
        }
    }
}
