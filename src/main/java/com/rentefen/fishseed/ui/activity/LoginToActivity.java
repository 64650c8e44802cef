/*
 * Signs a user in with account and password, then loads the profile before opening the main
 * screen. onClick sends each tap to one of three actions: going back to LoginActivity, logging in
 * through ininData, or opening RePasswordActivity. ininData checks the input and sends a
 * password-grant token request. On success it upserts a BuyerBean by username, updates stored
 * login flags, and chains to sendFindAuthentication. That second request saves the profile, sets
 * RESULT_OK, starts MainActivity, posts "finish" on EventBus and closes this screen. The progress
 * dialog stays open across both requests until one of them ends the flow.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.bean.Token;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.sql.bean.BuyerBean;
import com.rentefen.fishseed.sql.dao.BuyerDao;
import com.rentefen.fishseed.ui.MainActivity;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.JunUtils;
import com.rentefen.fishseed.util.LoginConstant;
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

public class LoginToActivity extends BaseAvtivity implements View.OnClickListener {

    private TextView tv_back;
    /**
     * Static, so it survives across instances. It is set only by startActivity below and passed as
     * the result data to setResult; if the screen was opened another way, it stays null or keeps
     * an older intent.
     */
    private static Intent logintent;
    private EditText et_account;
    private EditText et_password;
    private Button btn_login;
    private TextView tv_rePaswoord;
    private String account;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_to);
        initView();
    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        et_account = (EditText) findViewById(R.id.et_account);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_rePaswoord = (TextView) findViewById(R.id.tv_rePaswoord);
        tv_rePaswoord.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public static void startActivity(Activity activity) {
        // A call made from a LoginToActivity instance starts nothing, so this screen is not
        // stacked on itself.
        if (activity.getClass() != LoginToActivity.class) {
            logintent = new Intent(activity, LoginToActivity.class);
            activity.startActivity(logintent);
        }
    }

    @Override
    public void onClick(View v) {
        // One empty intent per tap. Each branch retargets it with setClass, and the login branch
        // passes it through to the profile step.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_back:
                // Back reports a cancel result, closes this screen, and then opens LoginActivity.
                setResult(LoginConstant.RESULT_CANCEL, logintent);
                finish();
                startActivity(intent.setClass(this, LoginActivity.class));
                break;
            case R.id.btn_login:
                ininData(intent);
                break;
            case R.id.tv_rePaswoord:
                startActivity(intent.setClass(this, RePasswordActivity.class));
                break;
        }
    }

    private void ininData(final Intent intent) {
        // The message is set before validation, but the dialog is only shown once every check has
        // passed.
        progressDialog.setMessage("登录中...");
        account = MyUtils.getETextData(et_account);
        password = MyUtils.getETextData(et_password);
        // Spaces are removed only for this emptiness test. For example, "   " becomes "" and is
        // rejected, while the value actually sent keeps its spaces.
        if (account != null && !"".equals(account.replace(" ", "")) && password != null && !"".equals(password.replace(" ", ""))) {
            // When this returns false, this method does nothing further: no request and no toast
            // of its own.
            if (JunUtils.jugueName(account, this)) {
                if (JunUtils.juguePassWord(password)) {
                    // These fields form an OAuth2 password-grant request. The password is sent as
                    // the MD5 digest that MyUtils.md5 returns.
                    Map<String, Object> map = new HashMap<>();
                    map.put("username", account);
                    map.put("password",  MyUtils.md5(password));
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
                            if (!TextUtils.isEmpty(response.body())) {
                                try {
                                    // The phone is saved before the reply is checked, so it is
                                    // stored even when the token request is rejected.
                                    MyUtils.saveUserPhone(LoginToActivity.this, account);
                                    Token login = new Gson().fromJson(response.body(), Token.class);
                                    // A reply without an access token is a rejection. The server's
                                    // msg is shown when it is non-empty, and a generic failure
                                    // text otherwise; the flow then ends here.
                                    if (login.getAccess_token() == null) {
                                        String msg = login.getMsg();
                                        if (!StringUtil.getStr(msg).isEmpty()) {
                                            SimpleToast.show(LoginToActivity.this, msg);
                                        } else {
                                            SimpleToast.show(LoginToActivity.this, "登录失败");
                                        }
                                        progressDialog.dismiss();
                                        return;
                                    }
                                    // Copies every token field from the reply into the record that
                                    // is stored for this account.
                                    BuyerBean buyerBean = new BuyerBean();
                                    buyerBean.setUsername(account);
                                    buyerBean.setAccess_token(login.getAccess_token());
                                    buyerBean.setToken_type(login.getToken_type());
                                    buyerBean.setRefresh_token(login.getRefresh_token());
                                    buyerBean.setExpires_in(login.getExpires_in());
                                    buyerBean.setScope(login.getScope());
                                    buyerBean.setJti(login.getJti());
                                    // The record's islogin field and the SingleIslogin singleton
                                    // are both set to 0 together.
                                    buyerBean.setIslogin(0);

                                    BuyerDao buyerDao = BuyerDao.getInstance(LoginToActivity.this);
                                    SingleIslogin.getInstance().setIsUserLogin(0);
                                    // Upsert keyed by username, so repeated logins keep a single
                                    // row for each account.
                                    if (buyerDao.queryUser(account)) {
                                        buyerDao.update(account, buyerBean);
                                    } else {
                                        buyerDao.insert(buyerBean);
                                    }
                                    MyUtils.setUserMsg(LoginToActivity.this, buyerBean);
                                    // Logged in again: leaves the logged-out state that "login_type" "0" marks.
                                    SpUtil.put(LoginToActivity.this, "login_type", "1");
                                    // The dialog stays open here. sendFindAuthentication closes it
                                    // when the profile request ends.
                                    sendFindAuthentication(intent);
                                } catch (Exception e) {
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
                } else {
                    Toast.makeText(this, "密码格式错误，为6-20位数字或字母", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    //账号登录成功后即跳转
    private void sendFindAuthentication(final Intent intent) {
        // The user-profile request that follows a successful token. Its success path is the only
        // place where RESULT_OK is set and MainActivity is opened.
        StringModel.getInstance().qurryUserMsg()
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // An empty body, or one that fails JSONParserUtil.isSuccess, closes the
                        // dialog and asks the user to log in again.
                        if (!TextUtils.isEmpty(response.body()) && JSONParserUtil.isSuccess(response.body(), LoginToActivity.this)) {
                            try {
                                UserInfo userinfo = new Gson().fromJson(response.body(), UserInfo.class);
                                // A null code throws here. The catch below then closes the dialog
                                // and asks the user to log in again.
                                if (userinfo != null && userinfo.getCode().equals("200")) {
                                    Log.i("testcode", userinfo.toString());
                                    progressDialog.dismiss();
                                    // The profile is stored through three MyUtils calls, the last
                                    // taking the real name from data.content.
                                    MyUtils.setUserDefalut(LoginToActivity.this, userinfo);
                                    MyUtils.saveUserInfo(LoginToActivity.this, userinfo);
                                    MyUtils.setUserName(LoginToActivity.this, userinfo.getData().getContent().getRealName());
                                    // logintent is the static intent from startActivity and may be
                                    // null here.
                                    setResult(LoginConstant.RESULT_OK, logintent);
                                    startActivity(new Intent(LoginToActivity.this, MainActivity.class));
                                    // Posts the plain string "finish" to the default EventBus for
                                    // any subscriber, before this screen closes itself.
                                    EventBus.getDefault().post("finish");
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                ToastUtil.showLongToast("获取个人信息失败请重新登录");
                            }
                        } else {
                            progressDialog.dismiss();
                            ToastUtil.showLongToast("获取个人信息失败请重新登录");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A transport failure only closes the dialog, with no message to the user.
                        progressDialog.dismiss();
                    }
                });
    }
}
