/*
 * Lists fingerling kinds in a RecyclerView. initView inflates each row and bindData fills it. Each
 * row shows the kind's name, and tapping it opens BreedVarietiesSelectListTwoActivity with that
 * kind's ID. A null item is skipped in bindData, so its row keeps whatever the recycled holder
 * last showed.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseRecycAdapter;
import com.rentefen.fishseed.base.BaseRecycleViewHolder;
import com.rentefen.fishseed.ui.activity.BreedVarietiesSelectListTwoActivity;
import com.rentefen.fishseed.ui.bean.Fingerlings;
import com.rentefen.fishseed.util.StringUtil;

import java.util.List;

public class BreedVarietiesSelectListAdapter extends BaseRecycAdapter<Fingerlings.Data.Content> {

    /**
     * Defaults to 1 and is only held for callers through its getter and setter.
     */
    private int mLevel = 1;

    public int getmLevel() {
        return mLevel;
    }

    public void setmLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    public BreedVarietiesSelectListAdapter(Activity activity, List<Fingerlings.Data.Content> mDatas) {
        super(activity, mDatas);
        this.mLayoutInflater = LayoutInflater.from(activity);
    }

    private LayoutInflater mLayoutInflater;

    @Override
    protected BaseRecycleViewHolder initView(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root layout params from the XML.
        View view = mLayoutInflater.inflate(R.layout.item_varieties_select_list, null);
        return new MyHolder(view);
    }

    @Override
    protected void bindData(final int position, BaseRecycleViewHolder holder) {
        // A null entry is not bound, so a recycled holder keeps the previous item's name and click
        // listener.
        if (mData.get(position) != null) {
            final Fingerlings.Data.Content ff = mData.get(position);
            MyHolder holder0 = (MyHolder) holder;
            holder0.mTvTitle.setText(StringUtil.getStr(ff.getFingerlingName()));
            // The listener captures this item, so each tap opens the kind that the row was last
            // bound to.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mContext comes from the base class and serves as the context that starts the
                    // next screen.
                    BreedVarietiesSelectListTwoActivity.startActivity(mContext, ff.getId());
                }
            });
        }
    }

    class MyHolder extends BaseRecycleViewHolder {

        private ImageView mIvIcon;
        private TextView mTvTitle;

        public MyHolder(View itemView) {
            super(itemView);
            mIvIcon = (ImageView) itemView.findViewById(R.id.img_icon);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

}
