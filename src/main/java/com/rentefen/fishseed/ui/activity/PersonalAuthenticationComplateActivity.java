/*
 * Confirmation screen shown after a personal certification has been submitted. It offers a way
 * back and, for users who are not logged in, a button that opens MainActivity and closes this
 * screen. onStart checks the login state again each time the screen becomes visible, so the button
 * follows the current state.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.MainActivity;
import com.rentefen.fishseed.util.MyUtils;

public class PersonalAuthenticationComplateActivity extends BaseAvtivity implements View.OnClickListener {
    private ImageView go_back;
    private Button btn_goto;

    public static void startActivity(Activity ac) {
        Intent intent = new Intent(ac, PersonalAuthenticationComplateActivity.class);
        ac.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_authentication_complate);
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
        // Logged-in users get no home button and leave through go_back instead.
        if ( MyUtils.isUserLogin(this)) {
            btn_goto.setVisibility(View.GONE);
        } else{
                btn_goto.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.btn_goto:
                // Calling finish() after starting MainActivity takes this screen off the back
                // stack.
                MainActivity.startActivity(this);
                finish();
                break;
        }
    }
}
