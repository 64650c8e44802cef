/*
 * Shows MouldResources.ContentBean entries as item_list_recommend rows and binds each one the same
 * way ProductAdapter does. The data list, inflater and context come from ComAdapter. getView
 * reuses a recycled row and its tagged ViewHolder, or inflates a fresh one. It then writes the
 * product name, seller line, image, price, unit, and the enterprise and source badges.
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

import java.util.List;

public class RecommendAdapter extends ComAdapter<MouldResources.ContentBean> {

    public RecommendAdapter(Context context) {
        super(context);
    }

    /**
     * Adds nothing over ComAdapter.refresh; the list passes straight through.
     */
    @Override
    public void refresh(List<MouldResources.ContentBean> data) {
        super.refresh(data);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuse depends on the ViewHolder constructor having tagged the row, so view lookups
        // happen only when a row is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_list_recommend, parent, false);
            holder = new ViewHolder(convertView);
        }
        MouldResources.ContentBean item = getItem(position);
        // With a null item nothing is rebound, and the row comes back with its previous contents.
        if (item != null) {
            holder.mTvGoodsName.setText(item.getResourceName());
            holder.mTvSellerInfo.setText(String.format("%s %s", item.getCompanyName(), item.getSellerName()));
            int drawable = R.drawable.ic_empty_product;
            // The image address comes from StringUtil.getProductImg with the resource id and
            // background image, and ic_empty_product is shown if Glide fails to load it.
            Glide.with(context)
                    .load(StringUtil.getProductImg(item.getResourceId(), item.getResourceBkgImg()))
                    .error(drawable)
                    .into(holder.mImgGoods);
            holder.mTvGoodsPrise.setText(item.getPrice());
            // The unit gets the prefix 元/ so that it reads as a rate next to the price, e.g. unit
            // 尾 gives "元/尾".
            holder.tvUnit.setText("元/" + item.getUnit());
            // Each badge is set to VISIBLE or GONE on every bind, so a recycled row never carries
            // over the previous item's badges.
            if (item.isEnterprise()) {
                holder.imgEnterprise.setVisibility(View.VISIBLE);
            } else {
                holder.imgEnterprise.setVisibility(View.GONE);
            }
            if (item.isSourceSeed()) {
                holder.imgSource.setVisibility(View.VISIBLE);
            } else {
                holder.imgSource.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Holds one row's views and tags the row with itself so that getView can recover it.
     */
    static class ViewHolder {
        private ImageView mImgGoods;
        private TextView mTvGoodsName;
        private TextView mTvGoodsPrise;
        private TextView mTvGoodsCount;
        private TextView mTvSellerInfo;
        private TextView tvUnit;
        private ImageView imgEnterprise, imgSource;

        public ViewHolder(View view) {
            mImgGoods = (ImageView) view.findViewById(R.id.imgGoods);
            mTvGoodsName = (TextView) view.findViewById(R.id.tvGoodsName);
            mTvGoodsCount = (TextView) view.findViewById(R.id.tvGoodsCount);
            mTvSellerInfo = (TextView) view.findViewById(R.id.tvSellerInfo);
            mTvGoodsPrise = (TextView) view.findViewById(R.id.tvGoodsPrise);
            imgSource = (ImageView) view.findViewById(R.id.imgSource);
            imgEnterprise = (ImageView) view.findViewById(R.id.imgEnterprise);
            tvUnit = (TextView) view.findViewById(R.id.tvUnit);
            view.setTag(this);
        }
    }
}
