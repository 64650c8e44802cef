/*
 * Shows a grid of chosen images plus one trailing cell with an add-picture icon. getCount reports
 * one more than the data holds, and getView draws that last slot from a fixed resource while the
 * other cells load their ImageItem path through Glide. add appends an image and redraws, so the
 * add cell moves to the new end.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rentefen.fishseed.R;
import com.lzy.imagepicker.bean.ImageItem;

public class BackOrderAddImageAdapter extends ComAdapter<ImageItem> {

    public BackOrderAddImageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // One extra slot for the add tile: with 2 images the count is 3.
        return super.getCount() + 1;
    }

    public void add(ImageItem item) {
        data.add(item);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.item_grid_back_order_photo, viewGroup, false);
            holder = new ViewHolder(view);
        }

        // Only the final position takes this branch, so getItem is never called with an index
        // equal to the data size. With 2 images, position 2 shows the add icon.
        if ((position + 1) == getCount()) {
            Glide.with(context).load(R.mipmap.add_pic).into(holder.imgPhoto);
        } else {
            ImageItem imageItem = getItem(position);
            Glide.with(context).load(imageItem.path).into(holder.imgPhoto);
        }

        return view;
    }

    static class ViewHolder {
        ImageView imgPhoto;

        public ViewHolder(View view) {
            imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
            view.setTag(this);
        }
    }
}
