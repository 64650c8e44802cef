/*
 * Shows the user's orders in six tabs, each holding a fragment for one order state. A ViewPager
 * pages between them and is linked to a TabLayout. initView finds the views, and setViewPage
 * builds the fragment list and sets the pager adapter. The tabs are linked only after that.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import com.rentefen.fishseed.ui.fragment.myorder.AllOrderFragment;
import com.rentefen.fishseed.ui.fragment.myorder.CancelComplateFragment;
import com.rentefen.fishseed.ui.fragment.myorder.ReturnChangeGoodsFragment;
import com.rentefen.fishseed.ui.fragment.myorder.WaitEvaluateFragment;
import com.rentefen.fishseed.ui.fragment.myorder.WaitPayFragment;
import com.rentefen.fishseed.ui.fragment.myorder.WaitTakeOverFragment;

import java.util.ArrayList;
import java.util.List;

/***
 * 类描述：我的订单
 */

public class MyOrderActivity extends BaseRxActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TabLayout mTab;
    private ViewPager mVp;
    /**
     * Filled by setViewPage with one fragment per tab, in the same order as the titles array.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Static launcher that needs only a Context; no extras are passed, so the first tab shows.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layout() {
        return R.layout.activity_my_order;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTab = (TabLayout) findViewById(R.id.tab);
        mVp = (ViewPager) findViewById(R.id.vp);
        mTvTitle.setText("我的订单");
        mIvBack.setOnClickListener(this);
        // The adapter has to be set before setupWithViewPager, so the tabs are created from its
        // pages.
        setViewPage();
        mTab.setupWithViewPager(mVp);
    }

    /**
     * 标题顺序与Fragment顺序一致
     */
    public void setViewPage() {
        String[] titles = {"全部", "待付款", "待收货", "待评价", "已完成/取消", "退换货"};
        mFragmentList.add(AllOrderFragment.newInstance());
        mFragmentList.add(WaitPayFragment.newInstance());
        mFragmentList.add(WaitTakeOverFragment.newInstance());
        mFragmentList.add(WaitEvaluateFragment.newInstance());
        mFragmentList.add(CancelComplateFragment.newInstance());
        mFragmentList.add(ReturnChangeGoodsFragment.newInstance());
        mVp.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mFragmentList, titles));
        // Keeps two pages on each side of the current one alive. For example, on the first tab,
        // pages 0 to 2 are held and neighbouring switches don't recreate them.
        mVp.setOffscreenPageLimit(2);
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
