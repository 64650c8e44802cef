/*
 * Collects short text feedback about a product and posts it to the server together with the user's
 * token. startActivity puts the product id and name into intent extras, and initView reads them
 * back into fields. submit then sends them along with the typed text. A successful submit and a
 * cancel both show a dialog whose only button closes the screen.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentefen.fishseed.MyApplication;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.FeedBack;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.view.EmojiEditText;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedBackActivity extends BaseRxActivity implements View.OnClickListener {


    private ImageView mIvBack;
    private TextView mTvTitle, mTvProblemType;
    private EmojiEditText mEditContent;
    private TextView mTvCancel, mTvSubmit;
    private String mProductId;
    private String mProductName;

    /**
     * The extra keys here must match the ones read in initView. A null id or name is passed
     * through and sent as is.
     */
    public static void startActivity(Activity context, String productId, String productName) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("productName", productName);
        context.startActivity(intent);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvProblemType = (TextView) findViewById(R.id.tv_problem_type);
        mEditContent = (EmojiEditText) findViewById(R.id.edit_feedback_content);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);

        mIvBack.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);

        mTvTitle.setText(getString(R.string.feed_back));
        // If either extra is missing, its field stays null and the request carries null for it.
        if (getIntent() != null) {
            mProductId = getIntent().getStringExtra("productId");
            mProductName = getIntent().getStringExtra("productName");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cancel:
                showHint("您已取消反馈！");
                break;
            case R.id.tv_submit:
                // Empty text is rejected first, then anything longer than 120 characters. Text
                // made only of spaces counts as non-empty and is sent.
                if (!TextUtils.isEmpty(mEditContent.getText().toString())) {
                    // String.length counts UTF-16 units, so an emoji outside the basic plane
                    // counts as 2. For example, 119 letters plus one such emoji make 121 and are
                    // rejected.
                    if (mEditContent.getText().toString().length() > 120) {
                        ToastUtil.showShortToast("反馈内容字数不能超过120!");
                    } else {
                        submit();
                    }
                } else {
                    ToastUtil.showShortToast("请输入反馈的内容!");
                }
                break;
        }
    }

    /**
     * Only the button closes the screen. The dialog is not made non-cancelable, so dismissing it
     * with Back leaves the screen open.
     */
    private void showHint(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(message)
                .setPositiveButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.create().show();
    }

    private void submit() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // The text is read again at send time; it is the content that passed the checks in
        // onClick.
        StringModel.getInstance().userComplain(MyUtils.getToken(MyApplication.getContext()), new FeedBack(mProductId, mProductName, mEditContent.getText().toString())).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // When isSuccess returns false, showHint is not called, so the screen stays
                    // open for another try.
                    if (JSONParserUtil.isSuccess(response.body(), FeedBackActivity.this, true)) {
                        showHint("提交成功!");
                    }
                } else {
                    ToastUtil.showLongToast("我要反馈响应码：" + response.code());
                }
                // The loading dialog is dismissed on every response branch here and in onFailure,
                // so it does not stay up after the call ends.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                ToastUtil.showLongToast("我要反馈错误信息：" + throwable.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public int layout() {
        return R.layout.activity_feed_back;
    }

}
