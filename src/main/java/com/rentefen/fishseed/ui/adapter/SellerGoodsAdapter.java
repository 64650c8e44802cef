/*
 * Lists one seller's ProductsInfo.ContentBean entries as item_list_sale_pre rows, the same layout
 * SaleProductAdapter uses. The enterprise and source badges come from two flags passed to the
 * constructor, so every row shows the same badges whatever the item holds. Rows recycle through a
 * tagged ViewHolder. Each bind writes the name, seller line, image, price, unit, time range, a
 * spec/quantity/rating summary, the company address and the rating.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.bean.ProductsInfo;
import com.rentefen.fishseed.util.StringUtil;

/**
 * 卖家信息下的商品列表
 */
public class SellerGoodsAdapter extends ComAdapter<ProductsInfo.ContentBean> {
    /**
     * Set once in the constructor and read on every bind; they apply to the seller as a whole, not
     * to individual items.
     */
    private boolean enterprise, source;

    /**
     * isSource comes before isEnterprise, the opposite of the field declaration order, so swapped
     * arguments would swap the two badges.
     */
    public SellerGoodsAdapter(Context context, boolean isSource, boolean isEnterprise) {
        super(context);
        this.source = isSource;
        this.enterprise = isEnterprise;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_list_sale_pre, parent, false);
            holder = new ViewHolder(convertView);
        }
        ProductsInfo.ContentBean item = getItem(position);
        if (item != null) {
            holder.mTvGoodsName.setText(item.getResourceName());
            holder.mTvSellerInfo.setText(String.format("%s %s", item.getCompanyName(), item.getSellerName()));
            int drawable = R.drawable.ic_empty_product;
            Glide.with(context)
                    .load(StringUtil.getProductImg(item.getMainProductId(), item.getResourceBkgImg()))
                    .error(drawable)
                    .into(holder.mImgGoods);
            // Unlike SaleProductAdapter, the price is shown bare, without a reference-price label.
            holder.mTvGoodsPrise.setText(item.getPrice());
            holder.tvUnit.setText(String.format("元/%s", item.getUnit()));
            // The range always uses the 截止时间 label, with both ends formatted by
            // StringUtil.getDateFromTime.
            holder.tvTimeInfo.setText(String.format("截止时间  %s~%s", StringUtil.getDateFromTime(item.getStartTime()),
                    StringUtil.getDateFromTime(item.getEndTime())));
            // e.g. spec "3cm", minimum order 500 and score 4.8 give "3cm    数量500尾    评价 4.8分",
            // with no trailing space.
            holder.mTvGoodsCount.setText(String.format("%s    数量%s尾    评价 %s分",
                    item.getSpecification(), item.getOrderStart(), item.getScore()));
            // The address passes through StringUtil.getStringEmpty before display, whereas
            // SaleProductAdapter sets it directly.
            holder.tvCompanyAddr.setText(StringUtil.getStringEmpty(item.getCompanyAddr()));
            holder.tvScore.setText(String.format("评价：%s分", item.getScore()));

            // The flags are constant, but both visibility states are still set so that every row,
            // recycled or new, ends up the same.
            if (enterprise) {
                holder.imgEnterprise.setVisibility(View.VISIBLE);
            } else {
                holder.imgEnterprise.setVisibility(View.GONE);
            }
            if (source) {
                holder.imgSource.setVisibility(View.VISIBLE);
            } else {
                holder.imgSource.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Caches one row's views, including the time, address and score fields, and tags the row with
     * itself for reuse.
     */
    static class ViewHolder {
        private ImageView mImgGoods;
        private TextView mTvGoodsName;
        private TextView mTvGoodsPrise;
        private TextView mTvGoodsCount;
        private TextView mTvSellerInfo;
        private TextView tvUnit;
        private TextView tvTimeInfo;
        private TextView tvCompanyAddr;
        private TextView tvScore;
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
            tvTimeInfo = (TextView) view.findViewById(R.id.tvTimeInfo);
            tvCompanyAddr = (TextView) view.findViewById(R.id.tvCompanyAddr);
            tvScore = (TextView) view.findViewById(R.id.tvScore);
            view.setTag(this);
        }
    }
}
