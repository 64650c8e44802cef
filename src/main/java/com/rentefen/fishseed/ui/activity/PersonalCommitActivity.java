/*
 * Confirms a submission. It shows its button only while MyUtils.isUserLogin reports no logged-in
 * user, and that button leads to LoginToActivity. Back just closes the screen.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.util.MyUtils;

public class PersonalCommitActivity extends BaseAvtivity implements View.OnClickListener {
    private ImageView go_back;
    private Button btn_goto;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_commit);
        initView();
    }

    private void initView() {
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        btn_goto = (Button) findViewById(R.id.btn_goto);
        btn_goto.setOnClickListener(this);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The check sits in onStart, so returning to this screen after logging in elsewhere hides
        // the button without recreating the activity.
        if (MyUtils.isUserLogin(this)) {
            btn_goto.setVisibility(View.GONE);
        } else {
            btn_goto.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.btn_goto:
                intent.setClass(PersonalCommitActivity.this, LoginToActivity.class);
                startActivity(intent);
                // Closing this screen after launching login keeps it off the back stack.
                finish();
                break;
        }
    }
}
