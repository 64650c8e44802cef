/*
 * Confirmation screen shown after a successful password reset: the back icon simply closes it,
 * while the main button opens LoginToActivity and then finishes this screen so that it does not
 * stay on the back stack.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.rentefen.fishseed.R;

public class RePasswordOkActivity extends BaseAvtivity implements View.OnClickListener {
    private ImageView go_back;
    private Button btn_goto;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, RePasswordOkActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_password_ok);
        initView();
    }

    private void initView() {
        btn_goto = (Button) findViewById(R.id.btn_goto);
        btn_goto.setOnClickListener(this);
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.go_back:
                finish();
                break;
            case R.id.btn_goto:
                // finish runs after the login screen is started, so returning from the login
                // screen does not land back on this confirmation.
                startActivity(intent.setClass(this,LoginToActivity.class));
                finish();
                break;
        }
    }
}
