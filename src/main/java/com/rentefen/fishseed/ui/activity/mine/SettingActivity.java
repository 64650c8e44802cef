/*
 * Shows one of two text pages, chosen by the "type" extra. "1" loads the agreement text from the
 * yszc.txt asset; any other value, or no extra, shows a fixed about text. startActivity is the
 * entry point that sets the extra. initView binds the views, wires the back button and fills the
 * title and content in one pass. onClick only handles the back button.
 */
package com.rentefen.fishseed.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.activity.FlashActivity;

import java.io.IOException;

/**
 * 设置里的说明页："1" 服务协议(assets/yszc.txt)，"2" 关于我们
 */
public class SettingActivity extends BaseRxActivity implements View.OnClickListener {

    private TextView mTvBack;
    private TextView mTvTitle;
    private TextView mTvContent;

    /**
     * Puts type under the same "type" key that initView reads back with getStringExtra.
     */
    public static void startActivity(Activity activity, String type) {
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    public int layout() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvBack.setOnClickListener(this);

        // TextUtils.equals accepts null, so a missing extra goes to the else branch instead of
        // throwing.
        String type = getIntent().getStringExtra("type");
        if (TextUtils.equals(type, "1")) {
            mTvTitle.setText("服务协议");
            try {
                // The asset stream is turned into text by FlashActivity.getString. If opening
                // fails, the stack trace is printed and the content view is left unset.
                mTvContent.setText(FlashActivity.getString(getAssets().open("yszc.txt")));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mTvTitle.setText("关于我们");
            mTvContent.setText("鱼苗是一个鱼苗交易平台。买家可以浏览在售的鱼苗、下单支付、退换货、发布求购、关注卖家，"
                    + "也可以进行个人、企业或代理认证；养殖户可以登记自己的主养品种。");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
