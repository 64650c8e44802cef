/*
 * Runs after registration: shows the new account, then logs in with the phone and password given
 * by the launcher and opens the main screen. login sends a password-grant form to token. When a
 * token comes back, it stores the tokens through BuyerDao and MyUtils, marks "login_type" as "1",
 * and calls loadUserMsg. loadUserMsg fetches the profile, saves it, starts MainActivity, posts
 * "finish" on EventBus and closes this screen. The progress dialog stays up across both requests
 * and is dismissed by whichever callback ends the chain.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.bean.Token;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.sql.bean.BuyerBean;
import com.rentefen.fishseed.sql.dao.BuyerDao;
import com.rentefen.fishseed.ui.MainActivity;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SimpleToast;
import com.rentefen.fishseed.util.SingleIslogin;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册完成：提示账号已注册，用注册的手机号和密码登录后进入首页
 */
public class RegisterComplateActivity extends BaseAvtivity implements View.OnClickListener {

    private TextView tv_phone;
    private Button btn_login;
    private String phone;
    /**
     * Kept as received from the intent; it is hashed with MyUtils.md5 only when the token request
     * is built.
     */
    private String password;

    /**
     * Both extras must be set, because login sends them unchanged as the username and the password
     * to hash.
     */
    public static void startActivity(Activity activity, String phone, String password) {
        Intent intent = new Intent(activity, RegisterComplateActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("password", password);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_complate);
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setText("您的账号：" + StringUtil.getStr(phone));
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            login();
        }
    }

    /**
     * 与账号密码登录相同：获取token并保存，再加载个人信息
     */
    private void login() {
        progressDialog.setMessage("登录中...");
        // Standard OAuth2 password-grant fields: username, hashed password, grant type, client
        // credentials and scope.
        Map<String, Object> map = new HashMap<>();
        map.put("username", phone);
        map.put("password", MyUtils.md5(password));
        map.put("grant_type", "password");
        map.put("client_id", "c1");
        map.put("client_secret", "secret");
        map.put("scope", "read");
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        StringModel.getInstance().token(map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit gives a null body for non-2xx responses, so those end in this check's
                // else branch with the generic failure toast.
                if (!TextUtils.isEmpty(response.body())) {
                    try {
                        // The phone is saved before the token is checked, so it is stored even
                        // when the login is refused.
                        MyUtils.saveUserPhone(RegisterComplateActivity.this, phone);
                        Token login = new Gson().fromJson(response.body(), Token.class);
                        // No access token means the login was refused. The server's msg is shown
                        // if present, otherwise a generic message, and the chain stops.
                        if (login.getAccess_token() == null) {
                            String msg = login.getMsg();
                            if (!StringUtil.getStr(msg).isEmpty()) {
                                SimpleToast.show(RegisterComplateActivity.this, msg);
                            } else {
                                SimpleToast.show(RegisterComplateActivity.this, "登录失败");
                            }
                            progressDialog.dismiss();
                            return;
                        }
                        BuyerBean buyerBean = new BuyerBean();
                        buyerBean.setUsername(phone);
                        buyerBean.setAccess_token(login.getAccess_token());
                        buyerBean.setToken_type(login.getToken_type());
                        buyerBean.setRefresh_token(login.getRefresh_token());
                        buyerBean.setExpires_in(login.getExpires_in());
                        buyerBean.setScope(login.getScope());
                        buyerBean.setJti(login.getJti());
                        buyerBean.setIslogin(0);

                        BuyerDao buyerDao = BuyerDao.getInstance(RegisterComplateActivity.this);
                        SingleIslogin.getInstance().setIsUserLogin(0);
                        // An existing row for this phone is updated; a new row is inserted only if
                        // queryUser finds none.
                        if (buyerDao.queryUser(phone)) {
                            buyerDao.update(phone, buyerBean);
                        } else {
                            buyerDao.insert(buyerBean);
                        }
                        MyUtils.setUserMsg(RegisterComplateActivity.this, buyerBean);
                        // Logged in again: leaves the logged-out state that "login_type" "0" marks.
                        SpUtil.put(RegisterComplateActivity.this, "login_type", "1");
                        // The dialog is left showing on purpose; loadUserMsg dismisses it when the
                        // profile request ends.
                        loadUserMsg();
                    } catch (Exception e) {
                        // Any exception while parsing or saving ends the chain here with the
                        // dialog dismissed and the message shown.
                        e.printStackTrace();
                        progressDialog.dismiss();
                        ToastUtil.showLongToast("登录发送异常：" + e.getMessage());
                    }
                } else {
                    progressDialog.dismiss();
                    ToastUtil.showLongToast("登录失败");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                ToastUtil.showLongToast("登录错误信息：" + t.getMessage());
            }
        });
    }

    /**
     * 加载个人信息，成功后进入首页
     */
    private void loadUserMsg() {
        StringModel.getInstance().qurryUserMsg().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                // Continues only if the body is non-empty and the two-argument isSuccess accepts
                // it; every other case shows the same failure toast.
                if (!TextUtils.isEmpty(response.body()) && JSONParserUtil.isSuccess(response.body(), RegisterComplateActivity.this)) {
                    try {
                        UserInfo userinfo = new Gson().fromJson(response.body(), UserInfo.class);
                        // The code is compared as the string "200"; any other value keeps the user
                        // on this screen.
                        if (userinfo != null && "200".equals(userinfo.getCode())) {
                            Log.i("testcode", userinfo.toString());
                            MyUtils.setUserDefalut(RegisterComplateActivity.this, userinfo);
                            MyUtils.saveUserInfo(RegisterComplateActivity.this, userinfo);
                            // A missing data or content object throws here. The catch reports it
                            // with the same toast, after the two saves above have already run.
                            MyUtils.setUserName(RegisterComplateActivity.this, userinfo.getData().getContent().getRealName());
                            startActivity(new Intent(RegisterComplateActivity.this, MainActivity.class));
                            // Posted on the default EventBus so any subscriber to the string
                            // "finish" can close. This screen then closes itself with finish().
                            EventBus.getDefault().post("finish");
                            finish();
                        } else {
                            ToastUtil.showLongToast("获取个人信息失败请重新登录");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showLongToast("获取个人信息失败请重新登录");
                    }
                } else {
                    ToastUtil.showLongToast("获取个人信息失败请重新登录");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only dismisses the dialog. No message is shown and the user
                // stays here to tap login again.
                progressDialog.dismiss();
            }
        });
    }
}
