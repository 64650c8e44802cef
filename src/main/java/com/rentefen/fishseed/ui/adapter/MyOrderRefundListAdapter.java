/*
 * Turns a list of refund records into RecyclerView rows and sends their taps to the refund detail
 * screen or to a cancel-refund confirmation. The base adapter calls initView to inflate a MyHolder
 * and bindData to fill it from mData. bindData stores the position in the holder and registers it
 * as the listener of the goods area and the action button. MyHolder.onClick reads the record again
 * at that position. For status "0", the action button opens showHint, whose confirm button passes
 * the refund id to the ObjectCallBack set through setmCallBack.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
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
import com.rentefen.fishseed.ui.activity.BackOrderDetailActivity;
import com.rentefen.fishseed.ui.bean.MyOrderRefund;

import java.util.List;

public class MyOrderRefundListAdapter extends BaseRecycAdapter<MyOrderRefund.Data.Content> {


    private LayoutInflater mLayoutInflater;
    /**
     * Receives the refund id confirmed in showHint. It is read only when that dialog's confirm
     * button is tapped.
     */
    private ObjectCallBack mCallBack;

    public void setmCallBack(ObjectCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public MyOrderRefundListAdapter(Activity activity, List<MyOrderRefund.Data.Content> list) {
        super(activity, list);
        mLayoutInflater = LayoutInflater.from(activity);
    }


    @Override
    protected BaseRecycleViewHolder initView(ViewGroup parent, int viewType) {
        // Every row uses the same layout regardless of view type, inflated without a parent.
        View inflate = mLayoutInflater.inflate(R.layout.item_my_order_refund_recyc, null);
        return new MyHolder(inflate);
    }

    @Override
    protected void bindData(int position, BaseRecycleViewHolder holder) {
        // A null entry is skipped, so nothing is set for that position in this bind.
        if (mData.get(position) != null) {
            final MyOrderRefund.Data.Content content = mData.get(position);
            final MyHolder myHolder = (MyHolder) holder;
            // Refreshed on every bind because holders are reused. onClick uses it to find the
            // tapped record.
            myHolder.setPosition(position);
            //退货单号
            myHolder.mTvOrderNo.setText("退货单号:  " + content.getReturnNo());
            //商品名
            myHolder.mTvGoodsName.setText(content.getProductName());
            //规格
            myHolder.mTvGoodsInfo.setText("规格:  " + content.getSpecificationType() + " " + content.getSpecificationInfo());
            //退款金额

            myHolder.mTvOrderInfo.setText("退款金额:  ￥" + content.getRefundAmount());
            //价格栏显示退款金额
            myHolder.mTvPrice.setText(content.getRefundAmount());
            //退款原因
            myHolder.mTvReason.setText("退款原因:  " + content.getDescription());

            //设置退款状态

            switch (content.getStatus()) {
                case "0":
                    //"0:处理中 1:已退款 2:拒绝退款3:已取消'
                    myHolder.mTvStatus.setText("处理中");
                    myHolder.mTvOperateStatus.setText("取消退款");
                    break;
                case "1":
                    myHolder.mTvStatus.setText("已退款");
                    myHolder.mTvOperateStatus.setText("查看详情");
                    break;
                case "2":
                    myHolder.mTvStatus.setText("拒绝退款");
                    myHolder.mTvOperateStatus.setText("查看详情");
                    break;
                case "3":
                    myHolder.mTvStatus.setText("已取消");
                    myHolder.mTvOperateStatus.setText("查看详情");
                    break;
                // Any other status code is shown like "0", as in progress with a cancel button.
                // onClick has no matching case for such a code, so tapping that button does
                // nothing.
                default:
                    myHolder.mTvStatus.setText("处理中");
                    myHolder.mTvOperateStatus.setText("取消退款");
                    break;
            }

            //商品图标
            String banners = content.getProductBanner();
            // Stays null unless a banner name exists, since the URL is built only from a non-null
            // banner.
            String fixBanners = null;
            // A null banner shows the placeholder image. The URL has the same form as in the order list
            // but uses getProductId(). For example, id 7 and banner "b.png" end in
            // ".../7/L/b.png".
            if (banners != null) {
                Log.e("url", banners.toString());
                fixBanners = banners.toString();
                fixBanners = RequestUrl.imgUrl() + "product/product/" + content.getProductId() + "/L/" + fixBanners;

                Glide.with(mContext)
                        .load(fixBanners)
                        .placeholder(R.drawable.ic_empty_product)
                        .error(R.drawable.ic_empty_product)
                        .into(myHolder.mIvGoodsIcon);
            } else {
                // A null model still goes through Glide. It replaces any request left from an
                // earlier bind of this reused view and shows the empty-product image.
                Glide.with(mContext)
                        .load((String) null)
                        .placeholder(R.drawable.ic_empty_product)
                        .error(R.drawable.ic_empty_product)
                        .into(myHolder.mIvGoodsIcon);
            }

            // Only two views get listeners here, and the holder tells them apart by view id.
            myHolder.mLlGoods.setOnClickListener(myHolder);
            myHolder.mTvOperateStatus.setOnClickListener(myHolder);
        }
    }


    /**
     * Holds the refund row's views and handles its taps. As an inner class it reads the adapter's
     * mData and mContext and calls showHint.
     */
    class MyHolder extends BaseRecycleViewHolder implements View.OnClickListener {
        int position;
        private ImageView mIvImg;
        private TextView mTvOrderNo;
        private TextView mTvStatus;
        private ImageView mIvGoodsIcon;
        private TextView mTvGoodsName;
        private TextView mTvGoodsInfo;
        private TextView mTvPrice;
        private LinearLayout mLlGoods;
        private TextView mTvOrderInfo;
        private TextView mTvOperateStatus;
        private TextView mTvReason;



        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Looks up each view once per row. The product name view is found under the layout's
         * tv_title id.
         */
        public MyHolder(View itemView) {
            super(itemView);
            mIvImg = itemView.findViewById(R.id.iv_img);
            mTvOrderNo = itemView.findViewById(R.id.tv_order_no);
            mTvStatus = itemView.findViewById(R.id.tv_status);
            mIvGoodsIcon = itemView.findViewById(R.id.iv_goods_icon);
            mTvGoodsName = itemView.findViewById(R.id.tv_title);
            mTvGoodsInfo = itemView.findViewById(R.id.tv_goods_info);
            mTvPrice = itemView.findViewById(R.id.tv_price);
            mLlGoods = itemView.findViewById(R.id.ll_goods);
            mTvOrderInfo = itemView.findViewById(R.id.tv_order_info);
            mTvOperateStatus = itemView.findViewById(R.id.tv_operate_status);
            mTvReason = itemView.findViewById(R.id.tv_reason);
        }

        @Override
        public void onClick(View v) {
            // The record is fetched at click time from the position stored in the last bind.
            final MyOrderRefund.Data.Content content = mData.get(position);
            switch (v.getId()) {
                case R.id.ll_goods:
                    //查看退款详情
                    BackOrderDetailActivity.startActivity(mContext, content.getId());
                    break;
                // The choice rests on the status, not the button text. "0" asks to cancel, and "1"
                // to "3" open the detail screen. Other codes match no case and do nothing.
                case R.id.tv_operate_status:
                    //判断状态
                    switch (content.getStatus()) {
                        //"0:处理中 1:已退款 2:拒绝退款 3:已取消
                        case "0":
                            //处理中,点击取消退款
                            showHint("是否取消退款?", content.getId());
                            break;
                        case "1":
                            //已退款,点击查看详情
                            BackOrderDetailActivity.startActivity(mContext, content.getId());
                            break;

                        case "2":
                            //拒绝退款,点击查看详情
                            BackOrderDetailActivity.startActivity(mContext, content.getId());

                            break;
                        case "3":
                            //已取消,点击查看详情
                            BackOrderDetailActivity.startActivity(mContext, content.getId());

                            break;

                    }

                    break;

                default:
                    break;
            }
        }
    }

    //提示框
    public void showHint(String text, final String id) {
        // The dialog uses its own layout, so cancel and confirm get their own listeners. Confirm
        // passes the refund record id to the callback and then closes the dialog.
        View inflate = View.inflate(mContext, R.layout.dialog_cancel_confirm, null);

        TextView tv_hint = (TextView) inflate.findViewById(R.id.tv_hint);
        TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) inflate.findViewById(R.id.tv_confirm);

        //设置提示文本
        tv_hint.setText(text);

        //生成对话框
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setView(inflate).create();
        // Listeners attached after show() still work, since they only run on a later tap.
        alertDialog.show();
        //监听提示取消按钮
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        //监听提示确认按钮
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调
                mCallBack.callBack(id);
                //关闭对话框
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Set through setmCallBack, it receives the id of a refund the user chose to cancel.
     */
    public interface ObjectCallBack {
        void callBack(String id);
    }
}
