/*
 * Confirmation screen shown after an enterprise certification is submitted, whose main button
 * depends on login state. onStart relabels the button each time the screen becomes visible. A
 * click while logged in requests the user's info with qurryUserMsg, saves it through MyUtils on
 * code "200" and opens AuthenticationActivity. A click while logged out opens LoginToActivity.
 * Either way the screen calls finish right after starting that work, so the info request completes
 * after finishing has begun.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.util.MyUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterpriseCertificationOKActivity extends BaseAvtivity implements View.OnClickListener {
    private ImageView go_back;//返回
    private Button btn_goto;//下一步按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_certification_ok);
        initView();
    }

    private void initView() {
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        btn_goto = (Button) findViewById(R.id.btn_goto);
        btn_goto.setOnClickListener(this);
    }

    /**
     * Checked in onStart rather than onCreate, so returning to the screen after logging in updates
     * the label.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (MyUtils.isUserLogin(this)) {
            btn_goto.setText("返回");
        } else {
            btn_goto.setText("立即登陆");
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is created per click; each branch sets its target class on it, and the
        // logged-in branch hands it to the request callback.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.btn_goto:
                if (MyUtils.isUserLogin(this)) {//已经登陆的话这个按钮就是返回。
                    sendFindAuthentication(intent);
                } else {
                    startActivity(intent.setClass(this, LoginToActivity.class));
                }
                // Runs right after the request is queued, not after it answers, so
                // AuthenticationActivity is started from the callback while this activity is
                // already finishing.
                finish();
                break;
        }
    }

    private void sendFindAuthentication(Intent intent) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().qurryUserMsg()
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (!TextUtils.isEmpty(response.body())) {
                            try {
                                Gson gson = new Gson();
                                UserInfo userInfo = gson.fromJson(response.body(), UserInfo.class);
                                // Only a parsed UserInfo with code "200" is saved and leads to
                                // AuthenticationActivity; any other result or a parse exception
                                // just dismisses the dialog.
                                if (userInfo != null && userInfo.getCode().equals("200")) {
                                    MyUtils.saveUserInfo(EnterpriseCertificationOKActivity.this, userInfo);
                                    MyUtils.setUserDefalut(EnterpriseCertificationOKActivity.this, userInfo);
                                    MyUtils.saveUserInfo(EnterpriseCertificationOKActivity.this, userInfo);
                                    startActivity(intent.setClass(EnterpriseCertificationOKActivity.this, AuthenticationActivity.class));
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
                    }
                });
    }
}
