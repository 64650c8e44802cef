/*
 * Turns a list of MouldResources.ContentBean entries into rows of the item_list_recommend layout
 * for an AdapterView, using the data list, inflater and context it inherits from ComAdapter.
 * getView either reuses a recycled row and the ViewHolder stored in its tag, or inflates a new row
 * whose ViewHolder tags itself. It then fills the name, seller line, image, price, unit and two
 * badges from the item at that position.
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

public class ProductAdapter extends ComAdapter<MouldResources.ContentBean> {

    public ProductAdapter(Context context) {
        super(context);
    }

    /**
     * Only forwards to ComAdapter.refresh, so replacing the data works exactly as in the base
     * class.
     */
    @Override
    public void refresh(List<MouldResources.ContentBean> data) {
        super.refresh(data);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries the ViewHolder its constructor set as the tag, so the
        // findViewById lookups run once per inflated row rather than on every bind.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_list_recommend, parent, false);
            holder = new ViewHolder(convertView);
        }
        MouldResources.ContentBean item = getItem(position);
        // A null item skips all binding, and a recycled row then keeps whatever it showed before.
        if (item != null) {
            holder.mTvGoodsName.setText(item.getResourceName());
            // Company and seller are joined by one space, e.g. "CompanyName SellerName".
            holder.mTvSellerInfo.setText(String.format("%s %s", item.getCompanyName(), item.getSellerName()));
            int drawable = R.drawable.ic_empty_product;
            // Glide loads the address that StringUtil.getProductImg builds from the resource id
            // and background image, and shows ic_empty_product if the load fails.
            Glide.with(context)
                    .load(StringUtil.getProductImg(item.getResourceId(), item.getResourceBkgImg()))
                    .error(drawable)
                    .into(holder.mImgGoods);
            holder.mTvGoodsPrise.setText(item.getPrice());
            holder.tvUnit.setText("元/" + item.getUnit());
            // Both branches set visibility because rows are recycled; without the GONE branch, a
            // badge from an earlier item would stay on this one.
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
     * Caches one row's child views, and the constructor stores the holder as the row's tag for
     * getView to cast back.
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
