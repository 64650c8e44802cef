/*
 * Fills each row of the fish fry resource list with an article-style entry: title, description,
 * publish time, publisher and a cover image whose URL is built from the article's resource id and
 * background image name. Each bind installs a new click listener that holds the bound item
 * directly, so a tap opens the breed detail screen with that item's name and id and needs no
 * stored position. Null entries are skipped.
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
import com.rentefen.fishseed.api.RequestUrl;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseRecycAdapter;
import com.rentefen.fishseed.base.BaseRecycleViewHolder;
import com.rentefen.fishseed.ui.activity.BreedSpeciesDetailActivity;
import com.rentefen.fishseed.ui.bean.FingerlingsReSource;

import java.util.List;

/**
 * 鱼苗资源 adapter
 */
public class FingerlingsReSourceListAdapter extends BaseRecycAdapter<FingerlingsReSource.Data.Content> {
    private LayoutInflater mLayoutInflater;

    public FingerlingsReSourceListAdapter(Activity context, List<FingerlingsReSource.Data.Content> data) {
        super(context, data);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected BaseRecycleViewHolder initView(ViewGroup parent, int viewType) {
        // With no parent passed, the layout_ attributes on the row's root element are not resolved
        // against the list.
        View view = mLayoutInflater.inflate(R.layout.item_breed_species_recyc, null);
        return new MyHolder(view);
    }

    @Override
    protected void bindData(int position, BaseRecycleViewHolder holder) {
        if (mData.get(position) != null) {
            // Declared final so that the anonymous click listener below can capture this exact
            // item.
            final FingerlingsReSource.Data.Content ff = mData.get(position);
            MyHolder myHolder = (MyHolder) holder;

            //标题
            myHolder.mTvTitle.setText(ff.getResourceName()+"");

            //内容
            if (ff.getResourceDesc() != null) {
                // The description is not typed as a String, so toString() is used. A null value
                // clears the text.
                myHolder.mTvContent.setText(ff.getResourceDesc().toString());
            } else {
                myHolder.mTvContent.setText("");
            }


            //时间
            myHolder.mTvTime.setText(ff.getPublishTime()+"");
            //发布人
            if (ff.getPublisher() != null) {
                // The publisher is not typed as a String, so toString() is used; a null value
                // clears the text so a reused row does not show the old publisher.
                myHolder.mTvPublisher.setText(ff.getPublisher().toString());
            } else {
                myHolder.mTvPublisher.setText("");
            }

            //显示图片
            Object resourceBkgImg = ff.getResourceBkgImg();
            // resourceBkgImg is an Object, and concatenation uses its string form; a null value
            // becomes the text "null" in the URL.
            String mUrl = RequestUrl.imgUrl() + "cms_article/article/" + ff.getResourceId() + "/L/" + resourceBkgImg;
            // Logs every built URL at error level under the tag "url".
            Log.e("url",mUrl);
            // The same drawable serves as the placeholder during loading and as the image when
            // loading fails.
            Glide.with(mContext).load(mUrl).placeholder(R.drawable.ic_empty_product).error(R.drawable.ic_empty_product).into(myHolder.mIvIcon);

            // Replaced on each bind, so a reused row always opens the item it was last bound to.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到鱼苗资源详情界面
                    BreedSpeciesDetailActivity.startActivity(mContext,ff.getResourceName(),ff.getResourceId());
                }
            });


        }
    }

    /**
     * Only caches views; clicks are handled by the listener set in bindData.
     */
    class MyHolder extends BaseRecycleViewHolder {
        private TextView mTvContent;
        private TextView mTvTime;
        private ImageView mIvIcon;
        private TextView mTvTitle;
        private TextView mTvPublisher;

        public MyHolder(View view) {
            super(view);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mTvPublisher = (TextView) view.findViewById(R.id.tv_publisher);
        }
    }
}
