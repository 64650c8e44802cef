/*
 * Checks the user's identity with an SMS code before a password change. initView loads the stored
 * phone number and shows its last four digits. The code button calls sendRcvCode, which requests a
 * code of type "back" and starts a countdown that the handler advances once per second. The
 * counter time is shared by onClick, the handler and onRestart, and 60 means idle. The submit
 * button runs verifyCode; when the server reports the code as valid, it opens ModifyPswActivity
 * with the code and phone and finishes. onStop pauses the countdown and onRestart resumes it.
 */
package com.rentefen.fishseed.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.bean.Code;
import com.rentefen.fishseed.ui.bean.VerifyCode;
import com.rentefen.fishseed.ui.view.EmojiEditText;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.JunUtils;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModifyPswCodeActivity extends BaseRxActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvAccountInfo;
    private EmojiEditText mEtCode;
    private Button mBtnCode;
    private Button mBtnGoto;
    /**
     * Seconds left in the resend countdown. Only the value 60 lets onClick request a new code; the
     * handler counts it down and sets it back to 60 when it reaches zero.
     */
    private int time = 60;
    private String code;
    private String phone;
    /**
     * Message id of a countdown tick and the delay between ticks in milliseconds.
     */
    private final int WHAT_NEWS_AUTO_RUN = 1;
    private final int DELAY_TIME = 1000;

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, ModifyPswCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layout() {
        return R.layout.activity_modify_password_code;
    }

    @Override
    public void initView(@Nullable Bundle saveInstanceState) {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAccountInfo = (TextView) findViewById(R.id.tv_account_info);
        mEtCode = (EmojiEditText) findViewById(R.id.et_code);
        mBtnCode = (Button) findViewById(R.id.btn_code);
        mBtnGoto = (Button) findViewById(R.id.btn_goto);
        mIvBack.setOnClickListener(this);
        mBtnCode.setOnClickListener(this);
        mBtnGoto.setOnClickListener(this);
        mTvTitle.setText("修改密码");
        phone = MyUtils.getUserPhone(this);
        // Only the last four characters of the stored number are shown; with an empty number the
        // text keeps its layout default.
        if (!TextUtils.isEmpty(phone)) {
            mTvAccountInfo.setText("您的账号绑定的是尾号为"
                    + phone.substring(phone.length() - 4, phone.length())
                    + "的手机号码请先输入验证码验证身份");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_goto:
                verifyCode();
                break;
            case R.id.btn_code:
                // For example, the first tick after a send drops time to 59, so a second tap then
                // shows "请等待59秒后再试" instead of sending another code.
                if (time == 60) {
                    mBtnCode.setEnabled(true);
                    sendRcvCode();
                } else {
                    mBtnCode.setEnabled(false);
                    ToastUtil.showShortToast("请等待" + time + "秒后再试");
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }


    /**
     * 验证验证码
     */
    private void verifyCode() {
        code = mEtCode.getText().toString();
        // Returns early when JunUtils.jugueCode rejects the entered code, so no request is sent.
        if (!JunUtils.jugueCode(code,this)) {
            return;
        }
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // "back" is the same type that sendRcvCode uses when requesting the code.
        StringModel.getInstance().verifyCode(phone, code,"back").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Parsing into VerifyCode happens only after isSuccess; data.content true means
                // the code was accepted. A parse error, including missing data, is printed and
                // shows no message. The progress dialog is dismissed after this block in every
                // case.
                if (JSONParserUtil.isSuccess(response.body(),ModifyPswCodeActivity.this)) {
                    try{
                    Gson gson=new Gson();
                    VerifyCode verifyCode=gson.fromJson(response.body(),VerifyCode.class);
                    if(verifyCode.getData().isContent()){
                        // The field is read again here rather than using code; the two match
                        // unless the text changed while the request was pending. finish() removes
                        // this screen, so going back does not return to it.
                        ModifyPswActivity.startActivity(ModifyPswCodeActivity.this,mEtCode.getText().toString(),phone);
                        finish();
                    }else{
                        ToastUtil.showShortToast("验证码输入错误...");
                    }}catch (Exception e){
                        e.printStackTrace();
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                ToastUtil.showShortToast("验证码校验失败,请稍后再试!");
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendRcvCode() {
        Map<String,Object> params=new HashMap<>();
        params.put("phone",phone);
        params.put("type","back");
        StringModel.getInstance().code(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The parsed Code is only logged. A non-success body starts no countdown and time
                // stays 60, so the user can tap again at once. Both success and network failure
                // start the 60-second lockout.
                if(JSONParserUtil.isSuccess(response.body(),ModifyPswCodeActivity.this)){
                    try {
                        Gson gson = new Gson();
                        Code code= gson.fromJson(response.body(), Code.class);
                        Log.i("testcode", code.toString());
                        mBtnCode.setEnabled(false);
                        handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN, DELAY_TIME);
                        ToastUtil.showShortToast("短信发送成功");
                    }catch (Exception s){
                        s.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                mBtnCode.setEnabled(false);
                handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN, DELAY_TIME);
                ToastUtil.showShortToast("短信发送失败,请稍后再试!");
            }
        });

    }
    /**
     * 定时器
     */
    private Handler handler = new Handler() {
        // Each tick decrements time, then posts a Runnable on the same handler to update the
        // label. At zero it restores the label, re-enables the button and resets time to 60;
        // otherwise it schedules the next tick 1000 ms later. Starting from 60, the button unlocks
        // after 60 ticks.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_NEWS_AUTO_RUN) {
                time--;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mBtnCode.setText("已发送(" + time + "s)");
                        if (time == 0) {
                            time = 60;
                            mBtnCode.setText("获取验证码");
                            mBtnCode.setEnabled(true);
                        } else {
                            handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN, DELAY_TIME);
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Removing every pending message stops the countdown while the screen is hidden; time
        // keeps its value.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A countdown that was running when the activity stopped continues from where it was.
        if (!mBtnCode.isEnabled()) {
            // Clearing before posting ensures that only one chain of ticks is running; a disabled
            // button means a countdown was in progress.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN, DELAY_TIME);
        }
    }
}
