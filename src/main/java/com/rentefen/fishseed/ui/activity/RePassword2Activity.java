/*
 * Final step of a password reset: the screen reads a phone number and a verification code from its
 * launching Intent's extras, takes a new password typed twice, and submits all three as a
 * Repassword request through StringModel. Clicks go through onClick, which validates before
 * calling rePassword. That call's asynchronous callback keeps the inherited progress dialog up
 * while pending, opens RePasswordOkActivity on a successful reply and finishes this screen.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.rentefen.fishseed.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RePassword2Activity extends BaseAvtivity implements View.OnClickListener{
    private ImageView go_back;
    private Button btn_goto;
    private EditText et_new_password,new_password2;
    /**
     * code and phone come only from the launch extras, while password and confirmPassword are read
     * again from the two fields on every click.
     */
    private String code,phone,password,confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_repassword2);
        initView();

        // Extras are read after initView; if there is no bundle, code and phone stay null, and
        // that later blocks submission.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            code = (String) bundle.get("code");
            phone=(String) bundle.get("phone");
        }
    }

    private void initView() {
        btn_goto = (Button) findViewById(R.id.btn_goto);
        btn_goto.setOnClickListener(this);
        et_new_password=(EditText) findViewById(R.id.et_new_password);
        new_password2=(EditText) findViewById(R.id.new_password2);
        btn_goto=(Button) findViewById(R.id.btn_goto);
        btn_goto.setOnClickListener(this);
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the submit branch uses this Intent: it is handed to rePassword and pointed at the
        // success screen there.
        Intent intent = new Intent();
        password=MyUtils.getETextData(et_new_password);
        confirmPassword=MyUtils.getETextData(new_password2);
        switch (v.getId()) {

            case R.id.go_back:
                finish();
                break;

            case R.id.btn_goto:

                // The comparison is exact and case-sensitive. The same toast also appears when
                // code or phone never arrived in the extras, so the request is never sent without
                // them.
                if(!password.equals(confirmPassword)||code==null||phone==null){
                    SimpleToast.show(this,"两次密码输入不一致");
                    return;
                }
                // juguePassWord decides whether the new password is acceptable; a false result
                // stops here with no toast from this class.
                if(!JunUtils.juguePassWord(password)){
                    return;
                }
                rePassword(intent);
        }
    }

    private void rePassword(final Intent intent) {
        // The dialog is shown only when hidden, so a dialog already up from an earlier tap is not
        // shown again; the message set afterwards updates the visible dialog.
        if(!progressDialog.isShowing()){progressDialog.show();}
        progressDialog.setMessage("数据加载中...");
        final Repassword repassword=new Repassword(phone,password,code);
        StringModel.getInstance().repassword(repassword).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // An empty or null body skips the success path but still reaches the dismiss
                // below.
                if (!TextUtils.isEmpty(response.body())) {
                    if (JSONParserUtil.isSuccess(response.body(), RePassword2Activity.this,true)) {
                        try {
                            Log.i("testcode", code.toString());
                            // The success screen is started before finish so that it takes this
                            // screen's place; any exception here is logged, and the dialog is
                            // still dismissed afterwards.
                            startActivity(intent.setClass(RePassword2Activity.this,RePasswordOkActivity.class));
                            ToastUtil.showShortToast("找回密码成功");
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(getClass().getSimpleName(),"找回密码发送异常："+e.getMessage());
                        }
                    }
                }
                progressDialog.dismiss();
            }



            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only logs and closes the dialog, leaving the user on this
                // screen with both typed passwords intact.
                Log.e(getClass().getSimpleName(),"找回密码错误信息："+t.getMessage());
                progressDialog.dismiss();

            }
        });

    }
}
