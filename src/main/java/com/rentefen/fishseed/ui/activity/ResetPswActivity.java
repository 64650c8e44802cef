/*
 * Lets the user set a new password after verification. The verification code and phone number
 * arrive as intent extras, and both password fields are read again on every click. A request with
 * phone, new password and code is sent only when the two entries match, code and phone are both
 * present, and JunUtils.juguePassWord accepts the password. When the body is non-empty and
 * JSONParserUtil reports success, the page shows a toast, opens RePasswordOkActivity and finishes
 * itself.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.Repassword;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.JunUtils;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SimpleToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置新密码
 */
public class ResetPswActivity extends BaseAvtivity implements View.OnClickListener {

    private EditText et_psw, et_confirm_psw;
    private Button btn_goto;
    private ImageView go_back;
    private String phone, password, confirmPassword, code;


    /**
     * Adds no extras, so a page opened this way has null code and phone and the submit button only
     * shows the missing-information toast.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ResetPswActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initView();
        // Extras are read with bundle.get and cast to String; an absent key leaves code or phone
        // null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            code = (String) bundle.get("code");
            phone = (String) bundle.get("phone");
        }
    }

    private void initView() {
        btn_goto = (Button) findViewById(R.id.btn_goto);
        et_psw = (EditText) findViewById(R.id.et_psw);
        et_confirm_psw = (EditText) findViewById(R.id.et_confirm_psw);
        go_back = (ImageView) findViewById(R.id.go_back);
        btn_goto.setOnClickListener(this);
        go_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read before the switch, so they are read on every click, the back icon
        // included.
        password = MyUtils.getETextData(et_psw);
        confirmPassword = MyUtils.getETextData(et_confirm_psw);
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.btn_goto:
                // A null code or phone with matching passwords gets its own message below,
                // separate from the mismatch message.
                if (password.equals(confirmPassword) && code != null && phone != null) {
                    // When juguePassWord rejects the password, the method returns with no request
                    // and no toast from this class.
                    if (!JunUtils.juguePassWord(password)) {
                        return;
                    }
                    rePassword();
                } else if (!password.equals(confirmPassword)) {
                    SimpleToast.show(ResetPswActivity.this, "两次密码输入不一致");
                } else {
                    SimpleToast.show(ResetPswActivity.this, "验证信息缺失，请重新获取验证码");
                }
                break;
        }

    }

    private void rePassword() {
        if (!progressDialog.isShowing())
            progressDialog.show();
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().repassword(new Repassword(phone, password,
                code)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // TextUtils.isEmpty also covers a null body, as with an error status, so the
                // success check is skipped and only the dialog is dismissed.
                if (!TextUtils.isEmpty(response.body())) {
                    boolean isSuccess = JSONParserUtil.isSuccess(response.body(), ResetPswActivity.this, true);
                    if (isSuccess) {
                        // Any exception from the toast, navigation or finish is caught and only
                        // printed, so the dismiss call below still runs.
                        try {
                            SimpleToast.show(ResetPswActivity.this, "重置密码成功");
                            RePasswordOkActivity.startActivity(ResetPswActivity.this);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Failures close the dialog and tell the user the reset did not go through.
                progressDialog.dismiss();
                SimpleToast.show(ResetPswActivity.this, "网络请求失败，请稍后重试");
            }
        });
    }
}
