/*
 * Runs the sign-up form. The clicked view decides whether to send an SMS code, open the region
 * picker or check the code with the server before passing a RegisterBuyer on. A Handler counts the
 * resend delay down once a second through the time field. A reusable BottomDialog reports the
 * region through the listener methods this activity implements, filling mCounty and the area text.
 * Both Retrofit requests go through StringModel and dismiss the progressDialog on every outcome.
 * The page also closes on an EventBus "finish" string, and onDestroy unregisters and drops pending
 * countdown ticks.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.RegisterBuyer;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.bean.Code;
import com.rentefen.fishseed.library.bean.City;
import com.rentefen.fishseed.library.bean.County;
import com.rentefen.fishseed.library.bean.Province;
import com.rentefen.fishseed.library.bean.Street;
import com.rentefen.fishseed.library.widget.AddressSelector;
import com.rentefen.fishseed.library.widget.BottomDialog;
import com.rentefen.fishseed.library.widget.OnAddressSelectedListener;
import com.rentefen.fishseed.ui.bean.VerifyCode;
import com.rentefen.fishseed.util.Imeutil;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.JunUtils;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SimpleToast;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录入口：账号密码登录(LoginToActivity)，或注册买家：手机号、验证码、密码、所在地区，
 * 校验验证码后带着注册信息去选择养殖品种(BreedVarietiesActivity)
 */
public class LoginActivity extends BaseRxActivity implements View.OnClickListener, OnAddressSelectedListener, AddressSelector.OnDialogCloseListener, BottomDialog.ObjectCallBack {

    private TextView tv_back;
    private TextView tv_login;
    private EditText et_phone, et_code, et_password;
    private Button btn_code, btn_next;
    private LinearLayout ll_area;
    private TextView tv_area;
    private BottomDialog mDialog;
    /**
     * Copied from the inputs when views are clicked; the request callbacks read these fields, not
     * the text boxes.
     */
    private String phone, code, password;
    /**
     * 所选县/区的id，未选到县一级时为null
     */
    private String mCounty;

    /**
     * 等于60表示没有倒计时，可以再次获取验证码
     */
    private int time = 60;
    /**
     * Message code and one-second delay for the resend countdown.
     */
    private static final int WHAT_NEWS_AUTO_RUN = 1;
    private static final int DELAY_TIME = 1000;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    public int layout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Guarded because EventBus throws when the same subscriber registers twice; onDestroy
        // undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_login = (TextView) findViewById(R.id.tv_login);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_next = (Button) findViewById(R.id.btn_next);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_back.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        ll_area.setOnClickListener(this);
        // 地区选择器读取的地区库
        JSONParserUtil.readFile2Db(this);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch, so the code and next buttons both check the text as it is at the
        // moment of the tap.
        phone = MyUtils.getETextData(et_phone);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_login:
                // 账号密码登录页返回时会重新打开本页
                LoginToActivity.startActivity(this);
                finish();
                break;
            case R.id.btn_code:
                // Stops here when JunUtils.jugueName rejects the phone; any message shown comes
                // from that helper.
                if (!JunUtils.jugueName(phone, this)) {
                    return;
                }
                // While counting down, time is below 60, so a tap only shows the seconds left, for
                // example 42 gives a wait message with 42.
                if (time == 60) {
                    btn_code.setEnabled(true);
                    sendRcvCode();
                } else {
                    btn_code.setEnabled(false);
                    SimpleToast.show(this, "请等待" + time + "秒后再试");
                }
                break;
            case R.id.ll_area:
                showSelectAddressDialog();
                // 隐藏输入键盘
                Imeutil.hideKeyBorad(this);
                break;
            case R.id.btn_next:
                code = MyUtils.getETextData(et_code);
                password = MyUtils.getETextData(et_password);
                if (!JunUtils.jugueName(phone, this)) {
                    return;
                }
                if (!JunUtils.jugueCode(code, this)) {
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!JunUtils.juguePassWord(password)) {
                    Toast.makeText(this, "密码格式错误，为6-20位数字或字母", Toast.LENGTH_SHORT).show();
                    return;
                }
                // mCounty is null unless the chosen path reached a county, so a selection that
                // stopped at province or city stops here.
                if (TextUtils.isEmpty(mCounty)) {
                    Toast.makeText(this, "请选择所在地区", Toast.LENGTH_SHORT).show();
                    return;
                }
                verifyCode();
                break;
        }
    }

    /**
     * Built once and then reused; its selector keeps the last selection, so reopening shows where
     * the user stopped.
     */
    private void showSelectAddressDialog() {
        if (mDialog != null) {
            mDialog.show();
        } else {
            mDialog = new BottomDialog(LoginActivity.this);
            // This activity is the completion callback, the address listener and the close
            // listener; the first and the last both dismiss the dialog.
            mDialog.setmCallBack(this);
            mDialog.setOnAddressSelectedListener(this);
            mDialog.setDialogDismisListener(this);
            mDialog.setTextSize(14);//字体大小
            mDialog.setIndicatorBackgroundColor(R.color.blue);//指示器颜色
            mDialog.setTextSelectedColor(R.color.blue);//滚轮颜色
            mDialog.setTextUnSelectedColor(R.color.blue);
            mDialog.show();
        }
    }

    /**
     * 获取验证码
     */
    private void sendRcvCode() {
        // Shown unless already up; every response path dismisses it again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        // The type "register" is the same type verifyCode sends when checking the code.
        params.put("type", "register");
        StringModel.getInstance().code(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (JSONParserUtil.isSuccess(response.body(), LoginActivity.this)) {
                    try {
                        Code code = new Gson().fromJson(response.body(), Code.class);
                        // The countdown starts only when the parsed code equals "200"; any other
                        // code, a parse exception or a network failure leaves time at 60 and the
                        // button as it was, so the user can ask again.
                        if (code != null && code.getCode().equals("200")) {
                            btn_code.setEnabled(false);
                            // The first tick comes one second later; the handler posts itself
                            // again until time reaches 0.
                            handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN, DELAY_TIME);
                            SimpleToast.show(LoginActivity.this, "短信发送成功");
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
     * 校验验证码，正确后去选择养殖品种
     */
    private void verifyCode() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().verifyCode(phone, code, "register").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (JSONParserUtil.isSuccess(response.body(), LoginActivity.this)) {
                    try {
                        VerifyCode verifyCode = new Gson().fromJson(response.body(), VerifyCode.class);
                        // getData() is used inside the try, so a body without a data part ends in
                        // the catch and only prints the stack trace.
                        if (verifyCode.getData().isContent()) {
                            // 密码原样交给注册接口，登录时才做md5
                            RegisterBuyer buyer = new RegisterBuyer(phone, password, code, mCounty);
                            // mCounty is passed twice, inside the buyer and on its own.
                            BreedVarietiesActivity.startActivity(LoginActivity.this, buyer, mCounty);
                        } else {
                            ToastUtil.showShortToast("验证码输入错误...");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                ToastUtil.showShortToast("验证码校验失败,请稍后再试!");
            }
        });
    }

    /**
     * 验证码倒计时，每秒减一，到0时恢复按钮
     */
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the main thread, where the activity is built, so the
        // button can be changed here.
        @Override
        public void handleMessage(Message msg) {
            // Each tick lowers time and shows it: from 60 the label reads 59 s, 58 s and so on; on
            // the tick that reaches 0, time goes back to 60, the label and button are restored and
            // nothing more is posted, about 60 seconds in all.
            if (msg.what == WHAT_NEWS_AUTO_RUN) {
                time--;
                btn_code.setText("已发送(" + time + "s)");
                if (time == 0) {
                    time = 60;
                    btn_code.setText("获取验证码");
                    btn_code.setEnabled(true);
                } else {
                    handler.sendEmptyMessageDelayed(WHAT_NEWS_AUTO_RUN, DELAY_TIME);
                }
            }
        }
    };

    // 取消
    @Override
    public void dialogclose() {
        // Close button of the selector; mCounty and the area text keep the selection made so far.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    // 完成
    @Override
    public void ObjectCallBack() {
        // BottomDialog calls this after onAddressSelected, so mCounty and the area text are
        // already updated when the dialog closes.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // For province A and city B with no county, mCounty becomes null and the text reads A-B; a
        // full path gives A-B-C-D and the county id as a string.
        mCounty = county == null ? null : String.valueOf(county.id);
        StringBuilder area = new StringBuilder();
        if (province != null) area.append(province.name);
        if (city != null) area.append("-").append(city.name);
        if (county != null) area.append("-").append(county.name);
        if (street != null) area.append("-").append(street.name);
        tv_area.setText(area.toString());
    }

    /**
     * 登录或注册完成时收到"finish"，关闭本页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
        // Any other event type or string is ignored.
        if (event instanceof String) {
            if (TextUtils.equals((String) event, "finish")) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops pending countdown ticks so none runs against a destroyed page.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
