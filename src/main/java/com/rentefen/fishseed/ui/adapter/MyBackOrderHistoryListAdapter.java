/*
 * Binds return-order entries to RecyclerView rows through the BaseRecycAdapter hooks initView and
 * bindData. Each row shows the return number, product, specification, refund amount, reason, a
 * status label and a product image. The status string picks the label, the text of the operate
 * button and whether the bottom bar is visible. Each MyHolder records the position it was bound to
 * and listens for clicks on the goods area and the operate button. Its onClick looks the entry up
 * again in mData and either opens BackOrderDetailActivity with the entry id or, for status "0",
 * passes the id to the ObjectCallBack set through setmCallBack.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentefen.fishseed.api.RequestUrl;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseRecycAdapter;
import com.rentefen.fishseed.base.BaseRecycleViewHolder;
import com.rentefen.fishseed.bean.OrderReturnIsNull;
import com.rentefen.fishseed.ui.activity.BackOrderDetailActivity;

import java.util.List;

public class MyBackOrderHistoryListAdapter extends BaseRecycAdapter<OrderReturnIsNull.Data.Content> {

    private LayoutInflater mLayoutInflater;
    /**
     * Must be set before the operate button of a status "0" row is clicked, since onClick calls it
     * without a null check.
     */
    private ObjectCallBack mCallBack;

    public void setmCallBack(ObjectCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public MyBackOrderHistoryListAdapter(Activity mContext, List<OrderReturnIsNull.Data.Content> listMenu) {
        super(mContext, listMenu);
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected BaseRecycleViewHolder initView(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_my_order_refund_recyc, null);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    protected void bindData(int position, BaseRecycleViewHolder holder) {
        // A null entry is skipped, so the holder keeps whatever it showed for its previous entry.
        if (mData.get(position) != null) {
            OrderReturnIsNull.Data.Content dataBean = mData.get(position);
            MyHolder myHolder = (MyHolder) holder;
            // Recorded so the holder's onClick can fetch the entry from mData again, since click
            // callbacks carry only the view.
            myHolder.setPosition(position);
            myHolder.mTvOrderNo.setText("退货单号:  " + dataBean.getReturnNo());
            myHolder.mTvGoodsName.setText(dataBean.getProductName());
            myHolder.mTvGoodsInfo.setText("规格:  " + dataBean.getSpecificationType() + " " + dataBean.getSpecificationInfo());
            myHolder.mTvOrderInfo.setText("退款金额:  ￥" + dataBean.getRefundAmount());
            myHolder.mTvReason.setText("退款原因:  " + dataBean.getDescription());

            // Status "0" hides the bottom bar, and any unknown status keeps the bar visible; both
            // get the in-progress label and cancel-refund text, while "1" to "3" show the bar with
            // a details action. A switch on a String throws NullPointerException if getStatus
            // returns null.
            switch (dataBean.getStatus()) {
                case "0":
                    myHolder.llBottom.setVisibility(View.GONE);
                    myHolder.mTvStatus.setText("处理中");
                    myHolder.mTvOperateStatus.setText("取消退款");
                    break;
                case "1":
                    myHolder.llBottom.setVisibility(View.VISIBLE);
                    myHolder.mTvStatus.setText("已退款");
                    myHolder.mTvOperateStatus.setText("查看详情");
                    break;
                case "2":
                    myHolder.llBottom.setVisibility(View.VISIBLE);
                    myHolder.mTvStatus.setText("拒绝退款");
                    myHolder.mTvOperateStatus.setText("查看详情");
                    break;
                case "3":
                    myHolder.llBottom.setVisibility(View.VISIBLE);
                    myHolder.mTvStatus.setText("已取消");
                    myHolder.mTvOperateStatus.setText("查看详情");
                    break;
                default:
                    myHolder.llBottom.setVisibility(View.VISIBLE);
                    myHolder.mTvStatus.setText("处理中");
                    myHolder.mTvOperateStatus.setText("取消退款");
                    break;
            }

            String path = dataBean.getProductBanner();
            if (path != null) {
                Log.e("url", path.toString());
                String suffix = path.toString();
                // For a main product id of 12 and a banner of a.jpg, this gives the imgUrl base
                // followed by product/product/12/L/a.jpg.
                String url = RequestUrl.imgUrl() + "product/product/"+dataBean.getMainProductId()+"/L/" + suffix;
                Glide.with(mContext)
                        .load(url)
                        .placeholder(R.drawable.ic_empty_product)
                        .error(R.drawable.ic_empty_product)
                        .into(myHolder.mIvGoodsIcon);
            } else {
                // A load is still issued with no path so that a recycled holder's image is
                // replaced, with ic_empty_product set as placeholder and error.
                Glide.with(mContext)
                        .load((String) null)
                        .placeholder(R.drawable.ic_empty_product)
                        .error(R.drawable.ic_empty_product)
                        .into(myHolder.mIvGoodsIcon);
            }
            // The holder itself is the listener for both views, so setting it on each bind adds no
            // new objects.
            myHolder.mLlGoods.setOnClickListener(myHolder);
            myHolder.mTvOperateStatus.setOnClickListener(myHolder);
        }
    }

    /**
     * Non-static so that onClick can reach the adapter's mData, mContext and mCallBack.
     */
    class MyHolder extends BaseRecycleViewHolder implements View.OnClickListener {

        private TextView mTvOrderNo, mTvStatus, mTvGoodsName, mTvGoodsInfo, mTvOrderInfo, mTvOperateStatus,mTvReason;
        private ImageView mIvImg, mIvGoodsIcon;
        private LinearLayout mLlGoods,llBottom;
        /**
         * Set by bindData; onClick assumes it still indexes the same entry in mData when the click
         * happens.
         */
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public MyHolder(View itemView) {
            super(itemView);

            mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mTvOrderNo = (TextView) itemView.findViewById(R.id.tv_order_no);
            mTvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            mIvGoodsIcon = (ImageView) itemView.findViewById(R.id.iv_goods_icon);
            mTvGoodsName = (TextView) itemView.findViewById(R.id.tv_title);
            mTvGoodsInfo = (TextView) itemView.findViewById(R.id.tv_goods_info);
            mLlGoods = (LinearLayout) itemView.findViewById(R.id.ll_goods);
            mTvOrderInfo = (TextView) itemView.findViewById(R.id.tv_order_info);
            mTvOperateStatus = (TextView) itemView.findViewById(R.id.tv_operate_status);
            mTvReason = (TextView) itemView.findViewById(R.id.tv_reason);
            llBottom= (LinearLayout) itemView.findViewById(R.id.llBottom);
        }

        @Override
        public void onClick(View v) {
            //判断当前状态
            OrderReturnIsNull.Data.Content dataBean = mData.get(position);
            // Dispatches on the clicked view's id, which lets one listener serve both the goods
            // area and the operate button.
            switch (v.getId()) {
                case R.id.ll_goods:
                    BackOrderDetailActivity.startActivity(mContext, dataBean.getId());
                    break;
                case R.id.tv_operate_status:
                    // Status "0" hands the id to the host, and "1" to "3" open the detail screen;
                    // any other status does nothing on this click.
                    switch (dataBean.getStatus()) {
                        case "0":
                            mCallBack.callBack(dataBean.getId());
                            break;
                        case "1":
                        case "2":
                        case "3":
                            BackOrderDetailActivity.startActivity(mContext, dataBean.getId());
                            break;
                    }
                    break;

            }
        }

    }

    /**
     * Lets the host decide what cancelling a pending return does; it receives only the entry's id.
     */
    public interface ObjectCallBack {
        void callBack(String result);
    }


}
