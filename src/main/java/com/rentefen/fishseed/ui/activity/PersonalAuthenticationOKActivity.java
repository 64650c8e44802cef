/*
 * Shows the result of a completed identity check and offers a way onward. Each time the screen
 * starts, it fills the name, card number and two pictures from the "renzhen" SharedPreferences,
 * and a number string from the launching Intent's "num" extra. Back closes the screen. The button
 * opens PersonalCommitActivity and closes this one.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentefen.fishseed.R;

/**
 * 认证完成界面
 */
public class PersonalAuthenticationOKActivity extends BaseAvtivity implements View.OnClickListener {

    private ImageView
            go_back,
            img_add,
            img_add2;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private Button btn_goto;
    private TextView tv_num, tv_name, tv_cardId;
    private String name, cardId, path1, path2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_authentication_ok);
        initView();
    }

    private void initView() {
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_cardId = (TextView) findViewById(R.id.tv_cardId);
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        img_add = (ImageView) findViewById(R.id.img_add);
        img_add2 = (ImageView) findViewById(R.id.img_add2);
        btn_goto = (Button) findViewById(R.id.btn_goto);
        btn_goto.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reading happens in onStart rather than onCreate, so the stored values are reloaded
        // whenever the screen becomes visible again.
        sp = getSharedPreferences("renzhen", 0);
        tv_name.setText(sp.getString("name", ""));
        tv_cardId.setText(sp.getString("cardNo", ""));
        Glide.with(this).load(sp.getString("pic0", "")).into(img_add);
        Glide.with(this).load(sp.getString("pic1", "")).into(img_add2);

        // This comes from whichever screen started this activity; if that Intent carried no "num"
        // extra, getStringExtra returns null.
        String num = getIntent().getStringExtra("num");
        tv_num.setText(num);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.btn_goto:
                Intent i = new Intent();
                i.setClass(PersonalAuthenticationOKActivity.this, PersonalCommitActivity.class);
                startActivity(i);
                // Finishing after starting the next screen removes this one from the back stack,
                // so going back from PersonalCommitActivity does not return here.
                finish();
                break;
        }
    }
}
