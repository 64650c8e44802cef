/*
 * Shows the user's own promotion code from the saved user-info preferences, opens a QR code popup,
 * and lets the user submit an inviter's code once. initView reads two preference keys and hands
 * the stored inviter code to showInviteCode, which locks the input when a code is present. onClick
 * checks the typed code and calls sendInviteCode. On a success response, sendInviteCode writes the
 * code back under "promotionCode" and locks the form, so reopening the screen shows it read-only.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.bean.Code;
import com.rentefen.fishseed.ui.view.QrcodePopup;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的推广：展示自己的推广码和下载二维码，填写邀请人的邀请码(只能填写一次)
 */
public class MyExtensionActivity extends BaseRxActivity implements View.OnClickListener {

    private TextView mTvBack;
    private TextView mTvPromotionCode;
    private TextView mTvQrcode;
    private EditText mEtInviteCode;
    private Button mBtnCommit;
    /**
     * Created once in initView and reused for every tap on the QR code text.
     */
    private QrcodePopup qrcodePopup;

    @Override
    public int layout() {
        return R.layout.activity_my_extension;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvPromotionCode = (TextView) findViewById(R.id.tv_promotion_code);
        mTvQrcode = (TextView) findViewById(R.id.tv_qrcode);
        mEtInviteCode = (EditText) findViewById(R.id.et_invite_code);
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
        mTvBack.setOnClickListener(this);
        mTvQrcode.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        qrcodePopup = new QrcodePopup(this);

        // 来自登录时保存的个人信息：inviteCode是自己的推广码(别人填写它)，promotionCode是已填写的邀请人的邀请码
        SharedPreferences sp = MyUtils.getUserInfoSp(this);
        String ownCode = sp.getString("inviteCode", "");
        // A missing or empty "inviteCode" shows the placeholder text instead of a blank field.
        mTvPromotionCode.setText(TextUtils.isEmpty(ownCode) ? "暂无" : ownCode);
        // When nothing is stored this passes "", which leaves the input editable and the submit
        // button visible.
        showInviteCode(sp.getString("promotionCode", ""));
    }

    /**
     * 已填写过邀请码时只显示，不能再提交
     */
    private void showInviteCode(String inviteCode) {
        // Only a non-empty code locks the form, and nothing in this class unlocks it again.
        if (!TextUtils.isEmpty(inviteCode)) {
            mEtInviteCode.setText(inviteCode);
            mEtInviteCode.setEnabled(false);
            mBtnCommit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_qrcode:
                qrcodePopup.show();
                break;
            case R.id.btn_commit:
                String code = MyUtils.getETextData(mEtInviteCode);
                // An empty result stops here with a toast, and no request is sent.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showShortToast("请输入邀请码");
                    return;
                }
                sendInviteCode(code);
                break;
        }
    }

    /**
     * 提交邀请码
     */
    private void sendInviteCode(final String inviteCode) {
        // The dialog comes from the base class; it is shown only if not already visible, and its
        // message is set afterwards.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().promotionCode(inviteCode).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissed first on every response so it never stays up when the checks or
                // parsing below fail.
                progressDialog.dismiss();
                if (JSONParserUtil.isSuccess(response.body(), MyExtensionActivity.this, true)) {
                    try {
                        Code code = new Gson().fromJson(response.body(), Code.class);
                        // Both checks must pass: isSuccess on the raw body, then the parsed code
                        // equal to the string "200". Otherwise nothing is saved and the form stays
                        // editable.
                        if (code != null && "200".equals(code.getCode())) {
                            ToastUtil.showShortToast("邀请码提交成功");
                            // apply() writes asynchronously. Storing the code under
                            // "promotionCode" is what makes initView lock the form on later
                            // visits.
                            MyUtils.getUserInfoSp(MyExtensionActivity.this).edit().putString("promotionCode", inviteCode).apply();
                            showInviteCode(inviteCode);
                        }
                    } catch (Exception e) {
                        // A malformed body is only logged; the user gets no toast and the form
                        // stays open for another try.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a network failure the form stays editable, so the same code can be resent.
                progressDialog.dismiss();
                ToastUtil.showShortToast("邀请码提交失败,请稍后再试!");
            }
        });
    }
}
