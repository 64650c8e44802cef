/*
 * Lists varieties and finishes the hosting activity once the user picks one that has not been
 * chosen yet. Each row shows the variety name. A tap reads the map stored under
 * "MainFishesBeanMap" and stops with a toast when the variety id is already a key. Otherwise it
 * builds a RegisterBuyer.MainFishesBean from the variety and its category, stores it with SpUtil
 * under "MainFishesBean", and ends the activity with RESULT_OK. refresh keeps the given list by
 * reference, and clear empties the held list in place, each followed by a full redraw.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.model.RegisterBuyer;
import com.rentefen.fishseed.base.BaseRecycAdapter;
import com.rentefen.fishseed.base.BaseRecycleViewHolder;
import com.rentefen.fishseed.ui.bean.Varieties;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.List;
import java.util.Map;

public class BreedVarietiesThdAdapter extends BaseRecycAdapter<Varieties.DataBean.ContentBean> {

    private LayoutInflater mLayoutInflater;
    private int mLevel = 1;

    public int getmLevel() {
        return mLevel;
    }

    public void setmLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    class MyHolder extends BaseRecycleViewHolder {
        TextView mTvTitle;

        public MyHolder(View view) {
            super(view);
            mTvTitle = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    public BreedVarietiesThdAdapter(Activity mContext, List<Varieties.DataBean.ContentBean> list) {
        super(mContext, list);
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    @Override
    protected BaseRecycleViewHolder initView(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, so it takes its layout
        // params from the RecyclerView.
        View view = mLayoutInflater.inflate(R.layout.item_breed_varieties_sec, parent, false);

        return new MyHolder(view);
    }

    public void refresh(List<Varieties.DataBean.ContentBean> mData) {
        // The passed list is kept by reference, not copied, before the full redraw.
        this.mData = mData;
        notifyDataSetChanged();
    }

    public void clear() {
        if (mData != null) {
            // Clearing in place also empties a list the caller handed to refresh.
            mData.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(int position, BaseRecycleViewHolder holder) {
        // A null entry gets no text and no click handling in this method.
        if (mData.get(position) != null) {
            final Varieties.DataBean.ContentBean content = (Varieties.DataBean.ContentBean) mData.get(position);

            MyHolder mHolder = (MyHolder) holder;

            //设置数据
            mHolder.mTvTitle.setText(StringUtil.getStr(content.getVarietyName()));

            //绑定点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //判断品种是否以选择
                    Map<String, RegisterBuyer.MainFishesBean> mainFishesBeanMap = (Map<String, RegisterBuyer.MainFishesBean>) SpUtil
                            .getHashMapData("MainFishesBeanMap", RegisterBuyer.MainFishesBean.class);
                    // The keys are compared with the variety id here, while the category list
                    // compares them with the category id, so the same stored map guards both
                    // levels.
                    if (mainFishesBeanMap != null && mainFishesBeanMap.containsKey(content.getId())) {

                        ToastUtil.showShortToast("当前品种您已选择!");

                        return;
                    }

                    RegisterBuyer.MainFishesBean mainFishesBean = new RegisterBuyer.MainFishesBean();
                    // The variety fills the detail slots, and its parent category fills the type
                    // and kind slots below.
                    mainFishesBean.setDetailTypeId(content.getId());
                    mainFishesBean.setDetailTypeName(content.getVarietyName());
                    // Two varieties of one category therefore end up with the same type and kind
                    // ids.
                    Varieties.DataBean.ContentBean.CategoryBean category = content.getCategory();

                    mainFishesBean.setFishTypeId(category.getId());
                    mainFishesBean.setFishTypeName(category.getCategoryName());

                    mainFishesBean.setFishKindId(category.getFishId());
                    mainFishesBean.setFishKindName(category.getFingerlingName());

                    //保存选中对象
                    SpUtil.saveObject("MainFishesBean", mainFishesBean);

                    //结束当前选择列表activity
                    Intent intent = new Intent();
                    // The result intent carries no extras. The chosen bean is passed on only
                    // through the object saved just above, so the save must happen before the
                    // screen finishes.
                    mContext.setResult(Activity.RESULT_OK, intent);
                    // mContext is the Activity given to the constructor, so this closes the screen
                    // that hosts the list.
                    mContext.finish();

                }
            });
        }
    }
}
