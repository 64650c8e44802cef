/*
 * Shows the user's purchase requests in three tabs, each a Whole_fr created from its tab title,
 * paged by a ViewPager linked to a TabLayout. One titles array feeds both the fragments and the
 * adapter, so labels and fragments stay paired by index.
 */
package com.rentefen.fishseed.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.adapter.FragmentAdapter;
import com.rentefen.fishseed.ui.fragment.Whole_fr;

import java.util.ArrayList;
import java.util.List;

/***
 * 类描述：我的求购信息。每个标签页是一个Whole_fr，标题决定它请求的列表(全部/进行中/已下架)
 */

public class MyPurchaseInformationActivity extends BaseRxActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TabLayout mTab;
    private ViewPager mVp;
    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    public int layout() {
        return R.layout.activity_my_purchase_information;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTab = (TabLayout) findViewById(R.id.tab);
        mVp = (ViewPager) findViewById(R.id.vp);
        mTvTitle.setText("我的求购信息");
        mIvBack.setOnClickListener(this);
        // 标题须与Whole_fr里判断的文字一致
        String[] titles = {"全部", "正在进行中", "已下架"};
        // One fragment per title, in array order, so index 0 is the "全部" page.
        for (String title : titles) {
            mFragmentList.add(Whole_fr.getInstance(title));
        }
        mVp.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mFragmentList, titles));
        // With three pages and a limit of 2, all three stay alive once created, whichever tab is
        // current.
        mVp.setOffscreenPageLimit(2);
        // Linked after the adapter is set, so the tabs are built from its three pages.
        mTab.setupWithViewPager(mVp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
