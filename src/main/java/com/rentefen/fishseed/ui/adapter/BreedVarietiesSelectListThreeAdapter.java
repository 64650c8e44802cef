/*
 * Lists fish varieties in a RecyclerView. A tap checks the variety's ID against the selections
 * stored under "MainFishesBeanMap". If the ID is new, the tap builds a MainFishesBean from the
 * variety and its category and stores it under "MainFishesBean". It then finishes the hosting
 * activity with RESULT_OK. The result Intent carries no extras, so the chosen bean is passed on
 * only through the stored object.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class BreedVarietiesSelectListThreeAdapter extends BaseRecycAdapter<Varieties.DataBean.ContentBean> {

    /**
     * Defaults to 1 and is only kept for callers through getmLevel and setmLevel.
     */
    private int mLevel = 1;

    public int getmLevel() {
        return mLevel;
    }

    public void setmLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    public BreedVarietiesSelectListThreeAdapter(Activity activity, List<Varieties.DataBean.ContentBean> mDatas) {
        super(activity, mDatas);
        this.mLayoutInflater = LayoutInflater.from(activity);
    }

    private LayoutInflater mLayoutInflater;

    @Override
    protected BaseRecycleViewHolder initView(ViewGroup parent, int viewType) {
        // With a null parent, the row's root layout params from the XML are not applied.
        View view = mLayoutInflater.inflate(R.layout.item_varieties_select_list, null);
        return new MyHolder(view);
    }

    @Override
    protected void bindData(final int position, BaseRecycleViewHolder holder) {
        // A null entry leaves the recycled holder's previous text and listener in place.
        if (mData.get(position) != null) {
            final Varieties.DataBean.ContentBean ff = mData.get(position);
            MyHolder holder0 = (MyHolder) holder;
            holder0.mTvTitle.setText(StringUtil.getStr(ff.getVarietyName()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read on every tap, so selections stored after this screen opened are still
                    // respected.
                    Map<String, RegisterBuyer.MainFishesBean>
                            mMainFishesBeansMapSelected = SpUtil.getHashMapData("MainFishesBeanMap", RegisterBuyer.MainFishesBean.class);
                    // A variety whose ID is already a key only gets a toast saying it is already
                    // chosen, and the screen stays open.
                    if (mMainFishesBeansMapSelected != null && mMainFishesBeansMapSelected.containsKey(ff.getId())) {
                        ToastUtil.showShortToast("当前品种您已选择!");
                        return;
                    }
                    RegisterBuyer.MainFishesBean mainFishesBean = new RegisterBuyer.MainFishesBean();
                    mainFishesBean.setDetailTypeId(ff.getId());
                    mainFishesBean.setDetailTypeName(ff.getVarietyName());
                    // Fish type and fish kind come from the variety's category, unlike in the
                    // category adapters. getCategory must return a non-null value here, because
                    // the next line reads from it.
                    final Varieties.DataBean.ContentBean.CategoryBean categoryBean = ff.getCategory();
                    mainFishesBean.setFishTypeId(categoryBean.getId());
                    mainFishesBean.setFishTypeName(categoryBean.getCategoryName());
                    mainFishesBean.setFishKindId(categoryBean.getFishId());
                    mainFishesBean.setFishKindName(categoryBean.getFingerlingName());
                    // 保存数据
                    SpUtil.saveObject("MainFishesBean", mainFishesBean);
                    Intent data = new Intent();
                    // mContext is used as the hosting Activity, so the result goes to whichever
                    // screen started it for a result.
                    mContext.setResult(Activity.RESULT_OK, data);
                    mContext.finish();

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
