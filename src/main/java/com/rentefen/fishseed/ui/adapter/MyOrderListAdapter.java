/*
 * Turns a list of order records into RecyclerView rows and sends taps on each row to other screens
 * or to a receipt confirmation. The base adapter calls initView to inflate a row into a MyHolder
 * and bindData to fill it from mData at a position. bindData stores that position in the holder
 * and makes the holder the click listener of four views. On a tap, MyHolder.onClick reads mData
 * again at the stored position and picks an action from the view id and, for the action button,
 * from the order status. Status "2" goes through showHint, whose confirm button calls the
 * ObjectCallBack, so setmCallBack must run before that dialog is confirmed.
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
import com.rentefen.fishseed.ui.activity.OrderDetailActivity;
import com.rentefen.fishseed.ui.activity.OrderGiftActivity;
import com.rentefen.fishseed.ui.activity.ReleaseEvalutionActivity;
import com.rentefen.fishseed.ui.activity.SellerInfoActivity;
import com.rentefen.fishseed.ui.bean.MyOrder;
import com.rentefen.fishseed.util.StringUtil;

import java.util.List;

/**
 * Binds MyOrder.Data.Content records into order rows: seller, product, price, order number, status
 * with its action button, and any chosen services. Taps open the seller, order detail, gift or
 * evaluation screens, or confirm receipt through ObjectCallBack.
 */
public class MyOrderListAdapter extends BaseRecycAdapter<MyOrder.Data.Content> {

    /**
     * Created once from the activity passed to the constructor and reused for every row inflation
     * in initView.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Receives the confirmed order record id from the showHint dialog. It is read only when the
     * confirm button is tapped, not when it is set.
     */
    private ObjectCallBack mCallBack;

    public void setmCallBack(ObjectCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * The list and activity go to the base adapter. The rest of the class reads rows through mData
     * and uses mContext for Glide, dialogs and starting screens.
     */
    public MyOrderListAdapter(Activity activity, List<MyOrder.Data.Content> list) {
        super(activity, list);
        mLayoutInflater = LayoutInflater.from(activity);
    }

    @Override
    protected BaseRecycleViewHolder initView(ViewGroup parent, int i) {
        // The view type argument is ignored, so every row uses the same layout, inflated without a
        // parent.
        View inflate = mLayoutInflater.inflate(R.layout.item_my_order_recyc, null);
        return new MyHolder(inflate);
    }

    @Override
    protected void bindData(int position, BaseRecycleViewHolder holder) {
        // A null entry is skipped: no text, image or listener is set for that position in this
        // bind.
        if (mData.get(position) != null) {
            final MyOrder.Data.Content content = mData.get(position);
            MyHolder myHolder = (MyHolder) holder;
            // Holders are reused for other positions, so the position is refreshed on every bind.
            // onClick relies on it to find the record that was tapped.
            myHolder.setPosition(position);
            //商家名
            myHolder.mTvSellerName.setText(content.getCompanyName());
            //商品名
            myHolder.mTvGoodsName.setText(content.getProductName());
            //订单号
            myHolder.mTvOrderNo.setText("订单号: " + content.getOrderNo());

            MyOrder.Data.Content.ProductBean product = content.getProduct();
            // Spec text, product image and price unit all depend on the product, so these three
            // views are reset to empty values in this bind when the product is null.
            if (product != null) {
                if (product.getSpecifications() != null) {
                    // Format is "规格:  " + type + two spaces + info. For example, type "A" and info
                    // "3cm" give "规格:  A  3cm". The text is cleared when the product has no
                    // specifications.
                    myHolder.mTvGoodsInfo.setText("规格:  " + content.getProduct().getSpecifications().getSpecificationType() + "  " + content.getProduct().getSpecifications().getSpecificationInfo());
                } else {
                    myHolder.mTvGoodsInfo.setText("");
                }

                String banners = content.getProduct().getBanners();
                // The URL is the image server, then the main product id, then "/L/", then the
                // banner name. For example, id 42 and banner "a.jpg" end in ".../42/L/a.jpg". A
                // null banner is concatenated as the text "null".
                String fixBanners = RequestUrl.imgUrl() + "product/product/" + content.getProduct().getMainProductId() + "/L/" + banners;
                // The placeholder shows while the image loads, and the same drawable shows if the
                // load fails.
                Glide.with(mContext)
                        .load(fixBanners)
                        .placeholder(R.drawable.ic_empty_product)
                        .error(R.drawable.ic_empty_product)
                        .into(myHolder.mIvGoodsIcon);

                //价格单位
                myHolder.mTvUnit.setText("元/" + StringUtil.getStr(product.getPriceUnit()));
            } else {
                myHolder.mTvGoodsInfo.setText("");
                // Clearing the view first cancels any Glide request left from an earlier bind of
                // this reused holder, so an older product image cannot arrive after the empty
                // image is set.
                Glide.clear(myHolder.mIvGoodsIcon);
                myHolder.mIvGoodsIcon.setImageResource(R.drawable.ic_empty_product);
                myHolder.mTvUnit.setText("");
            }


            //商品数量和商品金额

            myHolder.mTvOrderInfo.setText(mContext.getString(R.string.trade_count) + content.getCount() + "     " + mContext.getString(R.string.pay_payment) + "￥" + content.getPriceCount());
            //单价
            myHolder.mTvPrice.setText(content.getPrice());

            //订单状态
            Log.e("status", "position = "+position+"--status--" + content.getStatus());
            // Each status code sets the status label and the action button text together, and
            // mTvEnter is shown only for "2", "3" and "4". For example, "3" gives 待评价 with 去评价 and
            // a visible mTvEnter. "11" and "12" both read 退款中, and "13" leaves the label empty.
            // The tap action for each code is chosen separately in MyHolder.onClick, so both
            // switches must be changed together.
            switch (content.getStatus()) {
                case "1":
                    myHolder.mTvStatus.setText("待支付");
                    myHolder.mTvOperateStatus.setText("去支付");
                    myHolder.mTvEnter.setVisibility(View.GONE);
                    break;
                case "2":
                    myHolder.mTvStatus.setText("待收货");
                    myHolder.mTvOperateStatus.setText("确认收货");
                    myHolder.mTvEnter.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    myHolder.mTvStatus.setText("待评价");
                    myHolder.mTvOperateStatus.setText("去评价");
                    myHolder.mTvEnter.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    myHolder.mTvStatus.setText("已完成");
                    myHolder.mTvOperateStatus.setText("查看详情");
                    myHolder.mTvEnter.setVisibility(View.VISIBLE);
                    break;
                case "5":
                    myHolder.mTvStatus.setText("买家取消");
                    myHolder.mTvOperateStatus.setText("查看详情");
                    myHolder.mTvEnter.setVisibility(View.GONE);
                    break;
                case "8":
                    myHolder.mTvStatus.setText("待收款确认");
                    myHolder.mTvOperateStatus.setText("查看详情");
                    myHolder.mTvEnter.setVisibility(View.GONE);
                    break;
                case "9":
                    myHolder.mTvStatus.setText("待发货");
                    myHolder.mTvOperateStatus.setText("查看详情");
                    myHolder.mTvEnter.setVisibility(View.GONE);
                    break;
                case "10":
                    myHolder.mTvStatus.setText("卖家取消");
                    myHolder.mTvOperateStatus.setText("查看详情");
                    myHolder.mTvEnter.setVisibility(View.GONE);
                    break;
                case "11":
                    myHolder.mTvStatus.setText("退款中");
                    myHolder.mTvOperateStatus.setText("查看详情");
                    myHolder.mTvEnter.setVisibility(View.GONE);
                    break;
                case "12":
                    myHolder.mTvStatus.setText("退款中");
                    myHolder.mTvOperateStatus.setText("查看详情");
                    myHolder.mTvEnter.setVisibility(View.GONE);
                    break;
                case "13":
                    myHolder.mTvStatus.setText("");
                    myHolder.mTvOperateStatus.setText("查看详情");
                    myHolder.mTvEnter.setVisibility(View.GONE);
                    break;
                case "14":
                    myHolder.mTvStatus.setText("拒绝退款");
                    myHolder.mTvOperateStatus.setText("查看详情");
                    myHolder.mTvEnter.setVisibility(View.GONE);
                    break;
                case "15":
                    myHolder.mTvStatus.setText("已退款");
                    myHolder.mTvOperateStatus.setText("查看详情");
                    myHolder.mTvEnter.setVisibility(View.GONE);
                    break;
            }

            // Service rows are added by hand on each bind, and this holder may have been bound
            // before, so the old rows are removed first. Without this, services from earlier
            // orders would pile up in the row.
            if (myHolder.mLlGiftServiceChild.getChildCount() != 0) {
                myHolder.mLlGiftServiceChild.removeAllViews();
            }

            // A null or empty service list leaves the container empty after the clear above.
            if (content.getOrderProductServe() != null && content.getOrderProductServe().size() > 0) {
                final List<MyOrder.Data.Content.OrderProductServeBean> orderProductServe = content.getOrderProductServe();
                for (int i = 0; i < orderProductServe.size(); i++) {
                    // Each service gets its own inflated row, attached to the container before its
                    // texts are set.
                    View view = View.inflate(mContext, R.layout.item_my_order_selection_service, null);
                    TextView textview_tev = (TextView) view.findViewById(R.id.tv_selection);
                    TextView textview_price = (TextView) view.findViewById(R.id.tv_selection_price);
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    myHolder.mLlGiftServiceChild.addView(view);

                    // Only the first service row shows the section title. Later rows use INVISIBLE
                    // rather than GONE, so every row keeps the title's space.
                    if (i == 0) {
                        tv_title.setVisibility(View.VISIBLE);
                    } else {
                        tv_title.setVisibility(View.INVISIBLE);
                    }
                    //服务名称
                    textview_tev.setText(orderProductServe.get(i).getServeName());
                    //服务价格
                    textview_price.setText("￥" + orderProductServe.get(i).getServicePrice());

                }
            }


            // The holder itself is the listener for all four views and tells them apart by view id
            // in onClick. Setting a listener replaces any earlier one, so repeated binds do not
            // stack listeners.
            myHolder.mLlGoods.setOnClickListener(myHolder);
            myHolder.mLlGift.setOnClickListener(myHolder);
            myHolder.mTvOperateStatus.setOnClickListener(myHolder);
            myHolder.mTvSellerName.setOnClickListener(myHolder);

        }
    }

    /**
     * Holds the row's views and handles its taps. As an inner class it can read the adapter's
     * mData and mContext and call showHint.
     */
    class MyHolder extends BaseRecycleViewHolder implements View.OnClickListener {

        /**
         * Index into mData of the record this holder last showed, set by bindData through
         * setPosition.
         */
        int position;
        private ImageView mIvImg;
        private TextView mTvSellerName;
        private TextView mTvStatus;
        private ImageView mIvGoodsIcon;
        private TextView mTvGoodsName;
        private TextView mTvGoodsInfo;
        private TextView mTvPrice;
        private TextView mTvUnit;
        private LinearLayout mLlGoods;
        private TextView mTvOrderInfo;
        private TextView mTvOperateStatus;
        private TextView mTvOperate;
        private LinearLayout mLlGiftService;
        private LinearLayout mLlGiftServiceChild;
        private LinearLayout mLlGift;
        private TextView mTvOrderNo;
        private TextView mTvEnter;

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Looks up every view once when the row is created. The product name view is found under
         * the layout's tv_title id.
         */
        public MyHolder(View itemView) {
            super(itemView);
            mIvImg = itemView.findViewById(R.id.iv_img);
            mTvSellerName = itemView.findViewById(R.id.tv_seller_name);
            mTvStatus = itemView.findViewById(R.id.tv_status);
            mIvGoodsIcon = itemView.findViewById(R.id.iv_goods_icon);
            mTvGoodsName = itemView.findViewById(R.id.tv_title);
            mTvGoodsInfo = itemView.findViewById(R.id.tv_goods_info);
            mTvPrice = itemView.findViewById(R.id.tv_price);
            mTvUnit = itemView.findViewById(R.id.tv_unit);
            mLlGiftService = itemView.findViewById(R.id.ll_gift_service);
            mLlGiftServiceChild = itemView.findViewById(R.id.ll_gift_service_child);
            mLlGift = itemView.findViewById(R.id.ll_gift);
            mLlGoods = itemView.findViewById(R.id.ll_goods);
            mTvOrderInfo = itemView.findViewById(R.id.tv_order_info);
            mTvOperateStatus = itemView.findViewById(R.id.tv_operate_status);
            mTvOperate = itemView.findViewById(R.id.tv_operate);
            mTvOrderNo = itemView.findViewById(R.id.tv_order_no);
            mTvEnter = itemView.findViewById(R.id.tv_enter);
        }


        @Override
        public void onClick(View v) {
            // The record is fetched at click time rather than captured at bind time, so it is
            // whatever mData holds at the stored position when tapped.
            final MyOrder.Data.Content content = mData.get(position);
            String orderNo = content.getOrderNo();
            String id = content.getId();
            // Both values stay empty strings when the order has no product or the product has no
            // specifications, so the evaluation screen gets "" for them instead of null.
            String productBanners = "";
            String specificationsStr = "";

            String businessId = content.getBusinessId();
            if (content.getProduct() != null) {
                if (content.getProduct().getCategory() != null)
                    content.getProduct().getCategory().getId();
                productBanners = content.getProduct().getBanners();
                if (content.getProduct().getSpecifications() != null) {
                    // Joins type and info with two spaces, as the spec line in bindData does, but
                    // without the "规格:" prefix. Type "A" and info "3cm" give "A  3cm".
                    specificationsStr = content.getProduct().getSpecifications().getSpecificationType() + "  " + content.getProduct().getSpecifications().getSpecificationInfo();
                }
            }
            // Only the four views registered in bindData reach this switch. Each opens a screen
            // keyed by businessId, by orderNo and id, or by id alone.
            switch (v.getId()) {
                case R.id.tv_seller_name:
                    SellerInfoActivity.startActivity(mContext, businessId);

                    break;
                case R.id.ll_goods:
                    OrderDetailActivity.startActivity(mContext, orderNo, id);
                    break;
                case R.id.ll_gift:
                    OrderGiftActivity.startActivity(mContext, id);
                    break;
                case R.id.tv_operate_status:
                    // The action follows the status again rather than the button's text, matching
                    // the labels set in bindData. "2" asks for receipt confirmation, "3" opens
                    // evaluation, and every other listed code opens the order detail.
                    switch (content.getStatus()) {
                        case "1":
                            //点击去付款
                            OrderDetailActivity.startActivity(mContext, orderNo, id);
                            break;
                        case "2":
                            //点击确认收货
                            showHint("是否确认收货?", id);
                            break;
                        // The evaluation screen gets the record id, both product ids, the product
                        // name, the spec text built above, the company and business names joined
                        // by two spaces, and the banner name. The main product id is null when the
                        // order has no product.
                        case "3":
                            //点击去评价
                            ReleaseEvalutionActivity.startActivity(mContext, id, content.getProductId(), content.getProduct() != null ? content.getProduct().getMainProductId() : null, content.getProductName(), specificationsStr, content.getCompanyName() + "  " + content.getBusinessName(), productBanners);
                            break;
                        case "4":
                            //查看完成
                            OrderDetailActivity.startActivity(mContext, orderNo, id);
                            break;
                        case "5":
                            //查看完成
                            OrderDetailActivity.startActivity(mContext, orderNo, id);
                            break;
                        case "8":
                            //查看完成
                            OrderDetailActivity.startActivity(mContext, orderNo, id);
                            break;
                        case "9":
                            //查看完成
                            OrderDetailActivity.startActivity(mContext, orderNo, id);
                            break;
                        case "10":
                            //查看完成
                            OrderDetailActivity.startActivity(mContext, orderNo, id);
                            break;
                        case "11":
                            //查看完成
                            OrderDetailActivity.startActivity(mContext, orderNo, id);
                            break;
                        case "12":
                            //查看完成
                            OrderDetailActivity.startActivity(mContext, orderNo, id);
                            break;
                        case "13":
                            //查看完成
                            OrderDetailActivity.startActivity(mContext, orderNo, id);
                            break;
                        case "14":
                            //查看完成
                            OrderDetailActivity.startActivity(mContext, orderNo, id);
                            break;
                        case "15":
                            //查看完成
                            OrderDetailActivity.startActivity(mContext, orderNo, id);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }


    //提示框
    public void showHint(String text, final String orderId) {
        // The dialog is built from its own layout rather than the builder's buttons, so its cancel
        // and confirm texts need their own listeners. The id passed in is the record id from
        // onClick, not the order number.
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
        // Listeners are attached after show(), which works because they only run on a later tap.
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
            // The callback runs before the dialog closes and gets the same id that was passed to
            // showHint.
            @Override
            public void onClick(View v) {
                //回调
                mCallBack.confirmCallBack(orderId);

                //关闭对话框
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Set through setmCallBack, it receives the record id of an order whose receipt the user
     * confirmed.
     */
    public interface ObjectCallBack {
        void confirmCallBack(String orderId);
    }
}
