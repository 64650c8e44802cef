/*
 * Collects a reason for disputing an order and submits it with the order number given by the
 * launcher. startActivity puts "orderNo" into the intent, and initView reads it and shows it.
 * applyDispute checks the trimmed text and disables the submit button while the request runs.
 * After a success it closes the screen; on any failure the button is re-enabled and the text is
 * kept for another attempt.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentefen.fishseed.MyApplication;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.ApplyDispute;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.view.EmojiEditText;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 申请仲裁：填写原因后为退货的订单提交争议单
 */
public class OrderApplyDisputeActivity extends BaseRxActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tvOrderNo;
    private EmojiEditText editDescription;
    private Button btnSubmit;
    /**
     * Read once from the intent and sent unchanged. If the extra is absent it is null, and the
     * label then reads "订单编号：null".
     */
    private String orderNo;

    /**
     * The launcher to use, since it sets the "orderNo" extra that initView reads.
     */
    public static void startActivity(Activity activity, String orderNo) {
        Intent intent = new Intent(activity, OrderApplyDisputeActivity.class);
        intent.putExtra("orderNo", orderNo);
        activity.startActivity(intent);
    }

    @Override
    public int layout() {
        return R.layout.activity_order_apply_dispute;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
        editDescription = (EmojiEditText) findViewById(R.id.edit_description);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        tv_title.setText("申请仲裁");
        iv_back.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        orderNo = getIntent().getStringExtra("orderNo");
        tvOrderNo.setText(String.format("订单编号：%s", orderNo));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btnSubmit:
                applyDispute();
                break;
        }
    }

    /**
     * 提交仲裁申请
     */
    private void applyDispute() {
        // Trimmed first, so input made only of spaces counts as empty and is rejected with a
        // toast.
        String description = editDescription.getText().toString().trim();
        if (TextUtils.isEmpty(description)) {
            ToastUtil.showShortToast("请填写申请仲裁的原因");
            return;
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据提交中...");
        // Disabled while the request is pending so repeated taps don't send the dispute twice.
        // Both callbacks turn it back on.
        btnSubmit.setEnabled(false);
        // The token is read through MyUtils from the application context and sent with an
        // ApplyDispute built from the order number and the reason.
        StringModel.getInstance().orderDispute(MyUtils.getToken(MyApplication.getContext()),
                new ApplyDispute(orderNo, description)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                btnSubmit.setEnabled(true);
                // A non-2xx response shows its status code and keeps the screen open with the
                // reason still typed.
                if (response.isSuccessful()) {
                    // The screen closes only when isSuccess accepts the body; otherwise it stays
                    // open with the text intact.
                    if (JSONParserUtil.isSuccess(response.body(), OrderApplyDisputeActivity.this, true)) {
                        ToastUtil.showShortToast("申请成功，请等待平台处理");
                        finish();
                    }
                } else {
                    ToastUtil.showShortToast("申请仲裁异常：" + response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                // A network failure re-enables the button, so the same reason can be submitted
                // again.
                btnSubmit.setEnabled(true);
                ToastUtil.showLongToast("申请仲裁错误信息：" + t.getMessage());
            }
        });
    }
}
