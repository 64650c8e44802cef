/*
 * A profile menu screen that binds eleven rows plus the avatar, the message frame and the logout
 * button to one click handler. In that handler, the bank card and agent rows open their own
 * activities, and the authentication row sends a user-info request through qurryUserMsg. The
 * request shows the shared progress dialog, logs the parsed UserMsg when its code is "200", and
 * reports an empty body, a parse exception or a network failure with a long toast.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.bean.UserMsg;
import com.rentefen.fishseed.ui.view.CircleImageView;
import com.rentefen.fishseed.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyActivity extends BaseAvtivity implements View.OnClickListener{
    /**
     * Each row is a LinearLayout whose click goes to onClick, matched there by view id.
     */
    private LinearLayout my_authentication,my_bankcard,my_order,my_collection,my_salemsg,my_history,my_address,my_extension,my_feedback,phone,agent;
    private Button loginOut;
    private CircleImageView img_head;
    private FrameLayout notify_msg;
    private TextView tv_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        initView();
    }
    /**
     * Registers this activity as the click listener of every bound view, so all taps end up in the
     * single switch in onClick.
     */
    private void initView(){
        img_head = (CircleImageView) findViewById(R.id.img_head);
        img_head.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        notify_msg = (FrameLayout) findViewById(R.id.notify_msg);
        notify_msg.setOnClickListener(this);
        loginOut = (Button) findViewById(R.id.loginOut);
        loginOut.setOnClickListener(this);
        my_authentication = (LinearLayout) findViewById(R.id.my_authentication);
        my_authentication.setOnClickListener(this);
        my_bankcard = (LinearLayout) findViewById(R.id.my_bankcard);
        my_bankcard.setOnClickListener(this);
        agent = (LinearLayout) findViewById(R.id.agent);//经纪人授权
        agent.setOnClickListener(this);
        my_order = (LinearLayout) findViewById(R.id.my_order);
        my_order.setOnClickListener(this);
        my_collection = (LinearLayout) findViewById(R.id.my_collection);
        my_collection.setOnClickListener(this);
        my_salemsg = (LinearLayout) findViewById(R.id.my_salemsg);
        my_salemsg.setOnClickListener(this);
        my_history = (LinearLayout) findViewById(R.id.my_history);
        my_history.setOnClickListener(this);
        my_address = (LinearLayout) findViewById(R.id.my_address);
        my_address.setOnClickListener(this);
        my_extension = (LinearLayout) findViewById(R.id.my_extension);
        my_extension.setOnClickListener(this);
        phone = (LinearLayout) findViewById(R.id.phone);
        phone.setOnClickListener(this);
        my_feedback = (LinearLayout) findViewById(R.id.my_feedback);
        my_feedback.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // One empty intent per click; setClass fills in the target only in the cases that start an
        // activity.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.img_head:{//修改头像
                break;
            }
            case R.id.notify_msg:{//我的消息

                break;
            }
            case R.id.loginOut:{//退出登录
                break;
            }
            case R.id.my_authentication:{//实名认证
                sendFindAuthentication();
                break;
            }
            case R.id.my_bankcard:{//银行卡
                startActivity(intent.setClass(this,BankCardActivity.class));
                break;
            }
            case R.id.agent:{//经纪人授权
                startActivity(intent.setClass(this,AgentAuthorizationUpdateActivity.class));
                break;
            }
        }
    }
    /**
     * 查询用户信息
     */
    private void sendFindAuthentication(){
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().qurryUserMsg().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    try {
                        Gson gson = new Gson();
                        UserMsg userMsg =  gson.fromJson(response.body(), UserMsg.class);
                        // A body that parses to a null object or a non-"200" code is dropped
                        // without a message; only the "200" case is logged.
                        if (userMsg!=null && userMsg.getCode().equals("200")){
                            Log.i("testcode",userMsg.toString());
                        }
                    } catch (Exception e) {
                        // Any exception thrown while parsing or reading the code is shown to the
                        // user with its message instead of being rethrown.
                        ToastUtil.showLongToast("验证码发送异常：" + e.getMessage());
                    }
                } else {
                    // An empty body is reported with the HTTP status from response.code(), e.g. a
                    // 500 reply with no body shows 500.
                    ToastUtil.showLongToast("验证码响应码：" + response.code());
                }
                // Runs after each of the three response paths, so the progress dialog never stays
                // open after a reply.
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure reports the throwable's message and also dismisses the dialog,
                // so every outcome closes it.
                ToastUtil.showLongToast("验证码错误信息：" + t.getMessage());
                progressDialog.dismiss();
            }
        });
    }
}
