/*
 * Lists a buyer's bred varieties, given as RegisterBuyer.MainFishesBean entries, as RecyclerView
 * rows that each show the detail-type name. A long press on a row hands that entry to the
 * ObjectCallBack set through setmCallBack.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.model.RegisterBuyer;
import com.rentefen.fishseed.base.BaseRecycAdapter;
import com.rentefen.fishseed.base.BaseRecycleViewHolder;

import java.util.List;

public class MyBreedVarietiesListAdapter extends BaseRecycAdapter<RegisterBuyer.MainFishesBean> {

    private LayoutInflater mLayoutInflater;
    private ObjectCallBack mCallBack;

    public void setmCallBack(ObjectCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public MyBreedVarietiesListAdapter(Activity mContext, List<RegisterBuyer.MainFishesBean> listMenu) {
        super(mContext, listMenu);
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected BaseRecycleViewHolder initView(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_my_breed_varieties_recyc, null);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    protected void bindData(final int  position, BaseRecycleViewHolder holder) {
        if (mData.get(position) != null) {
            RegisterBuyer.MainFishesBean dataBean = mData.get(position);
            MyHolder myHolder = (MyHolder) holder;
            // Prefixing an empty string turns a null name into the text null instead of passing
            // null to setText.
            myHolder.mTvTitle.setText("" + dataBean.getDetailTypeName());
            Log.e("养殖品种","--"+dataBean.getDetailTypeName()+"---"+dataBean.getDetailTypeId());
            // A new listener is attached on each bind and captures this position; mCallBack must
            // be set before any row is long-pressed.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mCallBack.callBack(mData.get(position));
                    // Returning false leaves the long press unconsumed, so the view can still go
                    // on to treat the touch as a click or context-menu request.
                    return false;
                }
            });
        }
    }

    class MyHolder extends BaseRecycleViewHolder {
        private TextView mTvTitle;
        public MyHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * The host receives the whole entry rather than just an id, so it can read both the name and
     * the type id.
     */
    public interface ObjectCallBack {
        void callBack(RegisterBuyer.MainFishesBean result);
    }


}
