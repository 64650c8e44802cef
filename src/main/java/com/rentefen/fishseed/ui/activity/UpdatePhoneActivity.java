/*
 * Lets the user change their phone number in two steps: request an SMS code, then submit the
 * number with that code. A code request runs only when the phone number passes a check and no
 * countdown is running. A successful request starts a 60-second countdown on the handler that
 * keeps the button disabled. The shared time field links onClick, sendRcvCode and the handler. A
 * successful update opens UpdaterPhoneOKActivity and closes this screen.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.UpdatePhone;
import com.rentefen.fishseed.bean.Code;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.JunUtils;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SimpleToast;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePhoneActivity extends BaseAvtivity implements View.OnClickListener {
    private Button btn_code,btn_goto;
    private EditText et_code,et_phone;
    private ImageView go_back;
    /**
     * Seconds left in the resend countdown. The value 60 means no countdown is running, and
     * onClick requests a new code only in that state; the handler counts it down and sets it back
     * to 60 when it reaches 0.
     */
    private int time = 60;
    private static final int WHAT_NEWS_AUTO_RUN = 1; //消息
    /**
     * Countdown tick interval in milliseconds. Each WHAT_NEWS_AUTO_RUN message lowers time by one.
     */
    private static final int DELAY_TIME = 1000;
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UpdatePhoneActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown message so the handler stops updating btn_code once the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        btn_code = findViewById(R.id.btn_code);
        btn_code.setOnClickListener(this);
        et_code = findViewById(R.id.et_code);
        et_phone = findViewById(R.id.et_phone);
        btn_goto = (Button) findViewById(R.id.btn_goto);
        btn_goto.setOnClickListener(this);
        go_back = findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code:
                // The phone number is checked first. If JunUtils.jugueName rejects it, nothing is
                // sent and the countdown state stays as it is.
                if(!JunUtils.jugueName(et_phone.getText().toString().trim(),this)){
                    break;
                }
                // If time is still 60, no countdown is running and a new code can be requested.
                // Otherwise the button is disabled and the seconds left are shown in a toast.
                if (time == 60) {
                    btn_code.setEnabled(true);
                    sendRcvCode();
                } else {
                    btn_code.setEnabled(false);
                    SimpleToast.show(this, "请等待" + time + "秒后再试");
                }
                break;
            case R.id.btn_goto:
                ArrayList<String> datas = new ArrayList<>();
                datas.add(MyUtils.getETextData(et_phone));
                datas.add(MyUtils.getETextData(et_code));
                // Both fields must pass MyUtils.inputInterceptori, then the phone check, then the
                // code check. The update request is sent only when all three pass.
                if (MyUtils.inputInterceptori(datas)) {
                    if(!JunUtils.jugueName(MyUtils.getETextData(et_phone),this)){
                        break;
                    }
                    if(!JunUtils.jugueCode(MyUtils.getETextData(et_code),this)){
                        break;
                    }

                    sendData();
                }
                break;
            case R.id.go_back:
                finish();
                break;

        }
    }


    /**
     * 获取验证码
     */
    private void sendRcvCode() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // The request body is the trimmed phone number plus a fixed type value of "back".
        Map<String, Object> map = new HashMap();
        map.put("phone", et_phone.getText().toString().trim());
        map.put("type", "back");

        StringModel.getInstance().code(map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                // The countdown starts only when the body passes isSuccess and parses to a Code
                // whose code is "200". Any other reply, a parse exception or onFailure leaves time
                // at 60, so the user can tap again at once.
                if (JSONParserUtil.isSuccess(response.body(), UpdatePhoneActivity.this)) {
                    try {
                        Code code = new Gson().fromJson(response.body(), Code.class);
                        if (code != null && code.getCode().equals("200")) {
                            progressDialog.dismiss();
                            btn_code.setEnabled(false);
                            // Schedules the first tick one second from now; each later tick is
                            // scheduled by the handler itself.
                            handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN, DELAY_TIME);
                            SimpleToast.show(UpdatePhoneActivity.this, "短信发送成功");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 发送数据
     */
    private void sendData() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            progressDialog.setMessage("数据加载中...");
        }
        UpdatePhone info = new UpdatePhone(MyUtils.getETextData(et_phone), MyUtils.getETextData(et_code));
        StringModel.getInstance().updatePhone(MyUtils.getETextData(et_phone), info).enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                // Success needs only isSuccess and a non-null parsed Code; the code value is not
                // compared. On success the confirmation screen opens and this activity finishes.
                if (JSONParserUtil.isSuccess(response.body(), UpdatePhoneActivity.this, true)) {
                    try {
                        Code code = new Gson().fromJson(response.body(), Code.class);
                        if (code != null) {
                            ToastUtil.showLongToast("修改成功");
                            startActivity(new Intent(UpdatePhoneActivity.this,UpdaterPhoneOKActivity.class));
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }



    /**
     * Trace from time = 60. After 1 s, time is 59 and the button reads 已发送(59s). After 60 ticks,
     * time is 0: the label 已发送(0s) is replaced at once by 获取验证码, time returns to 60 and the button
     * is re-enabled. Every tick before that schedules the next one.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case WHAT_NEWS_AUTO_RUN:
                    time--;
                    // The label update is posted as a Runnable to the same handler, so it runs
                    // after this message returns and reads the already lowered time.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            btn_code.setText("已发送(" + time + "s)");
                            if (time == 0) {
                                time = 60;
                                btn_code.setText("获取验证码");
                                btn_code.setEnabled(true);
                            } else {
                                handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN, DELAY_TIME);
                            }

                        }
                    });
                    break;

            }

        }
    };
}
