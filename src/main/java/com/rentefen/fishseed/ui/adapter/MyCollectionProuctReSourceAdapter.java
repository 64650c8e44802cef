/*
 * Binds collected product resources into rows through the base adapter's initView and bindData
 * hooks, with edit mode driven by stored preferences. Each bind reads the "is_edit" and
 * "is_all_select" flags through SpUtil. In edit mode a select toggle is shown, preset from the
 * all-select flag, and its clicks report the state, resource id and position to ObjectCallBack.
 * Outside edit mode a tap on the row opens the product detail screen. A change to either flag
 * reaches a row only when that row is bound again.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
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
import com.rentefen.fishseed.ui.bean.CheckResource;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.StringUtil;

import java.util.List;

public class MyCollectionProuctReSourceAdapter extends BaseRecycAdapter<CheckResource.Data.Content> {

    private LayoutInflater mLayoutInflater;

    private ObjectCallBack mCallBack;

    public void setmCallBack(ObjectCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface ObjectCallBack {
        void callBack(boolean isSelected, String id, int position);
    }

    public MyCollectionProuctReSourceAdapter(Activity mContext, List<CheckResource.Data.Content> mData) {
        super(mContext, mData);
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected BaseRecycleViewHolder initView(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_my_collection_product_recyc, parent, false);
        // Wrap height replaces the layout root's height, so the row sizes to its content.
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new MyCollectionProuctReSourceAdapter.MyHolder(view);
    }

    @Override
    protected void bindData(final int pos, BaseRecycleViewHolder holder) {

        if (mData.get(pos) != null) {
            final CheckResource.Data.Content content = mData.get(pos);

            final MyCollectionProuctReSourceAdapter.MyHolder myHolder = (MyCollectionProuctReSourceAdapter.MyHolder) holder;

            myHolder.mTvTitle.setText(content.getResourceName());
            myHolder.mTvInfo.setText(content.getCompanyName() + "  " + content.getSellerName());
            myHolder.mTvPrice.setText(content.getPrice());
            myHolder.mTvunit.setText("元/" + content.getUnit());

            // Both badges are set explicitly either way, because holders are reused across items.
            if (!content.isEnterprise()) {
                myHolder.mTvCompany.setVisibility(View.GONE);  // 企业标识
            } else {
                myHolder.mTvCompany.setVisibility(View.VISIBLE);
            }
            if (!content.isSourceSeed()) {
                myHolder.mTvSource.setVisibility(View.GONE); // 认证标识
            } else {
                myHolder.mTvSource.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(content.getStatus())) {
                if (content.getStatus().equals("2")) {
                    myHolder.mIvDissable.setVisibility(View.GONE);  // 失效标识
                }
            }

            // Read once per bind and captured as final, so the row click below keeps the edit
            // state that held when this row was bound.
            final boolean isEdit = (boolean) SpUtil.get(mContext, "is_edit", false);
            boolean isAllSelect = (boolean) SpUtil.get(mContext, "is_all_select", false);
            if (isEdit == true) {   // 编辑

                myHolder.mTvEditSelect.setVisibility(View.VISIBLE);

                // Every bind overwrites the toggle with the all-select flag, so a tick made by
                // hand is lost once the row is bound again.
                if (isAllSelect == true) {
                    myHolder.mTvEditSelect.setSelected(true);
                } else {
                    myHolder.mTvEditSelect.setSelected(false);
                }
            } else {
                myHolder.mTvEditSelect.setVisibility(View.GONE);
            }

            // A null background image name stays null; otherwise its string form is used. The name
            // is then combined with the resource id into the final URL.
            String url = content.getResourceBkgImg();
            if (content.getResourceBkgImg() != null) {
                Log.e("url", content.getResourceBkgImg().toString());
                url = content.getResourceBkgImg().toString();
            }
            url = StringUtil.getProductImg(content.getResourceId(), url);

            Glide.with(mContext).load(url)
                    .placeholder(R.drawable.ic_empty_product)
                    .error(R.drawable.ic_empty_product).into(myHolder.mIvIcon);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // In edit mode a tap on the row does nothing, and only the toggle reacts.
                    if (isEdit == false) {
                        GoodsDetailActivity.startActivity(mContext, content.getResourceId());
                    }

                }
            });

            myHolder.mTvEditSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    myHolder.mTvEditSelect.setSelected(!myHolder.mTvEditSelect.isSelected());
                    // The callback has to be set before a toggle is clicked. It receives the new
                    // state, the resource id and the position this row was bound at.
                    mCallBack.callBack(myHolder.mTvEditSelect.isSelected(), content.getResourceId(), pos);

                }
            });
        }

    }


    /**
     * Holds the views looked up once per inflated row from the layout this adapter shares with
     * MyCollectionAdapter; the buy button is not held here.
     */
    class MyHolder extends BaseRecycleViewHolder {
        private ImageView mIvIcon, mIvDissable;
        private TextView mTvTitle, mTvSource, mTvCompany, mTvInfo, mTvPrice, mTvunit;
        private TextView mTvEditSelect;

        public MyHolder(View itemView) {
            super(itemView);

            mTvEditSelect = itemView.findViewById(R.id.tv_edit_select);
            mIvIcon = itemView.findViewById(R.id.iv_icon);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvSource = itemView.findViewById(R.id.tv_source);
            mTvCompany = itemView.findViewById(R.id.tv_company);
            mTvInfo = itemView.findViewById(R.id.tv_info);
            mTvPrice = itemView.findViewById(R.id.tv_price);
            mTvunit = itemView.findViewById(R.id.tv_unit);
            mIvDissable = itemView.findViewById(R.id.iv_dissable);

        }
    }

}
