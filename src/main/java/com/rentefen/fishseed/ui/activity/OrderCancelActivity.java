/*
 * Shows a bottom-anchored sheet where the user picks one of four cancellation reasons, optionally
 * types extra text, and submits a cancel request for the order whose id came in the launching
 * Intent. Each reason tap selects that TextView, clears the other three and records the chosen
 * label in mReson. Submit checks the typed text, builds the reason string and sends it through
 * StringModel with the user token. On a successful reply it flags the order detail for refresh in
 * SpUtil, posts "cancel_refresh" on EventBus and shows a dialog whose button is the only path that
 * sets RESULT_OK.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentefen.fishseed.MyApplication;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.CancelOrder;
import com.rentefen.fishseed.base.BaseFloatingActivity;
import com.rentefen.fishseed.ui.view.EmojiEditText;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderCancelActivity extends BaseFloatingActivity implements View.OnClickListener {
    private ImageView mIvClear;
    private TextView mTvNotWantBuy;
    private TextView mTvDoubleOrdering;
    private TextView mTvInfoError;
    private TextView mTvOther;
    private EmojiEditText mEditOtherReson;
    private TextView mTvCancel;
    private TextView mTvSubmit;

    private String mId;
    /**
     * Label of the selected preset reason; initView seeds it with the first reason, so a submit
     * without any tap still carries a reason.
     */
    private String mReson;
    public static final int ORDER_CANCEL = 99;
    /**
     * Snapshot of the free-text box taken at submit time; this, not the copy taken on the "other"
     * tap, is what gets sent.
     */
    private String mResonEdit;

    /**
     * Uses startActivityForResult under ORDER_CANCEL (99), so the caller gets RESULT_OK only after
     * a confirmed cancellation; closing through the clear or cancel buttons finishes without
     * setResult, which Android reports as RESULT_CANCELED.
     */
    public static void startActivity(Activity activity, String id) {
        Intent intent = new Intent(activity, OrderCancelActivity.class);
        intent.putExtra("id", id);
        activity.startActivityForResult(intent, ORDER_CANCEL);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setWindow(0.7, 1, Gravity.BOTTOM);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        mTvNotWantBuy = (TextView) findViewById(R.id.tv_not_want_buy);
        mTvDoubleOrdering = (TextView) findViewById(R.id.tv_double_ordering);
        mTvInfoError = (TextView) findViewById(R.id.tv_info_error);
        mTvOther = (TextView) findViewById(R.id.tv_other);
        mEditOtherReson = (EmojiEditText) findViewById(R.id.edit_other_reson);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);

        mIvClear.setOnClickListener(this);
        mTvNotWantBuy.setOnClickListener(this);
        mTvDoubleOrdering.setOnClickListener(this);
        mTvInfoError.setOnClickListener(this);
        mTvOther.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);

        if (getIntent() != null) {
            mId = getIntent().getStringExtra("id");
        }
        // Preselecting the first reason means mReson is never null when submit is pressed.
        mTvNotWantBuy.setSelected(true);
        mReson = mTvNotWantBuy.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                finish();
                break;
            case R.id.tv_not_want_buy:
                mTvNotWantBuy.setSelected(true);
                mTvDoubleOrdering.setSelected(false);
                mTvInfoError.setSelected(false);
                mTvOther.setSelected(false);
                mReson = mTvNotWantBuy.getText().toString();
                break;
            case R.id.tv_double_ordering:
                mTvNotWantBuy.setSelected(false);
                mTvDoubleOrdering.setSelected(true);
                mTvInfoError.setSelected(false);
                mTvOther.setSelected(false);
                mReson = mTvDoubleOrdering.getText().toString();
                break;
            case R.id.tv_info_error:
                mTvNotWantBuy.setSelected(false);
                mTvDoubleOrdering.setSelected(false);
                mTvInfoError.setSelected(true);
                mTvOther.setSelected(false);
                mReson = mTvInfoError.getText().toString();
                break;
            case R.id.tv_other:
                mTvNotWantBuy.setSelected(false);
                mTvDoubleOrdering.setSelected(false);
                mTvInfoError.setSelected(false);
                mTvOther.setSelected(true);
                // The text box is copied here, but cancelOrder ignores mReson while this view is
                // selected and reads the box again, so edits made after this tap still count.
                mReson = mEditOtherReson.getText().toString();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_submit:
                cancelOrder();
                break;
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        mResonEdit = mEditOtherReson.getText().toString();
        // More than 120 characters aborts before the progress dialog appears; exactly 120 passes.
        if (mResonEdit.length() > 120) {
            ToastUtil.showShortToast("原因描述字数不能超过120!");
            return;
        }
        // Shows the dialog only if it is not already visible, then sets the message, so repeated
        // submits reuse one dialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        Log.e("id", "-----取消订单------" + mId);
        // With a preset selected, the typed text is appended with no separator: a preset label
        // plus typed "abc" gives the label followed by "abc". With "other" selected only the typed
        // text is sent, so an empty box sends an empty reason.
        String reason = mTvOther.isSelected() ? "" : mReson;
        if (!TextUtils.isEmpty(mResonEdit)) reason = reason + mResonEdit;
        StringModel.getInstance().orderCancel(MyUtils.getToken(MyApplication.getContext()),mId, new CancelOrder(reason)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // HTTP errors toast the status code, e.g. 500. A 2xx body is further judged by
                // JSONParserUtil.isSuccess, and only then are the refresh flag, the event and the
                // success dialog issued.
                if (response.isSuccessful()) {
                    if (JSONParserUtil.isSuccess(response.body(), OrderCancelActivity.this, true)) {
                        SpUtil.put(OrderCancelActivity.this, "is_refersh_order_detail", true);
                        EventBus.getDefault().post("cancel_refresh");
                        showHint("取消成功!");
                    }
                } else {
                    ToastUtil.showShortToast("取消订单异常：" + response.code());
                }
                // Dismissed on every response branch here and in onFailure, so the progress dialog
                // ends with the request.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showLongToast("取消订单错误信息：" + t.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 提示框
     */
    private void showHint(String hint) {
        View view = View.inflate(this, R.layout.dialog_hint, null);
        TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
        TextView tvBack = (TextView) view.findViewById(R.id.tv_back);
        tvHint.setText(hint);
        // The dialog has no builder buttons; the inflated tv_back is the close control wired here
        // and the only place that sets the result.
        final AlertDialog dialog = new AlertDialog.Builder(OrderCancelActivity.this).setTitle("提示").setView(view).create();
        dialog.show();
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is set before finish so the caller started through
                // startActivityForResult sees the cancellation; the dialog is dismissed before its
                // owning activity finishes.
                setResult(RESULT_OK, null);
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_cancel_order;
    }

}
