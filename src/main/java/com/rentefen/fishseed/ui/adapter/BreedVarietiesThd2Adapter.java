/*
 * Lists varieties and hands the tapped one to a listener instead of saving anything or closing the
 * screen. Each row shows the variety name. A tap builds a RegisterBuyer.MainFishesBean with the
 * variety as the detail and the variety's category as the type and fish kind, then calls
 * OnVarietiesSelect.onSelect if a listener has been set. refresh swaps in a new list and clear
 * empties the current one, and each is followed by a full redraw.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.model.RegisterBuyer;
import com.rentefen.fishseed.base.BaseRecycAdapter;
import com.rentefen.fishseed.base.BaseRecycleViewHolder;
import com.rentefen.fishseed.ui.bean.Varieties;
import com.rentefen.fishseed.util.StringUtil;

import java.util.List;

public class BreedVarietiesThd2Adapter extends BaseRecycAdapter<Varieties.DataBean.ContentBean> {

    private LayoutInflater mLayoutInflater;
    private int mLevel = 1;

    public int getmLevel() {
        return mLevel;
    }

    public void setmLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    /**
     * This listener is optional; while it is null, a tap builds the bean and then drops it.
     */
    private OnVarietiesSelect onVarietiesSelect;

    public void setOnVarietiesSelect(OnVarietiesSelect onVarietiesSelect) {
        this.onVarietiesSelect = onVarietiesSelect;
    }

    class MyHolder extends BaseRecycleViewHolder {
        TextView mTvTitle;

        public MyHolder(View view) {
            super(view);
            mTvTitle = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    public BreedVarietiesThd2Adapter(Activity mContext, List<Varieties.DataBean.ContentBean> list) {
        super(mContext, list);
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected BaseRecycleViewHolder initView(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the RecyclerView without adding it to the parent here.
        View view = mLayoutInflater.inflate(R.layout.item_breed_varieties_sec, parent, false);
        return new MyHolder(view);
    }

    public void refresh(List<Varieties.DataBean.ContentBean> mData) {
        // The adapter keeps this exact list object rather than a copy. Later changes by the caller
        // show up on the next redraw, and clear will empty the caller's list.
        this.mData = mData;
        notifyDataSetChanged();
    }

    public void clear() {
        if (mData != null) {
            // The list is emptied in place. notifyDataSetChanged still runs when the list is null.
            mData.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(int position, BaseRecycleViewHolder holder) {
        if (mData.get(position) != null) {
            final Varieties.DataBean.ContentBean content = (Varieties.DataBean.ContentBean) mData.get(position);

            MyHolder mHolder = (MyHolder) holder;

            //设置数据
            mHolder.mTvTitle.setText(StringUtil.getStr(content.getVarietyName()));

            //绑定点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    RegisterBuyer.MainFishesBean mainFishesBean = new RegisterBuyer.MainFishesBean();
                    mainFishesBean.setDetailTypeId(content.getId());
                    mainFishesBean.setDetailTypeName(content.getVarietyName());
                    // Type and kind come from the nested category, not from the variety row, so
                    // two varieties of one category produce the same type and kind ids.
                    Varieties.DataBean.ContentBean.CategoryBean category = content.getCategory();

                    mainFishesBean.setFishTypeId(category.getId());
                    mainFishesBean.setFishTypeName(category.getCategoryName());

                    mainFishesBean.setFishKindId(category.getFishId());
                    mainFishesBean.setFishKindName(category.getFingerlingName());
                    // The listener is checked on each tap, so a listener set after binding still
                    // receives later taps.
                    if(onVarietiesSelect!=null){
                        onVarietiesSelect.onSelect(mainFishesBean);
                    }

                }
            });
        }
    }
    /**
     * The host implements this to receive the chosen bean. No duplicate check happens in this
     * adapter, so the receiver decides what to do with repeats.
     */
    public  interface  OnVarietiesSelect{
        void onSelect(RegisterBuyer.MainFishesBean mainFishesBean);
    }
}
