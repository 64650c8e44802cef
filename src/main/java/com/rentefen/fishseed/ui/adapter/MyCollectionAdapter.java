/*
 * Lists collected product resources in a swipe-menu RecyclerView: onCreateContentView inflates the
 * content view and onCompatCreateViewHolder wraps it in MyHolder. Data arrives through setDatas,
 * which replaces the rows, or addDatas, which appends them, and delete removes one row; each of
 * these notifies the adapter. onBindViewHolder fills text, badges, the invalid state and the
 * image, and wires both the buy button and row clicks to the detail screen. When type is 1 it also
 * shows a select toggle that reports each change to ObjectCallBack.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.activity.GoodsDetailActivity;
import com.rentefen.fishseed.ui.bean.CheckResource;
import com.rentefen.fishseed.util.StringUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<CheckResource.Data.Content> mList;
    private final LayoutInflater inflater;

    /**
     * Display mode: 1 shows the per-row select toggle and any other value hides it. It is read on
     * each bind, so a change shows only after rows are bound again.
     */
    private int type;

    private MyCollectionAdapter.ObjectCallBack mCallBack;

    public void setmCallBack(MyCollectionAdapter.ObjectCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface ObjectCallBack {
        void callBack(boolean isSelected, String id, int position);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MyCollectionAdapter(Context mContext) {
        this.mContext=mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not alter the rows; an empty list clears every row.
     */
    public void setDatas(List<CheckResource.Data.Content> datas) {
        if (mList == null) {
            mList = new ArrayList<>();
        }

        mList.clear();
        mList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * On the first call the caller's list itself becomes the adapter's storage, so later appends
     * go into that same list object. After that, items are appended and every row is redrawn.
     */
    public void addDatas(List<CheckResource.Data.Content> datas) {
        if (mList == null) {
            mList = datas;
        } else {
            mList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Rows after the removed one shift up while their click listeners still hold the old
     * positions. The range change makes them rebind, so each listener captures its new position.
     */
    public void delete(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * 创建RecyclerView的ContentView。
     */
    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.item_my_collection_product_recyc, parent, false);
    }

    /**
     * 创建ContentView的ViewHolder，可以在其中进行View的初始。
     */
    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View contentView, int viewType) {
        return new MyHolder(contentView);
    }

    /**
     * ContentView绑定数据。
     *
     * @param viewHolder ViewHolder.
     * @param position   数据源位置。
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        final CheckResource.Data.Content content=mList.get(position);
        // The cast holds because onCompatCreateViewHolder only ever creates MyHolder.
        final MyCollectionAdapter.MyHolder myHolder= (MyCollectionAdapter.MyHolder) viewHolder;

        myHolder.mTvTitle.setText(content.getResourceName());
        myHolder.mTvInfo.setText(content.getCompanyName()+"  "+ content.getSellerName());
        myHolder.mTvPrice.setText(content.getPrice());
        myHolder.mTvunit.setText("元/"+ content.getUnit());

        // Both badges are set either way on every bind, because holders are reused across items.
        if(!content.isEnterprise()){
            myHolder.mTvCompany.setVisibility(View.GONE);  // 企业标识
        } else {
            myHolder.mTvCompany.setVisibility(View.VISIBLE);
        }
        if(!content.isSourceSeed()){
            myHolder.mTvSource.setVisibility(View.GONE); // 认证标识
        } else {
            myHolder.mTvSource.setVisibility(View.VISIBLE);
        }
        // The default is active: marker hidden and buy button shown. A status of exactly "3" swaps
        // both, so an invalid resource shows no buy button in the list.
        myHolder.mIvDissable.setVisibility(View.GONE);
        myHolder.mTvGoOrder.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(content.getStatus())){
            if(content.getStatus().equals("3")){
                myHolder.mIvDissable.setVisibility(View.VISIBLE); //已失效
                myHolder.mTvGoOrder.setVisibility(View.GONE);    //  去购买
            }
        }

        // The image URL is built from the main product id plus the background image name, while
        // the clicks below use the resource id.
        String url=StringUtil.getProductImg(content.getMainProductId(), content.getResourceBkgImg());
        Log.e(getClass().getSimpleName(),"url---"+url);

        Glide.with(mContext).load(url)
                .placeholder(R.drawable.ic_empty_product)
                .error(R.drawable.ic_empty_product).into(myHolder.mIvIcon);

        // The buy button and a tap on the row both open the same detail screen for the resource
        // id.
        myHolder.mTvGoOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 去购买
                GoodsDetailActivity.startActivity(mContext,content.getResourceId());

            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 跳转到商品详情
                GoodsDetailActivity.startActivity(mContext,content.getResourceId());

            }
        });

        // The position captured in the toggle listener is the one at bind time, and delete relies
        // on rebinding to keep it current.
        if(getType()==1){

            myHolder.mTvEditSelect.setVisibility(View.VISIBLE);
            // 重新加载后的行从未选开始（选中的记录在删除成功后已清空）
            myHolder.mTvEditSelect.setSelected(false);
            myHolder.mTvEditSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    myHolder.mTvEditSelect.setSelected(!myHolder.mTvEditSelect.isSelected());
                    // Reports the toggle's new state, the resource id and the bound position. The
                    // callback has to be set before any toggle is clicked.
                    mCallBack.callBack(myHolder.mTvEditSelect.isSelected(), content.getResourceId(),position);

                }
            });
        } else {
            myHolder.mTvEditSelect.setVisibility(View.GONE);
        }


    }

    /**
     * Item的总数。
     */
    @Override
    public int getItemCount() {
        // Before any data is set, the list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private ImageView mIvIcon,mIvDissable;
        private TextView mTvTitle,mTvSource,mTvCompany,mTvInfo,mTvPrice,mTvunit,mTvGoOrder;
        private TextView mTvEditSelect;

        public MyHolder(View itemView) {
            super(itemView);

            mTvEditSelect = itemView.findViewById(R.id.tv_edit_select);
            mIvIcon = itemView.findViewById(R.id.iv_icon);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvSource = itemView.findViewById(R.id.tv_source);
            mTvCompany = itemView.findViewById(R.id.tv_company);
            mTvInfo = itemView.findViewById(R.id.tv_info);
            mTvPrice = itemView.findViewById(R.id.tv_price);
            mTvunit = itemView.findViewById(R.id.tv_unit);
            mIvDissable = itemView.findViewById(R.id.iv_dissable);
            mTvGoOrder = itemView.findViewById(R.id.tv_go_order);

        }
    }

}
