/*
 * Binds collected breed-species entries into rows through the base adapter's initView and bindData
 * hooks, showing name, description, publisher and an image passed through GlideCircleTransform.
 * Each bind reads the "is_edit" and "is_all_select" flags via SpUtil to show and preset a select
 * toggle, whose clicks go to ObjectCallBack. Outside edit mode a tap on the row opens the species
 * detail screen with the resource name and id.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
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
import com.rentefen.fishseed.ui.activity.BreedSpeciesDetailActivity;
import com.rentefen.fishseed.ui.bean.CheckResource;
import com.rentefen.fishseed.ui.view.GlideCircleTransform;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.StringUtil;

import java.util.List;

public class MyCollectionSpeciesReSourceAdapter extends BaseRecycAdapter<CheckResource.Data.Content> {

    private LayoutInflater mLayoutInflater;

    private ObjectCallBack mCallBack;

    public void setmCallBack(ObjectCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface ObjectCallBack {
        void callBack(boolean isSelected, String id, int position);
    }

    public MyCollectionSpeciesReSourceAdapter(Activity mContext, List<CheckResource.Data.Content> mData) {
        super(mContext, mData);
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected BaseRecycleViewHolder initView(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_my_collection_breed_species_recyc, parent, false);
        // Row height is forced to wrap content, whatever height the layout root declares.
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new MyCollectionSpeciesReSourceAdapter.MyHolder(view);
    }

    @Override
    protected void bindData(final int pos, BaseRecycleViewHolder holder) {

        if (mData.get(pos) != null) {
            final CheckResource.Data.Content content = mData.get(pos);
            final MyCollectionSpeciesReSourceAdapter.MyHolder myHolder = (MyCollectionSpeciesReSourceAdapter.MyHolder) holder;

            myHolder.mTvTitle.setText(content.getResourceName());
            myHolder.mTvContent.setText(content.getResourceDesc());
            myHolder.mTvPublisher.setText(content.getPublisher());

            // The flags are read on each bind, and isEdit is captured so the row click keeps the
            // bind-time value until the row is bound again.
            final boolean isEdit = (boolean) SpUtil.get(mContext, "is_edit", false);
            boolean isAllSelect = (boolean) SpUtil.get(mContext, "is_all_select", false);
            if (isEdit == true) {   // 编辑

                myHolder.mTvEditSelect.setVisibility(View.VISIBLE);

                // The all-select flag sets the toggle on every bind, replacing any earlier tick
                // made by hand.
                if (isAllSelect == true) {
                    myHolder.mTvEditSelect.setSelected(true);
                } else {
                    myHolder.mTvEditSelect.setSelected(false);
                }
            } else {
                myHolder.mTvEditSelect.setVisibility(View.GONE);
            }

            // A null image name stays null. The name and resource id are made into a URL by
            // getCmsImg, not by the product image builder the other adapters use.
            String url = content.getResourceBkgImg();
            if (content.getResourceBkgImg() != null) {
                Log.e("url", content.getResourceBkgImg().toString());
                url = content.getResourceBkgImg().toString();
            }
            url = StringUtil.getCmsImg(content.getResourceId(), url);
            Log.e("url", url);

            // The empty-product drawable is shown while loading and on failure, and the loaded
            // image goes through GlideCircleTransform before display.
            Glide.with(mContext).load(url)
                    .placeholder(R.drawable.ic_empty_product)
                    .error(R.drawable.ic_empty_product)
                    .transform(new GlideCircleTransform(mContext)).into(myHolder.mIvIcon);


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isEdit == false) {
                        // Outside edit mode the detail screen gets both the resource name and its
                        // id.
                        BreedSpeciesDetailActivity.startActivity(mContext, content.getResourceName(), content.getResourceId());
                    }
                }
            });

            myHolder.mTvEditSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    myHolder.mTvEditSelect.setSelected(!myHolder.mTvEditSelect.isSelected());
                    // The callback has to be set first. It gets the new state, the resource id and
                    // the position this row was bound at.
                    mCallBack.callBack(myHolder.mTvEditSelect.isSelected(), content.getResourceId(), pos);

                }
            });
        }

    }


    class MyHolder extends BaseRecycleViewHolder {
        private TextView mTvContent, mTvTime, mTvTitle, mTvPublisher;
        private TextView mTvEditSelect;
        private ImageView mIvIcon;

        public MyHolder(View itemView) {
            super(itemView);

            mTvContent = itemView.findViewById(R.id.tv_content);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mIvIcon = itemView.findViewById(R.id.iv_icon);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvPublisher = itemView.findViewById(R.id.tv_publisher);
            mTvEditSelect = itemView.findViewById(R.id.tv_edit_select);

        }

    }

}
