/*
 * Shows one order to the buyer and runs the actions its current state allows. Start-up, each
 * pull-down refresh and a flagged resume first query return records by order number, which sets
 * isHave. Then the order detail is fetched by id. setOrderInfo fills the views from that detail
 * and starts the seller lookup, whose response fills the seller header and stops the refresh. The
 * order status string picks which action bar is shown, and isHave picks between the takeover and
 * dispute bars and sets the refund button's label. Clicks either open other screens or run the pay
 * and confirm-receipt requests, which post an EventBus string and reload the detail on success.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rentefen.fishseed.MyApplication;
import com.rentefen.fishseed.api.RequestUrl;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.bean.OrderReturnIsNull;
import com.rentefen.fishseed.ui.bean.OrderDetail;
import com.rentefen.fishseed.ui.bean.OrderDetailSellerInfo;
import com.rentefen.fishseed.ui.view.GlideCircleTransform;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单详情界面
 */
public class OrderDetailActivity extends BaseRxActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvBuyName;
    private TextView mTvBuyAddr;
    private TextView mTvBuyTell;
    private ImageView mImgMore;
    private ImageView mIvImg;
    private ImageView mIvImgSeller;
    private TextView mTvStatus;
    private LinearLayout mLlGoods;
    private LinearLayout mLlGoodsInfoHint;
    private TextView mTvSellerInfoHint;
    private ImageView mIvGoodsIcon;
    private TextView mTvGoodsName;
    private TextView mTvGoodsInfo;
    private TextView mTvCompanyName;
    private TextView mTvPrice;
    private TextView mTvUnit;
    private LinearLayout mLlGiftService;
    private TextView mTvGoodsUnitPrice;
    private TextView mTvGoodsNumber;
    private TextView mTvDeliveryType;
    private TextView mTvFreight;
    private TextView mTvDiscount;
    private TextView mTvTotalAmount;
    private LinearLayout mLlConfirmPay;
    private TextView mTvCancelOrder;
    private TextView mTvConfirmPay;
    private LinearLayout mLlConfirmTakeover;
    private TextView mTvRefundHistoryTakeover;
    private TextView mTvConfirmTakeover;
    private LinearLayout mLlEvaluate;
    private TextView mTvRefundHistoryEvaluate;
    private TextView mTvPondsEvaluate;
    private TextView mTvGoEvaluate;
    private LinearLayout mLlGiftServiceChild;
    private TextView mTvWaybillNo;
    private LinearLayout mLlCancelReason;
    private TextView mTvCancelReason;
    private LinearLayout mLlCancelPerson;
    private TextView mTvCancelPerson;
    private LinearLayout mLlConfirmDispute;
    private TextView mTvApplyRefund;
    private TextView mTvConfirmDispute;
    /**
     * Order id from the launching intent; it is sent with the detail, cancel, confirm-receipt and
     * refund-application requests.
     */
    private String mId;
    /**
     * Order number from the launching intent; it keys the return-record query, the payment request
     * and the refund history screen.
     */
    private String mOrderNo;
    private TextView mTvSellerName;
    private TextView mTvBuyerMsg;
    private LinearLayout mLlWillNo;
    private LinearLayout mLlSeller;
    private XRefreshView mXrefreshview;
    private TextView tvPersonalCertification;
    private TextView tvCompanyCertification;
    private TextView tvSourceCertification;
    /**
     * True when the latest successful return-record query returned a non-empty list. It stays
     * false until the first such response and is read by setOrderInfo and by the refund button
     * click.
     */
    private boolean isHave;

    /**
     * Launches this screen with the two extras that initView reads back, orderNo and id. Both are
     * needed, because different requests key on each.
     */
    public static void startActivity(Activity activity, String orderNo, String id) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    /**
     * Layout resource whose views initView looks up by id.
     */
    @Override
    public int layout() {
        return R.layout.activity_order_detail;
    }

    /**
     * Row holding the discount; setOrderInfo hides it when the order carries no discount.
     */
    private LinearLayout mLlDiscount;
    // 支付宝
    private String mAliPay = "支付宝账号:暂无";
    // 微信
    private String mWeiXin = "微信账户:暂无";
    // 银联
    private String mUnionPay = "开户人:\n\n银行账户:\n\n开户银行:";

    private TextView mTvAliPay;
    private TextView mTvWeixin;
    private TextView mTvUnionPay;
    private TextView mTvPayAccountInfo;
    /**
     * Seller id taken from the detail; it drives the seller lookup, the avatar URL and opening the
     * seller screen.
     */
    private String mBusinessId;
    /**
     * Values copied from the detail and seller responses so the goods and evaluation screens can
     * be opened from a later click; each stays null until its response has arrived.
     */
    private String mProductId;
    private String mProductName;
    private String mSpecification;
    private String mProductPic;
    private String mBusinessName;
    /**
     * Main product id, used both in the product image path and as an argument to the evaluation
     * screen.
     */
    private String mMainProductId;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Views are looked up first because the listeners and the refresh setup below need them.
        mXrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvBuyName = (TextView) findViewById(R.id.tvBuyName);
        mTvBuyAddr = (TextView) findViewById(R.id.tvBuyAddr);
        mTvBuyTell = (TextView) findViewById(R.id.tvBuyTell);
        mImgMore = (ImageView) findViewById(R.id.imgMore);
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mIvImgSeller = (ImageView) findViewById(R.id.iv_seller_icon);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mLlGoods = (LinearLayout) findViewById(R.id.ll_goods);
        mLlGoodsInfoHint = (LinearLayout) findViewById(R.id.ll_goods_info_hint);
        mTvSellerInfoHint = (TextView) findViewById(R.id.tv_seller_info_hint);
        mIvGoodsIcon = (ImageView) findViewById(R.id.iv_goods_icon);
        mTvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        mTvGoodsInfo = (TextView) findViewById(R.id.tv_goods_info);
        mTvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvUnit = (TextView) findViewById(R.id.tv_unit);
        mLlGiftService = (LinearLayout) findViewById(R.id.ll_gift_service);
        mTvGoodsUnitPrice = (TextView) findViewById(R.id.tv_goods_unit_price);
        mTvGoodsNumber = (TextView) findViewById(R.id.tv_goods_number);
        mTvDeliveryType = (TextView) findViewById(R.id.tv_delivery_type);
        mTvFreight = (TextView) findViewById(R.id.tv_freight);
        mTvDiscount = (TextView) findViewById(R.id.tv_discount);
        mLlDiscount = (LinearLayout) findViewById(R.id.ll_discount);
        mTvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
        mLlConfirmPay = (LinearLayout) findViewById(R.id.ll_confirm_pay);
        mTvCancelOrder = (TextView) findViewById(R.id.tv_cancel_order);
        mTvConfirmPay = (TextView) findViewById(R.id.tv_confirm_pay);
        mLlConfirmTakeover = (LinearLayout) findViewById(R.id.ll_confirm_takeover);
        mTvRefundHistoryTakeover = (TextView) findViewById(R.id.tv_refund_history_takeover);
        mTvConfirmTakeover = (TextView) findViewById(R.id.tv_confirm_takeover);
        mLlEvaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        mTvRefundHistoryEvaluate = (TextView) findViewById(R.id.tv_refund_history_evaluate);
        mTvPondsEvaluate = (TextView) findViewById(R.id.tv_ponds_evaluate);
        mTvGoEvaluate = (TextView) findViewById(R.id.tv_go_evaluate);
        mTvWaybillNo = (TextView) findViewById(R.id.tv_waybill_no);
        mLlCancelReason = (LinearLayout) findViewById(R.id.ll_cancel_reason);
        mTvCancelReason = (TextView) findViewById(R.id.tv_cancel_reason);
        mLlCancelPerson = (LinearLayout) findViewById(R.id.ll_cancel_person);
        mTvCancelPerson = (TextView) findViewById(R.id.tv_cancel_person);
        mLlConfirmDispute = (LinearLayout) findViewById(R.id.ll_confirm_dispute);
        mTvApplyRefund = (TextView) findViewById(R.id.tv_apply_refund);
        mTvConfirmDispute = (TextView) findViewById(R.id.tv_confirm_dispute);
        mTvSellerName = (TextView) findViewById(R.id.tv_seller_name);
        mTvBuyerMsg = (TextView) findViewById(R.id.tv_buyer_msg);
        mLlWillNo = (LinearLayout) findViewById(R.id.ll_will_no);
        mLlSeller = (LinearLayout) findViewById(R.id.ll_seller);
        tvPersonalCertification = (TextView) findViewById(R.id.tvPersonalCertification);
        tvCompanyCertification = (TextView) findViewById(R.id.tvCompanyCertification);
        tvSourceCertification = (TextView) findViewById(R.id.tvSourceCertification);
        mTvAliPay = (TextView) findViewById(R.id.tv_aliPay);
        mTvWeixin = (TextView) findViewById(R.id.tv_weixin);
        mTvUnionPay = (TextView) findViewById(R.id.tv_unionPay);
        mTvPayAccountInfo = (TextView) findViewById(R.id.tv_pay_account_info);
        mLlGiftServiceChild = (LinearLayout) findViewById(R.id.ll_gift_service_child);

        // This activity is the single click listener for every clickable view, and onClick tells
        // them apart by view id.
        mTvAliPay.setOnClickListener(this);
        mTvWeixin.setOnClickListener(this);
        mTvUnionPay.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mLlSeller.setOnClickListener(this);
        mLlSeller.setOnClickListener(this);
        mTvSellerInfoHint.setOnClickListener(this);
        mLlGoods.setOnClickListener(this);
        mLlGoodsInfoHint.setOnClickListener(this);
        mTvCancelOrder.setOnClickListener(this);
        mTvConfirmPay.setOnClickListener(this);
        mTvRefundHistoryTakeover.setOnClickListener(this);
        mTvConfirmTakeover.setOnClickListener(this);
        mTvRefundHistoryEvaluate.setOnClickListener(this);
        mTvPondsEvaluate.setOnClickListener(this);
        mTvGoEvaluate.setOnClickListener(this);
        mTvApplyRefund.setOnClickListener(this);
        mTvConfirmDispute.setOnClickListener(this);

        mTvTitle.setText(getString(R.string.order_detail));
        // When an extra is absent, mOrderNo or mId stays null.
        if (getIntent() != null) {
            mOrderNo = getIntent().getStringExtra("orderNo");
            mId = getIntent().getStringExtra("id");
        }
        // The Alipay tab starts selected, the first of the three payment tabs handled in onClick.
        mTvAliPay.setSelected(true);

        // Only the boolean variant of onRefresh does anything; the other listener callbacks are
        // left empty.
        mXrefreshview.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // A pull-down reruns the whole chain: return records, then detail, then seller
                // info.
                if (isPullDown) {
                    checkRefundHistory();
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
        mXrefreshview.setPinnedTime(1000);
        // Pull-up loading and auto load-more are turned off, so the view serves only pull-down
        // refresh.
        mXrefreshview.setPullLoadEnable(false);
        mXrefreshview.setMoveForHorizontal(false);
        mXrefreshview.setAutoLoadMore(false);
        mXrefreshview.setHideFooterWhenComplete(true);
        // Starts the first load. The detail itself is requested from inside the return-record
        // callbacks.
        checkRefundHistory();
    }

    /**
     * Requests the order detail for mId with the user token and hands the parsed content to
     * setOrderInfo. On the success path it does not stop the refresh itself; the seller-info
     * callback started by setOrderInfo does that. The unsuccessful branches and network failure
     * stop it here.
     */
    private void loadData(final boolean isOnRefresh) {

        String token = MyUtils.getToken(MyApplication.getContext());
        StringModel.getInstance().orderDetail(token, mId).enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // An HTTP-level failure is logged with its status code, and an API-level failure
                // is judged by JSONParserUtil.isSuccess, which is given this activity.
                if (response.isSuccessful()) {
                    boolean isSuccess = JSONParserUtil.isSuccess(response.body(),
                            OrderDetailActivity.this, true);
                    if (isSuccess) {

                        try {

                            Gson gson = new Gson();
                            OrderDetail orderDetail = gson.fromJson(response.body(),
                                    OrderDetail.class);

                            // A null data object is skipped without a message, while a null parse
                            // result shows a no-data toast.
                            if (orderDetail != null) {
                                if (orderDetail.getData() != null) {
                                    OrderDetail.Data.Content content = orderDetail.getData().getContent();
                                    setOrderInfo(content);
                                }
                            } else {
                                ToastUtil.showShortToast("暂无数据!");
                            }
                        } catch (Exception e) {

                            // Parse errors are only logged, and the refresh is not stopped on this
                            // path.
                            Log.e(getClass().getSimpleName(), "订单详情解析异常：" + e.getMessage());
                        }
                    } else {
                        mXrefreshview.stopRefresh();
                    }
                } else {
                    mXrefreshview.stopRefresh();
                    Log.e(getClass().getSimpleName(), "订单详情" + response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                mXrefreshview.stopRefresh();
                Log.e(getClass().getSimpleName(), "订单详情错误信息：" + t.getMessage());
            }
        });

    }

    /**
     * Copies one order's content into the views and fields, then picks the action bar from the
     * status. The seller lookup is started first, so its request runs while the rest of this
     * method fills the views.
     */
    private void setOrderInfo(OrderDetail.Data.Content content) {

        mBusinessId = content.getBusinessId();
        loadBusinessInfo();
        mProductId = content.getProductId();
        mProductName = content.getProductName();
        OrderDetail.Data.Content.OrderDeliverBean orderDeliver = content.getOrderDeliver();
        if (orderDeliver != null) {
            mTvBuyAddr.setText(orderDeliver.getAddress());
            mTvBuyName.setText(orderDeliver.getReceiver());
            mTvBuyTell.setText(orderDeliver.getPhone());
        }
        mTvCompanyName.setText(content.getCompanyName());
        mTvGoodsName.setText(content.getProductName());
        mTvGoodsUnitPrice.setText("￥" + content.getPrice());
        // Specification, image, main product id and price unit all come from the nested product;
        // when it is null, those views keep whatever they showed before.
        if (content.getProduct() != null) {
            OrderDetail.Data.Content.ProductBean.SpecificationBean
                    specification = content.getProduct().getSpecification();
            if (specification != null) {
                // mSpecification joins type and info with no separator, so type "a" and info "b"
                // give "ab". The goods name then gets the info part appended after three spaces.
                mSpecification = specification.getSpecificationType() + specification.getSpecificationInfo();
                mTvGoodsName.setText(content.getProductName() + "   " + specification.getSpecificationInfo());
                mTvGoodsInfo.setText("规格:  " + mSpecification);
            }

            mProductPic = content.getProduct().getBanners();
            mMainProductId = content.getProduct().getMainProductId();
            // The product image URL is the image host, then product/product/, the main product id,
            // /L/ and the banners value.
            String productUrl = RequestUrl.imgUrl() + "product/product/"
                    + content.getProduct().getMainProductId() + "/L/" + mProductPic;
            Log.e(getClass().getSimpleName(), "--product-url-" + productUrl);
            Glide.with(this).load(productUrl)
                    .placeholder(R.drawable.ic_empty_product)
                    .error(R.drawable.ic_empty_product)
                    .into(mIvGoodsIcon);
            mTvUnit.setText("元/" + StringUtil.getStr(content.getProduct().getPriceUnit()));
        }
        mTvPrice.setText(content.getPrice());
        mTvGoodsNumber.setText(content.getCount());

        // A server value counts as missing when it is empty or the literal text "null"; freight
        // and discount below use the same test.
        if (TextUtils.isEmpty(content.getWaybillNo())
                || TextUtils.equals(content.getWaybillNo(), "null")) {
            mLlWillNo.setVisibility(View.GONE);
        } else {
            mTvWaybillNo.setText(content.getWaybillNo());
        }

        // Missing freight shows as ￥0.0 rather than hiding the row, while freight "12" shows as
        // ￥12.
        if (TextUtils.isEmpty(content.getFreight())
                || TextUtils.equals(content.getFreight(), "null")) {
            mTvFreight.setText("￥0.0");
        } else {
            mTvFreight.setText("￥" + content.getFreight());
        }

        if (TextUtils.isEmpty(content.getDiscount())
                || TextUtils.equals(content.getDiscount(), "null")) {
            mLlDiscount.setVisibility(View.GONE);
        } else {
            mTvDiscount.setText("￥" + content.getDiscount());
        }
        mTvTotalAmount.setText("￥" + content.getPriceCount());
        mTvBuyerMsg.setText("买家留言: " + StringUtil.getStr(content.getNote()));
        // An empty status returns here, which also skips rebuilding the gift service rows below.
        String status = StringUtil.getStr(content.getStatus());
        if (TextUtils.isEmpty(status)) {
            return;
        }
        // Statuses not listed leave every action bar as it is. This switch only makes bars
        // visible; the pay and confirm callbacks are what hide them.
        switch (status) {
            // Status 1 shows the bar with the cancel and pay buttons.
            case "1":
                mLlConfirmPay.setVisibility(View.VISIBLE);
                break;
            // For statuses 2, 8 and 9, an order with return records gets the takeover bar and one
            // without gets the dispute bar; confirm-receipt in either bar opens the same prompt.
            case "2":
            case "8":
            case "9":
                if (isHave){
                    mLlConfirmTakeover.setVisibility(View.VISIBLE);
                }else {
                    //是否显示确认收货
                    mLlConfirmDispute.setVisibility(View.VISIBLE);
                }


                break;
            // Status 3 shows the evaluation bar. Its refund button reads 退款历史 when return records
            // exist and 申请退款 otherwise, and onClick checks isHave again to pick the screen.
            case "3":
                if (isHave) {
                    mTvRefundHistoryEvaluate.setText("退款历史");
                }else {
                    mTvRefundHistoryEvaluate.setText("申请退款");
                }
                mTvRefundHistoryEvaluate.setVisibility(View.VISIBLE);
                mLlEvaluate.setVisibility(View.VISIBLE);
                break;
            // Statuses 5 and 10 both show the cancel reason; the canceller shown is the order's
            // user name for 5 and the business name for 10.
            case "5":
                mLlCancelPerson.setVisibility(View.VISIBLE);
                mLlCancelReason.setVisibility(View.VISIBLE);
                mTvCancelReason.setText(StringUtil.getStr(content.getReason()));
                mTvCancelPerson.setText(StringUtil.getStr(content.getUserName()));
                break;
            case "10":
                mLlCancelPerson.setVisibility(View.VISIBLE);
                mLlCancelReason.setVisibility(View.VISIBLE);
                mTvCancelReason.setText(StringUtil.getStr(content.getReason()));
                mTvCancelPerson.setText(StringUtil.getStr(content.getBusinessName()));
                break;
            // Statuses 11 to 15 follow the same isHave choice as 2, 8 and 9.
            case "11":
            case "12":
            case "13":
            case "14":
            case "15":
                if (isHave) {
                    mLlConfirmTakeover.setVisibility(View.VISIBLE);
                }else {
                    //是否显示确认收货
                    mLlConfirmDispute.setVisibility(View.VISIBLE);
                }

                break;
        }
        // Old service rows are removed first so that a reload does not append duplicates.
        if (mLlGiftServiceChild.getChildCount() != 0) {
            mLlGiftServiceChild.removeAllViews();
        }
        if (content.getOrderProductServe() != null &&
                content.getOrderProductServe().size() > 0) {
            List<OrderDetail.Data.Content.OrderProductServeBean> orderProductServe = content.
                    getOrderProductServe();

            // One row is inflated per service, and only the first shows the title. Later rows use
            // INVISIBLE rather than GONE, so the title keeps its space and the rows line up. With
            // three services, rows 0, 1 and 2 are added and only row 0 shows the title.
            for (int i = 0; i < orderProductServe.size(); i++) {
                View view = View.inflate(this, R.layout.item_my_order_selection_service, null);
                TextView tvSelection = (TextView) view.findViewById(R.id.tv_selection);
                TextView tvSelectionPrice = (TextView) view.findViewById(R.id.tv_selection_price);
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                mLlGiftServiceChild.addView(view);
                if (i == 0) {
                    tvTitle.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setVisibility(View.INVISIBLE);
                }
                tvSelection.setText(orderProductServe.get(i).getServeName());
                tvSelectionPrice.setText("￥" + orderProductServe.get(i).getServicePrice());
            }
        }
    }


    /**
     * Fetches the seller by mBusinessId and fills the seller header. Both callbacks stop the
     * pull-down refresh, which ends the chain started by checkRefundHistory.
     */
    private void loadBusinessInfo() {

        StringModel.getInstance().getBusinessById(mBusinessId).enqueue(
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        mXrefreshview.stopRefresh();

                        if (response.isSuccessful()) {
                            boolean isSuccess = JSONParserUtil.isSuccess(response.body());
                            if (isSuccess) {

                                try {
                                    Gson gson = new Gson();
                                    OrderDetailSellerInfo orderDetailSellerInfo = gson.fromJson(
                                            response.body(), OrderDetailSellerInfo.class);
                                    if (orderDetailSellerInfo != null) {
                                        if (orderDetailSellerInfo.getData() != null
                                                && orderDetailSellerInfo.getData().getContent() != null) {
                                            OrderDetailSellerInfo.DataBean.ContentBean content =
                                                    orderDetailSellerInfo.getData().getContent();
                                            // Each badge is shown when its flag is the string "1".
                                            // None is hidden here, so a badge stays visible once
                                            // shown.
                                            if ("1".equals(content.getPersonalCertification())) {
                                                tvPersonalCertification.setVisibility(View.VISIBLE);
                                            }
                                            if ("1".equals(content.getCompanyCertification())) {
                                                tvCompanyCertification.setVisibility(View.VISIBLE);
                                            }
                                            if ("1".equals(content.getSourceSeed())) {
                                                tvSourceCertification.setVisibility(View.VISIBLE);
                                            }
                                            mBusinessName = StringUtil.getStr(content.getRealName());
                                            mTvSellerName.setText(mBusinessName);
                                            // The avatar URL is the image host, then user/user/,
                                            // the seller id, /L/ and the head value; Glide draws
                                            // it through a circle transform.
                                            String busUrl = RequestUrl.imgUrl() + "user/user/"
                                                    + mBusinessId + "/L/" +
                                                    content.getHead();
                                            Log.e(getClass().getSimpleName(),
                                                    "--business-url-"
                                                            + busUrl);
                                            Glide.with(OrderDetailActivity.this).load(busUrl)
                                                    .placeholder(R.drawable.ic_empty_logo)
                                                    .error(R.drawable.ic_empty_logo)
                                                    .transform(new GlideCircleTransform(
                                                            OrderDetailActivity.this))
                                                    .into(mIvImgSeller);
                                            // The company prefix is added after the name label is
                                            // set. The label therefore shows only the real name,
                                            // while mBusinessName, later passed to the evaluation
                                            // screen, becomes company name, two spaces, real name;
                                            // company X and name Y give "X  Y".
                                            if (content.getCompany() != null) {
                                                mBusinessName = content.getCompany().getCompanyName()
                                                        + "  " + mBusinessName;

                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                    // Unlike in loadData, a parse error here is shown to the user
                                    // as a long toast.
                                    ToastUtil.showLongToast("订单详情解析异常：" +
                                            e.getMessage());
                                }
                            }
                        } else {
                            ToastUtil.showShortToast("订单详情商家信息响应码：" +
                                    response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                        mXrefreshview.stopRefresh();
                        ToastUtil.showLongToast("订单详情商家信息错误信息：" +
                                t.getMessage());
                    }
                }
        );

    }

    /**
     * Queries return records for mOrderNo and sets isHave according to whether the list is
     * non-empty. Both callbacks start the detail load at their top, in onResponse before isHave is
     * updated, so the detail is requested whether this query succeeds or not. The returned value
     * is whatever isHave held when the method was called, since the request has not answered yet;
     * the callers in this class ignore it.
     */
    private boolean checkRefundHistory() {

        StringModel.getInstance().orderReturnByNo(MyUtils.getToken(this),
                mOrderNo).enqueue(
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        loadData(false);
                        if (response.isSuccessful()) {
                            boolean isSuccess = JSONParserUtil.isSuccess(
                                    response.body(), OrderDetailActivity.this, true);
                            if (isSuccess) {
                                Gson gson = new Gson();
                                OrderReturnIsNull orin = gson.fromJson(
                                        response.body(), OrderReturnIsNull.class);
                                // Null data, null content or an empty list all count as no return
                                // records, and a failed isSuccess check leaves isHave unchanged.
                                if (orin.getData() != null
                                        && orin.getData().getContent() != null
                                        && orin.getData().getContent().size() != 0) {
                                    isHave = true;
                                } else {
                                    isHave = false;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                        loadData(false);
                        Log.e(getClass().getSimpleName(), "订单详情是否有退款历史错误信息：" +
                                t.getMessage());
                    }
                }
        );

        return isHave;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A true is_refersh_order_detail flag reloads the order and is cleared right after, so it
        // triggers only one reload.
        if (SpUtil.get(this, "is_refersh_order_detail", false)) {
            checkRefundHistory();
            SpUtil.put(this, "is_refersh_order_detail", false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The three payment tabs keep exactly one selected, and each puts its fixed account
            // text into the shared info label.
            case R.id.tv_aliPay:
                mTvAliPay.setSelected(true);
                mTvWeixin.setSelected(false);
                mTvUnionPay.setSelected(false);
                mTvPayAccountInfo.setText(mAliPay);
                break;
            case R.id.tv_weixin:
                mTvAliPay.setSelected(false);
                mTvWeixin.setSelected(true);
                mTvUnionPay.setSelected(false);
                mTvPayAccountInfo.setText(mWeiXin);
                break;
            case R.id.tv_unionPay:
                mTvAliPay.setSelected(false);
                mTvWeixin.setSelected(false);
                mTvUnionPay.setSelected(true);
                mTvPayAccountInfo.setText(mUnionPay);
                break;
            // Both the seller header and its hint open the seller screen with mBusinessId, which
            // is null until the detail has loaded.
            case R.id.tv_seller_info_hint:
            case R.id.ll_seller:
                SellerInfoActivity.startActivity(this, mBusinessId);
                break;
            case R.id.tv_cancel_order:
                OrderCancelActivity.startActivity(this, mId);
                break;
            case R.id.tv_confirm_pay:
                pay();
                break;
            case R.id.tv_refund_history_takeover:
                BackOrderHistoryActivity.startActivity(this, mOrderNo);
                break;
            // Both confirm-receipt buttons show the same prompt, and its confirm button runs
            // confirmTakeover.
            case R.id.tv_confirm_takeover:
                showHint("是否确认收货?");
                break;
            // This button's label was set in setOrderInfo from isHave. With records it opens the
            // refund history by order number; otherwise it opens the refund application by order
            // id.
            case R.id.tv_refund_history_evaluate:
                if (isHave) {
                    BackOrderHistoryActivity.startActivity(this, mOrderNo);
                } else {
                    BackOrderActivity.startActivity(this, mId);
                }
                break;
            case R.id.ll_goods_info_hint:
            case R.id.ll_goods:
                GoodsDetailActivity.startActivity(this, mProductId);
                break;
            case R.id.tv_go_evaluate:
                // Passes the values cached by setOrderInfo and loadBusinessInfo; any that have not
                // been loaded yet are passed as null.
                ReleaseEvalutionActivity.startActivity(this, mId, mProductId, mMainProductId, mProductName,
                        mSpecification, mBusinessName, mProductPic);
                break;
            case R.id.tv_apply_refund:
                BackOrderActivity.startActivity(this, mId);
                break;
            case R.id.tv_confirm_dispute:
                showHint("是否确认收货?");
                break;
        }
    }

    /**
     * 支付
     */
    private void pay() {

        // The progress dialog stays up while the payment request for mOrderNo runs, and both
        // callbacks dismiss it.
        progressDialog.setMessage("数据加载中...");
        progressDialog.show();
        StringModel.getInstance().orderPay(mOrderNo).enqueue(
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        progressDialog.dismiss();
                        boolean isSuccess = JSONParserUtil.isSuccess(response.body(),
                                OrderDetailActivity.this, true);
                        // On success, pay_refresh is posted on the default EventBus, the pay bar
                        // is hidden and the detail is reloaded to pick up the new status.
                        if (isSuccess) {
                            EventBus.getDefault().post("pay_refresh");
                            mLlConfirmPay.setVisibility(View.GONE);
                            loadData(true);
                            ToastUtil.showShortToast("支付成功!");
                        } else {
                            // Otherwise the message taken from the body is shown inside 【】
                            // together with a prompt to contact the administrator.
                            ToastUtil.showShortToast(String.format("【%s】，请联系管理员", JSONParserUtil.getJsonStr(response.body(), false)));
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                        progressDialog.dismiss();
                        ToastUtil.showShortToast("支付失败：" + t.getMessage());
                    }
                }
        );
    }

    /**
     * Builds a confirm dialog from a custom layout with the given hint as its text. Its confirm
     * button always leads to confirmTakeover, so the prompt serves only receipt confirmation.
     */
    public void showHint(String hint) {

        View view = View.inflate(this, R.layout.dialog_cancel_confirm, null);
        final TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvHint.setText(hint);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setView(view).create();
        alertDialog.show();
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is started before this dialog closes; the progress dialog it shows
                // is a separate one.
                confirmTakeover();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 确认收货
     */
    private void confirmTakeover() {

        // The progress dialog is shown only if it is not already up, and then its message is set.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().orderConfirm(MyUtils.getToken(
                MyApplication.getContext()), mId).enqueue(
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressDialog.dismiss();
                        boolean isSuccess = JSONParserUtil.isSuccess(
                                response.body(), OrderDetailActivity.this, true);
                        // On success both receipt bars are hidden, confirm_refresh is posted and
                        // the detail is reloaded; a failed API result just closes the progress
                        // dialog.
                        if (isSuccess) {
                            EventBus.getDefault().post("confirm_refresh");
                            mLlConfirmTakeover.setVisibility(View.GONE);
                            mLlConfirmDispute.setVisibility(View.GONE);
                            loadData(true);
                            ToastUtil.showShortToast("确认收货成功！");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                        // A network failure is only logged.
                        Log.e(getClass().getSimpleName(), "订单详情确认收货错误信息：" +
                                t.getMessage());
                        progressDialog.dismiss();
                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 99 with RESULT_OK closes this screen as well; every other
        // result is ignored.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            finish();
        }
    }

}
