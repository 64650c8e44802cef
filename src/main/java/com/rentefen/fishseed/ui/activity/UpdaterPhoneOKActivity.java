/*
 * Confirmation screen shown after a phone change. Its button opens LoginToActivity and closes this
 * screen; back just closes it.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.rentefen.fishseed.R;

public class UpdaterPhoneOKActivity extends BaseAvtivity implements View.OnClickListener {
    private Button btn_goto;
    private ImageView go_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updater_phone_ok);
        initView();
    }

    private void initView() {
        btn_goto = (Button) findViewById(R.id.btn_goto);
        btn_goto.setOnClickListener(this);
        go_back = findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_goto:
                // Opens the login screen and drops this one from the back stack.
                startActivity(new Intent().setClass(this,LoginToActivity.class));
                finish();
                break;
            case R.id.go_back:
                finish();
                break;

        }
    }
}
