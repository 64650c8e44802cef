/*
 * Feeds a RecyclerView-style list from a list of Content items, inflating the shared rank row
 * layout and filling each row with the detail type name, the want-buy count and the sale count.
 * The base adapter gets the activity and list, calls initView to build holders and bindData to
 * fill them. Rows alternate between selected and unselected, so the layout can style even and odd
 * positions differently.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseRecycAdapter;
import com.rentefen.fishseed.base.BaseRecycleViewHolder;
import com.rentefen.fishseed.ui.bean.Scarcity;
import com.rentefen.fishseed.util.StringUtil;

import java.util.List;

public class InterestRankScarcityAdapter extends BaseRecycAdapter<Scarcity.Data.Content> {
    private LayoutInflater mLayoutInflater;

    public void setmCallBack(ObjectCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    private ObjectCallBack mCallBack;

    /**
     * The inflater comes from the given activity, which is also passed to the base class with the
     * data list.
     */
    public InterestRankScarcityAdapter(Activity mActivity, List<Scarcity.Data.Content> mData) {
        super(mActivity, mData);
        mLayoutInflater = LayoutInflater.from(mActivity);
    }

    @Override
    protected BaseRecycleViewHolder initView(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_interest_rank, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    protected void bindData(int position, BaseRecycleViewHolder holder) {
        // Null entries are skipped, leaving whatever the reused holder showed before.
        if (mData.get(position) != null) {
            final Scarcity.Data.Content item = mData.get(position);
            MyHolder myholder = (MyHolder) holder;
            myholder.setPosition(position);
            myholder.mTvName.setText(StringUtil.getStr(item.getDetailTypeName()));
            // The want-buy count fills the requirement column through getStr.
            myholder.mTvRequirement.setText(StringUtil.getStr(item.getWantBuyCount()));
            // The sale count gets the 尾 suffix before getStr, e.g. 800 becomes 800尾.
            myholder.mTvNumber.setText(StringUtil.getStr(item.getSaleCount() + "尾"));
            // Even positions are marked selected and odd ones not, e.g. rows 0 and 2 selected and
            // row 1 not; both branches are needed because holders are reused across positions.
            if (position % 2 == 0) {
                myholder.mLlItem.setSelected(true);
            } else {
                myholder.mLlItem.setSelected(false);
            }

        }
    }

    /**
     * Keeps the row's child views, looked up once at creation, plus the last bound position.
     */
    class MyHolder extends BaseRecycleViewHolder implements View.OnClickListener {
        private LinearLayout mLlItem;
        private TextView mTvName, mTvRequirement, mTvNumber;
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public MyHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(com.rentefen.fishseed.R.id.tv_name);
            mTvRequirement = (TextView) itemView.findViewById(R.id.tv_requirement);
            mTvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            mLlItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public interface ObjectCallBack {
        void callBack(String obj);
    }
}
