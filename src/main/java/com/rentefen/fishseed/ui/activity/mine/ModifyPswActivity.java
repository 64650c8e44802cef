/*
 * Lets the user set a new password once a verification code has been checked. The caller passes
 * the code and phone number as Intent extras, onCreate stores them, and onClick reads both
 * password fields on every click. The submit button sends a request only when the two entries
 * match, code and phone are present and JunUtils.juguePassWord accepts the password. rePassword
 * then posts phone, password and code, and on a successful reply showHint opens a dialog whose
 * button closes the screen. Each eye icon toggles whether its own field shows plain or masked
 * text.
 */
package com.rentefen.fishseed.ui.activity.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.Repassword;
import com.rentefen.fishseed.ui.activity.BaseAvtivity;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.JunUtils;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SimpleToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 修改密码界面
 */
public class ModifyPswActivity extends BaseAvtivity implements View.OnClickListener{
    private EditText et_psw;
    private EditText et_confirm_psw;
    private Button btn_goto;
    private ImageView go_back;
    private ImageView iv_psw_check;
    private ImageView iv_confirm_psw_check;
    private String password;
    private String confirmPassword;
    private String code;
    private String phone;

    /**
     * The extra keys "code" and "phone" must match the ones read in onCreate; a missing extra
     * leaves that field null, which blocks submission in onClick.
     */
    public static void startActivity(Activity context, String code,String phone) {
        Intent intent = new Intent(context, ModifyPswActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("phone",phone);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initView();
        if(getIntent()!=null){
            code=getIntent().getStringExtra("code");
            phone=getIntent().getStringExtra("phone");
        }
    }

    private void initView() {
        btn_goto= (Button) findViewById(R.id.btn_goto);
        et_psw= (EditText) findViewById(R.id.et_psw);
        et_confirm_psw= (EditText) findViewById(R.id.et_confirm_psw);
        go_back= (ImageView) findViewById(R.id.go_back);
        iv_psw_check= (ImageView) findViewById(R.id.iv_psw_check);
        iv_confirm_psw_check= (ImageView) findViewById(R.id.iv_confirm_psw_check);
        btn_goto.setOnClickListener(this);
        go_back.setOnClickListener(this);
        iv_psw_check.setOnClickListener(this);
        iv_confirm_psw_check.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, including back and the visibility toggles, so
        // password and confirmPassword always hold the latest text when rePassword builds its
        // request.
        password = MyUtils.getETextData(et_psw);
        confirmPassword = MyUtils.getETextData(et_confirm_psw);
        switch (v.getId()){
            case R.id.go_back:
                finish();
                break;
            case R.id.btn_goto:
                // A null code or phone gets the same mismatch message as two different passwords.
                if(!TextUtils.equals(password,confirmPassword)|| code == null || phone==null){
                    SimpleToast.show(this,"两次密码输入不一致");
                }else{
                    // On rejection this method just stops; any feedback is left to
                    // JunUtils.juguePassWord.
                    if(!JunUtils.juguePassWord(password)){
                        return;
                    }
                    rePassword();
                }
                break;
            case R.id.iv_psw_check:
                // The icon's selected state doubles as the visibility flag: selected shows plain
                // text, unselected masks it. For example, the first tap turns unselected into
                // selected, so the password becomes readable.
                iv_psw_check.setSelected(!iv_psw_check.isSelected());
                if(!iv_psw_check.isSelected()){
                    et_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    et_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.iv_confirm_psw_check:
                // Same toggle as above, applied only to the confirmation field.
                iv_confirm_psw_check.setSelected(!iv_confirm_psw_check.isSelected());
                if(!iv_confirm_psw_check.isSelected()){
                    et_confirm_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    et_confirm_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
        }
    }

    /**
     * 再次设置密码
     *
     */
    private void rePassword() {
        // progressDialog is inherited from BaseAvtivity; it is shown only when hidden, so repeated
        // submits don't show it again.
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // The Repassword constructor takes its arguments in the order phone, password, code.
        StringModel.getInstance().repassword(new Repassword(phone, password, code)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The dialog is dismissed before the body is checked, so it closes even on an
                // empty or failed reply; an empty body shows no message here.
                progressDialog.dismiss();
                if(!TextUtils.isEmpty(response.body())) {
                    // The success dialog appears only when the reply parses as a success.
                    if (JSONParserUtil.isSuccess(response.body(),ModifyPswActivity.this,true)) {
                        showHint("修改密码成功!");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only hides the progress dialog, leaving the user on this
                // screen to try again.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 弹出提示框
     * @param con 要显示的提示信息
     */
    private void showHint(String con) {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        // The activity finishes only when the dialog's button is tapped.
        builder.setTitle(con).setPositiveButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }
}
