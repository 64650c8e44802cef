/*
 * Lists MouldResources.ContentBean entries as item_list_sale_pre rows in one of two modes chosen
 * at construction. The mode only changes the label on the time-range line. Rows are recycled
 * through a tagged ViewHolder, as in the other adapters. Each bind writes the name, seller line,
 * image, reference price, unit, company address, a spec/quantity/rating summary, a separate rating
 * line, the time range and two badges. append adds entries to the existing list instead of
 * replacing it.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.bean.MouldResources;
import com.rentefen.fishseed.util.StringUtil;

import java.util.List;

public class SaleProductAdapter extends ComAdapter<MouldResources.ContentBean> {
    /**
     * Mode values for the constructor's type argument; with any other value, getView never writes
     * the time line.
     */
    public static final int TYPE_SALE = 1;
    public static final int TYPE_PRE_SALE = 2;

    private int type;


    public SaleProductAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    /**
     * Adds the new entries after the current ones in ComAdapter's data list and redraws, so rows
     * already shown keep their positions; more must not be null because Collection.addAll throws
     * on null.
     */
    public void append(List<MouldResources.ContentBean> more) {
        data.addAll(more);
        notifyDataSetChanged();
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
        MouldResources.ContentBean item = getItem(position);
        if (item != null) {
            holder.mTvGoodsName.setText(item.getResourceName());
            holder.mTvSellerInfo.setText(String.format("%s %s", item.getCompanyName(), item.getSellerName()));
            int drawable = R.drawable.ic_empty_product;
            // The image is keyed by getMainProductId, not the getResourceId used by
            // ProductAdapter, with ic_empty_product shown if the load fails.
            Glide.with(context)
                    .load(StringUtil.getProductImg(item.getMainProductId(), item.getResourceBkgImg()))
                    .error(drawable)
                    .into(holder.mImgGoods);
            // The price carries a label, e.g. price "12" shows as "参考价:12".
            holder.mTvGoodsPrise.setText("参考价:" + item.getPrice());
            holder.mTvUnit.setText(String.format("元/%s", item.getUnit()));
            holder.tvCompanyAddr.setText(item.getCompanyAddr());
            // Spec, minimum order and score, e.g. "3cm", 500 and 4.8 give "3cm    数量500尾    评价
            // 4.8分 ", with four-space gaps and a trailing space.
            holder.mTvGoodsCount.setText(String.format("%s    数量%s尾    评价 %s分 ", item.getSpecification(), item.getOrderStart(),item.getScore()));
            holder.tvScore.setText(String.format("评价：%s分",item.getScore()));
            // Both labels show the same range, with start and end each formatted by
            // StringUtil.getDateFromTime. If type matches neither constant, neither branch runs
            // and a recycled row keeps its old time text.
            if (type == TYPE_SALE) {
                holder.mTvTimeInfo.setText(String.format("截止时间  %s~%s", StringUtil.getDateFromTime(item.getStartTime()),
                        StringUtil.getDateFromTime(item.getEndTime())));
            } else if (type == TYPE_PRE_SALE) {
                holder.mTvTimeInfo.setText(String.format("预售时间  %s~%s", StringUtil.getDateFromTime(item.getStartTime()),
                        StringUtil.getDateFromTime(item.getEndTime())));
            }

            // Visibility is set in both directions because recycled rows would otherwise keep the
            // previous item's badges.
            if (item.isEnterprise()) {
                holder.mImgEnterprise.setVisibility(View.VISIBLE);
            } else {
                holder.mImgEnterprise.setVisibility(View.GONE);
            }
            if (item.isSourceSeed()) {
                holder.mImgSource.setVisibility(View.VISIBLE);
            } else {
                holder.mImgSource.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Caches the views of one item_list_sale_pre row and stores itself as the row's tag for
     * getView.
     */
    static class ViewHolder {
        private ImageView mImgGoods;
        private TextView mTvGoodsName;
        private TextView mTvGoodsPrise;
        private TextView mTvGoodsCount;
        private TextView mTvSellerInfo;
        private TextView mTvUnit;
        private LinearLayout mLlSellerInfo;
        private TextView mTvTimeInfo;
        private ImageView mImgEnterprise, mImgSource;
        private TextView tvCompanyAddr,tvScore;

        public ViewHolder(View view) {
            mImgGoods = (ImageView) view.findViewById(R.id.imgGoods);
            mTvGoodsName = (TextView) view.findViewById(R.id.tvGoodsName);
            mTvTimeInfo = (TextView) view.findViewById(R.id.tvTimeInfo);
            mLlSellerInfo = (LinearLayout) view.findViewById(R.id.llSellerInfo);
            mImgEnterprise = (ImageView) view.findViewById(R.id.imgEnterprise);
            mImgSource = (ImageView) view.findViewById(R.id.imgSource);
            mTvSellerInfo = (TextView) view.findViewById(R.id.tvSellerInfo);
            tvCompanyAddr = (TextView) view.findViewById(R.id.tvCompanyAddr);
            mTvGoodsCount = (TextView) view.findViewById(R.id.tvGoodsCount);
            mTvGoodsPrise = (TextView) view.findViewById(R.id.tvGoodsPrise);
            mTvUnit = (TextView) view.findViewById(R.id.tvUnit);
            tvScore = (TextView)view.findViewById(R.id.tvScore);
            view.setTag(this);
        }
    }
}
