/*
 * Lists fish categories in a RecyclerView. Tapping a category first looks its ID up in the
 * selections stored under "MainFishesBeanMap". If it is new, the tap builds a MainFishesBean from
 * the category, highlights that row and passes the bean to the OnVarietiesSelect listener.
 * Highlighting lives in each item's checked flag, so bindData and checkItemByPosition work on the
 * same base-class list mData. refresh swaps in another list, while clear empties the current list
 * in place.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.model.RegisterBuyer;
import com.rentefen.fishseed.base.BaseRecycAdapter;
import com.rentefen.fishseed.base.BaseRecycleViewHolder;
import com.rentefen.fishseed.ui.bean.Categories;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.List;
import java.util.Map;

public class BreedVarietiesSec2Adapter extends BaseRecycAdapter<Categories.DataBean.ContentBean> {

    /**
     * Defaults to 1 and is only held here for callers through getmLevel and setmLevel.
     */
    private int mLevel = 1;

    public int getmLevel() {
        return mLevel;
    }

    public void setmLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    public BreedVarietiesSec2Adapter(Activity activity, List<Categories.DataBean.ContentBean> mDatas) {
        super(activity, mDatas);
        mLayoutInflater = LayoutInflater.from(activity);
    }

    private LayoutInflater mLayoutInflater;

    @Override
    protected BaseRecycleViewHolder initView(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_breed_varieties_sec, parent, false);
        return new MyHolder(view);
    }
    public void refresh(List<Categories.DataBean.ContentBean> mDatas)
    {
        // Keeps the caller's list reference without copying it, so later changes the caller makes
        // to that list show up here.
        mData =  mDatas;
        notifyDataSetChanged();
    }

    public void clear()
    {
        // Empties the list object itself; after refresh, that object is the caller's list.
        if(mData!=null)
            mData.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(int position, final BaseRecycleViewHolder holder) {
        final Categories.DataBean.ContentBean ff = mData.get(position);
        MyHolder holder0 = (MyHolder) holder;
        if (ff != null) {
            // A white background marks the checked item, and a transparent one lets the parent's
            // background show behind the others.
            if(ff.isChecked()) {
                holder0.mTvTitle.setBackgroundColor(Color.WHITE);
            }else{
                holder0.mTvTitle.setBackgroundColor(Color.TRANSPARENT);
            }
            holder0.mTvTitle.setText(StringUtil.getStr(ff.getCategoryName()));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored selections are re-read on every tap, so choices saved elsewhere
                    // are seen; a null map means nothing is stored yet.
                    Map<String, RegisterBuyer.MainFishesBean>
                            mMainFishesBeansMapSelected = SpUtil.getHashMapData("MainFishesBeanMap", RegisterBuyer.MainFishesBean.class);
                    // Looks up the category ID, the same value that becomes detailTypeId below.
                    if (mMainFishesBeansMapSelected != null && mMainFishesBeansMapSelected.containsKey(ff.getId())) {
                        ToastUtil.showShortToast("当前品种您已选择!");
                        return;
                    }
                    // The category fills both the detail-type and fish-type fields with its own ID
                    // and name, while the fish kind comes from fishId and fingerlingName.
                    RegisterBuyer.MainFishesBean mainFishesBean = new RegisterBuyer.MainFishesBean();
                    mainFishesBean.setDetailTypeId(ff.getId());
                    mainFishesBean.setDetailTypeName(ff.getCategoryName());
                    mainFishesBean.setFishTypeId(ff.getId());
                    mainFishesBean.setFishTypeName(ff.getCategoryName());
                    mainFishesBean.setFishKindId(ff.getFishId());
                    mainFishesBean.setFishKindName(ff.getFingerlingName());
                    // Without a listener the tap changes nothing: no row is highlighted and no
                    // bean is passed on.
                    if (onVarietiesSelect != null) {
                        // The highlight is applied before onSelect runs, so the adapter already
                        // shows the choice when the listener reacts.
                        checkItemByPosition(position);
                        onVarietiesSelect.onSelect(mainFishesBean);
                    }
                }
            });
        }
    }

    /**
     * Checks only the item at position and unchecks every other up to getItemCount, then redraws
     * every row. For example, tapping position 2 of 5 leaves items 0, 1, 3 and 4 unchecked.
     */
    private void checkItemByPosition(int position) {
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            if (i == position) {
                mData.get(i).setChecked(true);
            } else {
                mData.get(i).setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    class MyHolder extends BaseRecycleViewHolder {

        TextView mTvTitle;

        public MyHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnVarietiesSelect {
        void onSelect(RegisterBuyer.MainFishesBean mainFishesBean);
    }

    private OnVarietiesSelect onVarietiesSelect;

    public void setOnVarietiesSelect(OnVarietiesSelect onVarietiesSelect) {
        this.onVarietiesSelect = onVarietiesSelect;
    }

}
