/*
 * Shows fish varieties as a selectable grid. Whether a row looks selected depends on whether its
 * detail type ID is a key in the map passed to setmDataRecommondSelected. Tapping a row toggles
 * that look and reports the new state, the item and its position through the ObjectCallBack. The
 * map must be set before the first getView and the callback before the first tap. The adapter only
 * reads the map, so whatever receives the callback decides how the map changes.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.model.RegisterBuyer;
import com.rentefen.fishseed.ui.bean.MainFishRecommond;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.List;
import java.util.Map;

public class BreedVarietiesAdapter extends BaseAdapter {
    private Context context;
    private List<MainFishRecommond.DataBean.ContentBean> data;

    /**
     * Keyed by detail type ID; it is read on every bind and on every tap.
     */
    private Map<String, RegisterBuyer.MainFishesBean> mDataRecommondSelected;

    public void setmDataRecommondSelected(Map<String, RegisterBuyer.MainFishesBean> mDataRecommondSelected) {
        this.mDataRecommondSelected = mDataRecommondSelected;
    }

    public void setmCallBack(ObjectCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    private ObjectCallBack mCallBack;

    public BreedVarietiesAdapter(List<MainFishRecommond.DataBean.ContentBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    private class ViewHolder {
        TextView radio;
        ImageView imageView;
        LinearLayout ll_item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Receives the row's new selected state, the tapped item and its position.
     */
    public interface ObjectCallBack {
        void callBack(boolean is, MainFishRecommond.DataBean.ContentBean rb, int position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A null entry produces an empty placeholder view.
        if (data.get(position)!=null) {
            final MainFishRecommond.DataBean.ContentBean fishRecommond = data.get(position);
            final ViewHolder holder;
            // A recycled view whose tag is not a ViewHolder is inflated again rather than reused;
            // the empty placeholder for a null item is one such view.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_default_breed_varieties_grid, parent, false);

                holder = new ViewHolder();
                holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_select);
                holder.radio = (TextView) convertView.findViewById(R.id.radio);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // With an empty map this block is skipped, so the row keeps whatever selected state
            // and icon visibility its view last had.
            if (mDataRecommondSelected.size() > 0) {
                if (mDataRecommondSelected.containsKey(fishRecommond.getDetailTypeId())) {
                    holder.radio.setSelected(true);
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.radio.setSelected(false);
                    holder.imageView.setVisibility(View.INVISIBLE);
                }
            }

            //获取数据源，然后给控件装载数据即可
            holder.radio.setText(StringUtil.getStr(fishRecommond.getDetailTypeName()));
            // A new listener is attached on every bind so that it captures this row's item,
            // position and holder.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a selected row deselects it, hides the check icon and reports false.
                    if (holder.radio.isSelected()) {
                        holder.radio.setSelected(!holder.radio.isSelected());
                        holder.imageView.setVisibility(View.INVISIBLE);
                        mCallBack.callBack(holder.radio.isSelected(), fishRecommond, position);
                    } else {
                        // An unselected row is selected only if its ID is not already a key in the
                        // map. Otherwise a toast says the variety is already chosen, and nothing
                        // is reported.
                        if (!mDataRecommondSelected.containsKey(fishRecommond.getDetailTypeId())) {
                            holder.radio.setSelected(!holder.radio.isSelected());
                            holder.imageView.setVisibility(View.VISIBLE);
                            mCallBack.callBack(holder.radio.isSelected(), fishRecommond, position);
                        } else {
                            ToastUtil.showShortToast("当前品种您已选择!");
                        }
                    }
                }
            });
            return convertView;
        }else{
            return new View(context);
        }
    }


}
