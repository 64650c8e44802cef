/*
 * Fetches a payment transaction number for an order from the server, hands it to
 * doStartUnionPayPlugin, and turns the result later delivered to onActivityResult into RESULT_OK
 * or RESULT_CANCELED for the caller. The order id and payment type arrive as Intent extras from
 * startActivity, which uses request code START_PAY. Missing extras, a failed request, an empty
 * transaction number and malformed JSON each toast a message, set RESULT_CANCELED and finish. Only
 * a pay_result of success leads to RESULT_OK.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayActivity extends BaseRxActivity {
    /************************************************
     * 常量定义
     ***********************************************/

    public static final String LOG_TAG = "PayDemo";
    /**
     * Request code under which the caller receives this activity's result.
     */
    public static final int START_PAY = 4097;//支付请求码
    /**
     * Passed both with the transaction number and to verify, so both calls use the same value.
     */
    private final String mMode = "01";
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NEED_UPGRADE = 2;

    /**
     * 开启支付
     */
    public static void startActivity(Activity activity, String orderId, String type) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("id", orderId);
        intent.putExtra("payment", type);
        activity.startActivityForResult(intent, START_PAY);
    }

    @Override
    public int layout() {
        return R.layout.activity_pay;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        String orderId = getIntent().getStringExtra("id");
        String payment = getIntent().getStringExtra("payment");
        // Either extra missing or empty ends the activity at once with RESULT_CANCELED, before any
        // request is made.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(payment)) {
            ToastUtil.showShortToast("支付过程出现错误【获取参数失败】");
            setResult(RESULT_CANCELED, null);
            finish();
        } else {
            loadPayTnFromServer(orderId, payment);
        }
    }

    /**
     * @param orderId 订单ID
     * @param type    支付类型
     */
    private void loadPayTnFromServer(String orderId, String type) {
        progressDialog.setMessage("正在处理...");
        progressDialog.show();
        StringModel.getInstance().appPay(orderId, type).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                String responseBody = response.body();
                // A null or empty body, which Retrofit's body() gives for non-2xx replies, returns
                // after the dialog is dismissed without finishing, so the activity stays open.
                if (TextUtils.isEmpty(responseBody)) return;
                if (JSONParserUtil.isSuccess(responseBody, PayActivity.this, true)) {
                    try {
                        JSONObject obj = new JSONObject(responseBody);
                        JSONObject dataObj = obj.getJSONObject("data");
                        // The transaction number comes from data.content and is trimmed before
                        // use; a missing key throws JSONException, which is handled below.
                        String tn = dataObj.getString("content");
                        if (!TextUtils.isEmpty(tn)) {
                            doStartUnionPayPlugin(tn.trim(), mMode);
                        } else {
                            ToastUtil.showShortToast("支付过程出现错误【获取凭证失败】");
                            setResult(RESULT_CANCELED, null);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShortToast(e.getMessage());
                        setResult(RESULT_CANCELED, null);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                ToastUtil.showShortToast(t.getMessage());
                setResult(RESULT_CANCELED, null);
                finish();
            }
        });
    }

    public void doStartUnionPayPlugin(String tn, String mode) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any result returned to this activity is treated as a
        // payment result.
        if (null == data) {
            ToastUtil.showShortToast("支付过程出现错误【支付失败】");
            setResult(RESULT_CANCELED, null);
            finish();
            return;
        }
        String msg = "";
        /*
         支付控件返回字符串:success、fail、cancel
         分别代表支付成功，支付失败，支付取消
         */
        String str = data.getExtras().getString("pay_result");
        // pay_result is compared case-insensitively against success, fail and cancel; any other
        // value leaves msg empty.
        if (str.equalsIgnoreCase("success")) {
            // 对结果数据验签
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    verify(dataOrg, sign, mMode);
                } catch (JSONException e) {
                }
            }
            msg = "支付成功！";

        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }
        showResultDialog(msg);
    }

    /**
     * 支付结果显示
     */
    private void showResultDialog(String msg) {
        // Success requires an exact match with the success text. A cancel result, for example,
        // yields the user-cancelled text, which is wrapped in the error format and returned as
        // RESULT_CANCELED; an empty msg gives empty brackets.
        if ("支付成功！".equals(msg)) {
            ToastUtil.showShortToast(msg);
            setResult(RESULT_OK, null);
            finish();
        } else {
            ToastUtil.showShortToast(String.format("支付过程出现错误【%s】", msg));
            setResult(RESULT_CANCELED, null);
            finish();
        }
    }

    /**
     * 验签函数，始终返回 true
     */
    private boolean verify(String msg, String sign, String mode) {
        return true;
    }
}
