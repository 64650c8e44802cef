/*
 * Shows one refund request, fetched by the refund id carried in the launching Intent, and offers
 * follow-up actions on it. initView binds the views, reads the id and starts loadReturn. The
 * asynchronous reply is parsed with Gson and handed to showReturnDetail, which fills the text and
 * image views and stores the order id, order number, product id and seller phone in fields.
 * onClick later reads those fields to open the reapply, dispute and product screens or the dialer,
 * so they keep their initial values until a reply has been shown.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.bean.ErrorCommon;
import com.rentefen.fishseed.ui.bean.OrderReturn;
import com.rentefen.fishseed.ui.bean.ResponseModel;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 退货详情
 */

public class BackOrderDetailActivity extends BaseRxActivity implements View.OnClickListener {

    private LinearLayout llBottom;
    private Button btnApply, btnArgue, btnChat;
    private String returnId, orderId, orderNo, productId;
    private TextView tvBackInfo, tvGoodsSpecifications, tvGoodsName, tvReturnInfo, tvReturnResult;
    private ImageView imgGoods, iv_back;
    private RelativeLayout mRlGoods;
    private TextView tv_title;
    private String phone = "";

    /**
     * Builds the explicit Intent this screen reads in initView; the extra key "returnId" must
     * match the one read there.
     */
    public static void startActivity(@NonNull Context context, String returnId) {
        Intent intent = new Intent(context, BackOrderDetailActivity.class);
        intent.putExtra("returnId", returnId);
        context.startActivity(intent);
    }

    @Override
    public int layout() {
        return R.layout.activity_back_order_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        tv_title = ((TextView) findViewById(R.id.tv_title));
        iv_back = ((ImageView) findViewById(R.id.iv_back));
        tvBackInfo = (TextView) findViewById(R.id.tvBackInfo);
        tvGoodsName = (TextView) findViewById(R.id.tvGoodsName);
        tvReturnInfo = (TextView) findViewById(R.id.tvReturnInfo);
        tvReturnResult = (TextView) findViewById(R.id.tvReturnResult);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        btnApply = (Button) findViewById(R.id.btnApply);
        btnArgue = (Button) findViewById(R.id.btnArgue);
        btnChat = (Button) findViewById(R.id.btnChat);
        tvGoodsSpecifications = (TextView) findViewById(R.id.tvGoodsSpecifications);
        imgGoods = (ImageView) findViewById(R.id.imgGoods);
        mRlGoods = ((RelativeLayout) findViewById(R.id.rl_goods));
        tv_title.setText("退款详情");
        iv_back.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        btnArgue.setOnClickListener(this);
        mRlGoods.setOnClickListener(this);
        btnChat.setOnClickListener(this);

        // The id is read after every listener is set and is used at once by loadReturn, so a
        // launch without the extra passes null to orderReturnById.
        returnId = getIntent().getStringExtra("returnId");
        loadReturn();
    }


    /**
     * 退款详情
     */
    private void loadReturn() {
        // enqueue returns immediately and Retrofit delivers the reply to the callback later on the
        // main thread, which is why showReturnDetail must cope with a screen that has already
        // closed.
        StringModel.getInstance().orderReturnById(MyUtils.getToken(this), returnId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String res = response.body();

                // There are three outcomes. An HTTP success whose body passes isSuccess is shown.
                // An HTTP success that fails that check is reparsed as ErrorCommon and its code
                // and message are toasted. A non-2xx status toasts only the status number.
                if (response.isSuccessful()) {
                    if (JSONParserUtil.isSuccess(response.body(), BackOrderDetailActivity.this, true)) {
                        // The anonymous TypeToken subclass keeps the generic argument that erasure
                        // would drop, so Gson builds a ResponseModel whose data is an OrderReturn
                        // rather than a generic map.
                        Type type = new TypeToken<ResponseModel<OrderReturn>>() {
                        }.getType();
                        ResponseModel<OrderReturn> data = new Gson().fromJson(res, type);
                        if (data != null) {
                            // This is a second check on the parsed code: only "200" reaches the
                            // views, and any other code leaves the screen as laid out.
                            if ("200".equals(data.getCode())) {

                                showReturnDetail(data.getData().getContent());

                            }
                        }
                    } else {
                        ErrorCommon errorCommon = new Gson().fromJson(response.body(), ErrorCommon.class);
                        if (errorCommon != null) {
                            ToastUtil.showLongToast("退款历史响应码：" + errorCommon.getCode() + "--" + errorCommon.getMsg());
                        }
                    }
                } else {
                    ToastUtil.showShortToast("退款历史响应码：" + response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }


    /**
     * Copies the ids that onClick needs into fields first, then maps the status code to a label.
     * For example, status "2" gives 拒绝退款 and makes the reapply button visible, while "1" gives 已退款
     * and leaves the button as the layout defines it. Any code outside 0 to 3 keeps the default
     * 处理中.
     */
    private void showReturnDetail(OrderReturn.ContentBean bean) {
        orderId = bean.getOrderId();
        orderNo = bean.getOrderNo();
        productId = bean.getProductId();
        String returnStaus = "处理中";
        if ("0".equals(bean.getStatus())) {
            returnStaus = "处理中";
        } else if ("1".equals(bean.getStatus())) {
            returnStaus = "已退款";
        } else if ("2".equals(bean.getStatus())) {
            returnStaus = "拒绝退款";
            btnApply.setVisibility(View.VISIBLE);
        } else if ("3".equals(bean.getStatus())) {
            returnStaus = "取消";
        }


        // The header is filled before the destroyed check, so only the image and the views below
        // it are skipped when the screen has closed.
        tvBackInfo.setText(String.format("%s\n订单编号：%s", returnStaus, bean.getOrderNo()));
        // The reply can arrive after this screen has closed, and Glide rejects a destroyed activity,
        // so showing stops here.
        if (isDestroyed())
            return;
        Glide.with(this).load(StringUtil.getProductImg(bean.getMainProductId(), bean.getProductBanner())).placeholder(R.drawable.ic_empty_product).error(R.drawable.ic_empty_product).into(imgGoods);
        tvGoodsName.setText(bean.getProductName());
        tvGoodsSpecifications.setText(String.format("规格：%s%s", bean.getSpecificationType(), bean.getSpecificationInfo()));
        tvReturnInfo.setText(String.format("退款编号：%s\n退款原因：%s\n退款金额：￥%s", bean.getReturnNo(), bean.getDescription(), bean.getRefundAmount()));
        // With a refusal reason, the result view gets two lines, the status and then the reason;
        // without one it shows the status alone.
        if (!TextUtils.isEmpty(bean.getRefuseDescription())) {
            tvReturnResult.setText(String.format("%s\n拒绝退款原因：%s", returnStaus, StringUtil.getStringEmpty(bean.getRefuseDescription())));
        } else {
            tvReturnResult.setText(returnStaus);
        }
        phone = StringUtil.getStr(bean.getBusinessPhone());

    }

    @Override
    public void onClick(View v) {
        // Each branch passes an id stored by showReturnDetail, so a tap before the reply arrives
        // passes that field's initial null.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btnArgue:
                OrderApplyDisputeActivity.startActivity(this, orderNo);
                break;
            case R.id.btnApply:
                BackOrderActivity.startActivity(this, orderId);
                break;
            case R.id.btnChat:
                call(phone);
                break;
            case R.id.rl_goods:
                GoodsDetailActivity.startActivity(this, productId);
                break;
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and needs no call permission;
     * the user still places the call.
     */
    private void call(String callNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + callNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
