/*
 * First step of a password reset: the user enters a phone number, asks for an SMS code, then
 * submits the code to be checked. btn_code passes the phone to sendRcvCode, which requests a
 * "back"-type code. On a "200" reply it starts a one-second Handler tick that counts the shared
 * static time down from 60 while the button stays disabled. btn_goto validates the phone and code
 * and calls verifyCode, whose callback opens ResetPswActivity with "phone" and "code" extras when
 * the server reports the code as valid.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.bean.Code;
import com.rentefen.fishseed.ui.bean.VerifyCode;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.JunUtils;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SimpleToast;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RePasswordActivity extends BaseAvtivity implements View.OnClickListener {
    private EditText et_phone, et_code;
    private ImageView go_back;
    private Button btn_goto, btn_code;
    /**
     * account is re-read from the phone field on every click, so both network calls use the value
     * present at the last tap.
     */
    private String account, code;
    private static final int WHAT_NEWS_AUTO_RUN = 1;
    /**
     * Seconds left in the resend countdown. 60 is the idle value, and because the field is static
     * it outlives the activity instance.
     */
    private static int time = 60;
    /**
     * Milliseconds between countdown ticks.
     */
    private static final int DELAY_TIME = 1000;

    /**
     * Convenience launcher that opens this screen with no extras.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, RePasswordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_password);
        initView();
        // A countdown left by an earlier instance of this screen continues on this one's button.
        if (time != 60) {
            btn_code.setEnabled(false);
            handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN, DELAY_TIME);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks so the Handler stops updating this instance's views. time keeps
        // whatever value it had, and the next onCreate resumes the countdown from there.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_code.setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_goto = (Button) findViewById(R.id.btn_goto);
        btn_goto.setOnClickListener(this);
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        account = MyUtils.getETextData(et_phone);
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.btn_goto:
                code = MyUtils.getETextData(et_code);
                if (!JunUtils.jugueName(account, this)) {
                    return;
                }
                if (!JunUtils.jugueCode(code, this)) {
                    return;
                }
                verifyCode();
                break;
            case R.id.btn_code:
                if (!JunUtils.jugueName(et_phone.getText().toString().trim(), this)) {
                    return;
                } else {
                    // time == 60 means no countdown is running, so a new code may be requested;
                    // any other value means a code was sent less than a minute ago.
                    if (time == 60) {
                        btn_code.setEnabled(true);
                        sendRcvCode();
                    } else {
                        btn_code.setEnabled(false);
                        // Example: with time at 42, the wait message reports 42 seconds.
                        SimpleToast.show(this, "请等待" + time + "秒后再试");
                    }

                }
        }

    }
    private void verifyCode() {
        if(!progressDialog.isShowing()){progressDialog.show();}
        progressDialog.setMessage("数据加载中...");
        // The "back" argument is the same type that sendRcvCode used when requesting the code.
        StringModel.getInstance().verifyCode(account,code,"back").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (JSONParserUtil.isSuccess(response.body(), RePasswordActivity.this)) {
                    try {
                        VerifyCode verifyCode = new Gson().fromJson(response.body(), VerifyCode.class);
                        Log.i("testcode", verifyCode.toString());
                        // Navigation happens only when the parsed data reports content as true. A
                        // parse failure or missing data throws into the catch below, and the
                        // dialog is dismissed either way.
                        if (verifyCode.getData().isContent()) {
                            Intent intent=new Intent();
                            Bundle bundle=new Bundle();
                            bundle.putString("phone",account);
                            bundle.putString("code",code);
                            intent.putExtras(bundle);
                            // This screen is not finished, so backing out of ResetPswActivity
                            // returns here with the fields still filled.
                            startActivity(intent.setClass(RePasswordActivity.this,ResetPswActivity.class));
                        }else{
                            ToastUtil.showShortToast("验证码输入错误...");
                        }
                    } catch (Exception e) {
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
     * Created without an explicit Looper, so it is bound to the thread that constructs the
     * activity, and its ticks run there. Each WHAT_NEWS_AUTO_RUN message lowers time by one and
     * posts a runnable that updates the button and then either schedules the next tick or resets
     * the countdown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_NEWS_AUTO_RUN) { //判断标志位

                // Example: starting at 60, the first tick after one second shows 59s. After sixty
                // ticks time reaches 0, is reset to 60, and the button is re-enabled with its
                // original label.
                time--;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        btn_code.setText("已发送(" + time + "s)");
                        if (time <= 0) {
                            // Restoring 60 is what lets the btn_code branch in onClick send again.
                            time = 60;
                            btn_code.setText("获取验证码");
                            btn_code.setEnabled(true);
                        } else {
                            handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN, DELAY_TIME);
                        }

                    }
                });

            }
        }

    };


    // 发送验证码

    private void sendRcvCode() {

        if(!progressDialog.isShowing()){progressDialog.show();}
        progressDialog.setMessage("数据加载中...");

        // The same "back" type is passed to verifyCode later.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", account);
        params.put("type", "back");
        StringModel.getInstance().code(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    if (JSONParserUtil.isSuccess(response.body(), RePasswordActivity.this)) {
                        try {
                            Code code = new Gson().fromJson(response.body(), Code.class);
                            // The countdown starts only on a parsed "200" code. Any other reply
                            // leaves time at 60, so the user may retry at once.
                            if (code != null && code.getCode().equals("200")) {
                                Log.i("testcode", code.toString());
                                btn_code.setEnabled(false);
                                handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN, DELAY_TIME);
                                SimpleToast.show(RePasswordActivity.this, "短信发送成功");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                progressDialog.dismiss();
            }



            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed request only closes the dialog; time is untouched, so the button stays
                // usable.
                progressDialog.dismiss();
            }
        });

    }


}
