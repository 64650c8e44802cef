/*
 * Shows browse history in a list, one row per product, each row filled from one BrowseHistory
 * content item. The base adapter calls initView to inflate a row and wrap it in MyHolder, then
 * calls bindData for each position. bindData writes the title, seller line, price, unit and browse
 * time, and toggles the invalid marker. It then loads the first banner image through StringUtil
 * and Glide and makes the row open the product's detail screen.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseRecycAdapter;
import com.rentefen.fishseed.base.BaseRecycleViewHolder;
import com.rentefen.fishseed.ui.activity.GoodsDetailActivity;
import com.rentefen.fishseed.ui.bean.BrowseHistory;
import com.rentefen.fishseed.util.StringUtil;

import java.util.List;

public class MyBrowseHistoryAdapter extends BaseRecycAdapter<BrowseHistory.Data.Content>{

    private LayoutInflater mLayoutInflater;

    private MyBrowseHistoryAdapter.ObjectCallBack mCallBack;
    public void setmCallBack(MyBrowseHistoryAdapter.ObjectCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface ObjectCallBack  {
        void callBack(boolean isSelected, String id, int position);
    }

    public MyBrowseHistoryAdapter(Activity mContext, List<BrowseHistory.Data.Content> mData) {
        super(mContext,mData);
        mLayoutInflater=LayoutInflater.from(mContext);
    }

    @Override
    protected BaseRecycleViewHolder initView(ViewGroup parent, int viewType) {
        View view=mLayoutInflater.inflate(R.layout.item_my_browse_history_recyc,parent,false);
        // Forces the inflated row to wrap its content height, whatever height the layout root
        // declares, so each row grows with its text.
        view.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
        return new MyBrowseHistoryAdapter.MyHolder(view);
    }

    @Override
    protected void bindData(final int position, BaseRecycleViewHolder holder) {

        // A null entry at this position gets no new text, image or click listener.
        if (mData.get(position) != null) {

            final BrowseHistory.Data.Content content=mData.get(position);
            final MyBrowseHistoryAdapter.MyHolder myHolder = (MyBrowseHistoryAdapter.MyHolder) holder;

            myHolder.mTvTitle.setText(content.getProductName());
            // Company and person names are joined with two spaces, so "A" and "B" give "A  B".
            myHolder.mTvInfo.setText(content.getCompanyName()+"  "+ content.getRealName());
            myHolder.mTvPrice.setText(content.getPrice());
            // The unit text gets the yuan sign and a slash in front, so a unit of kg reads as
            // 元/kg.
            myHolder.mTvUnit.setText("元/"+ content.getPriceUnit());
            myHolder.mIvTime.setText(content.getBrowseTime());

            // The marker is hidden first because holders are reused. Only a non-empty status equal
            // to "2" shows it again, and any other or missing status leaves it hidden.
            myHolder.mIvDissable.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(content.getStatus())){
                if(content.getStatus().equals("2")){

                    myHolder.mIvDissable.setVisibility(View.VISIBLE);   // 已失效
                }
            }

            // Only the first banner's picture name is used. With a null or empty banner list, an
            // empty name is passed on to build the image URL.
            String imgName = "";
            if (content.getBanners() == null || content.getBanners().size() == 0) {

            } else {
                imgName = content.getBanners().get(0).getPicName();
            }

            String url=StringUtil.getProductImg(content.getId(), imgName);

            // The same empty-product drawable is shown while loading and when loading fails.
            Glide.with(mContext).load(url)
                    .placeholder(R.drawable.ic_empty_product)
                    .error(R.drawable.ic_empty_product).into(myHolder.mIvIcon);


            // The listener is replaced on every bind and captures this row's content, so a click
            // opens the detail screen for the product shown in the row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 跳转到商品详情
                    GoodsDetailActivity.startActivity(mContext,content.getId());
                }
            });

        }

    }


    /**
     * Holds the views looked up once per inflated row, so binding does not search the hierarchy
     * again; the time text view is stored under mIvTime.
     */
    class MyHolder extends BaseRecycleViewHolder {
        private ImageView mIvIcon,mIvDissable;
        private TextView mTvTitle,mTvSource,mTvCompany,mTvInfo,mTvPrice,mTvUnit,mIvTime;

        public MyHolder(View itemView) {
            super(itemView);

            mIvIcon = itemView.findViewById(R.id.iv_icon);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvSource = itemView.findViewById(R.id.tv_source);
            mTvCompany = itemView.findViewById(R.id.tv_company);
            mTvInfo = itemView.findViewById(R.id.tv_info);
            mTvPrice = itemView.findViewById(R.id.tv_price);
            mTvUnit = itemView.findViewById(R.id.tv_unit);
            mIvDissable = itemView.findViewById(R.id.iv_dissable);
            mIvTime = itemView.findViewById(R.id.tv_time);

        }
    }

}
