/*
 * Lists category entries as tappable rows and, on a tap, opens the next selection level for that
 * category. bindData shows the category name and attaches a click handler. The handler first reads
 * the map of already chosen fishes stored under the key "MainFishesBeanMap", and stops with a
 * toast when this category's id is already a key. Otherwise it builds a
 * RegisterBuyer.MainFishesBean from the row and passes it, with the category id, to
 * BreedVarietiesSelectListThreeActivity.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.model.RegisterBuyer;
import com.rentefen.fishseed.base.BaseRecycAdapter;
import com.rentefen.fishseed.base.BaseRecycleViewHolder;
import com.rentefen.fishseed.ui.activity.BreedVarietiesSelectListThreeActivity;
import com.rentefen.fishseed.ui.bean.Categories;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.List;
import java.util.Map;

public class BreedVarietiesSelectListTwoAdapter extends BaseRecycAdapter<Categories.DataBean.ContentBean> {

    private LayoutInflater mLayoutInflater;
    private int mLevel = 1;

    public int getmLevel() {
        return mLevel;
    }

    public void setmLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    /**
     * Keeps the icon and title views of one row so binding does not search the layout again;
     * bindData sets only the title.
     */
    class MyHolder extends BaseRecycleViewHolder {
        private ImageView mIvIcon;
        private TextView mTvTitle;

        public MyHolder(View view) {
            super(view);
            mIvIcon = (ImageView) view.findViewById(R.id.img_icon);
            mTvTitle = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    public BreedVarietiesSelectListTwoAdapter(Activity mContext, List<Categories.DataBean.ContentBean> list) {
        super(mContext, list);
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected BaseRecycleViewHolder initView(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_varieties_select_list, null);
        return new MyHolder(view);
    }

    @Override
    protected void bindData(final int position, BaseRecycleViewHolder holder) {
        // A null entry gets no text and no click handling in this method.
        if (mData.get(position) != null) {
            final Categories.DataBean.ContentBean content = (Categories.DataBean.ContentBean) mData.get(position);

            MyHolder mHolder = (MyHolder) holder;

            //设置数据
            mHolder.mTvTitle.setText(StringUtil.getStr(content.getCategoryName()));

            //绑定点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //判断品种是否以选择
                    Map<String, RegisterBuyer.MainFishesBean> mainFishesBeanMap = (Map<String, RegisterBuyer.MainFishesBean>) SpUtil
                            .getHashMapData("MainFishesBeanMap", RegisterBuyer.MainFishesBean.class);
                    // A null map lets the tap through to the next level. Otherwise the category id
                    // is looked up among the map's keys.
                    if (mainFishesBeanMap != null && mainFishesBeanMap.containsKey(content.getId())) {

                        ToastUtil.showShortToast("当前品种您已选择!");

                        return;
                    }

                    RegisterBuyer.MainFishesBean mainFishesBean = new RegisterBuyer.MainFishesBean();
                    mainFishesBean.setDetailTypeId(content.getId());
                    mainFishesBean.setDetailTypeName(content.getCategoryName());

                    // At this level the category's id and name fill both the detail slots and the
                    // type slots, so both pairs carry the same values at this stage.
                    mainFishesBean.setFishTypeId(content.getId());
                    mainFishesBean.setFishTypeName(content.getCategoryName());

                    // The kind fields come from the category's own fish id and fingerling name.
                    mainFishesBean.setFishKindId(content.getFishId());
                    mainFishesBean.setFishKindName(content.getFingerlingName());

                    // The category id is sent along with the partly filled bean, so the next
                    // screen receives both.
                    BreedVarietiesSelectListThreeActivity.startActivity(mContext, content.getId(), mainFishesBean);
                }
            });
        }
    }
}
