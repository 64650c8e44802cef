/*
 * Shows the bank card screen with its no-card panel always visible and opens the add-card screen
 * from the add button. onCreate inflates the layout and calls initView, which binds the views and
 * registers this activity as the click listener for the back and add controls.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentefen.fishseed.R;

public class BankCardActivity extends BaseAvtivity implements View.OnClickListener {

    private ListView lv_list;
    private LinearLayout no_bankcard;
    private ImageView go_back;
    private TextView tv_add;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        initView();
    }

    private void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        no_bankcard = (LinearLayout) findViewById(R.id.no_bankcard);
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        no_bankcard.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click; only the add branch gives it a target class, while the
        // back branch just finishes the screen.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.go_back:
                finish();
                break;
            case R.id.tv_add:
                startActivity(intent.setClass(BankCardActivity.this,AddBankCardActivity.class));
                break;
        }
    }
}
