/*
 * Shows the user's feedback in four tabs, one fragment per status, paged by a ViewPager and titled
 * by a TabLayout. initView finds the views, builds the pager through setViewPage, links the tabs
 * to the pager and then, on a later main-thread pass, equalises the tab indicator widths with
 * setIndicator. setViewPage fills mFragmentList in the same order that getPageTitle names the
 * tabs, so the two must change together.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.adapter.PagerFragmentAdapter;
import com.rentefen.fishseed.ui.fragment.myfeedback.AllFeedBackFragment;
import com.rentefen.fishseed.ui.fragment.myfeedback.FeedBackCancelFragment;
import com.rentefen.fishseed.ui.fragment.myfeedback.FeedBackCompleteFragment;
import com.rentefen.fishseed.ui.fragment.myfeedback.InHandFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/***
 * 类描述：我的反馈
 */

public class MyFeedBackActivity extends BaseRxActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TabLayout mTab;
    private ViewPager mVp;
    private PagerFragmentAdapter mPagerAdapter;
    /**
     * Holds the pages in tab order; setViewPage appends to it, so a second call would add four
     * more pages.
     */
    private List<Fragment> mFragmentList=new ArrayList<>();
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MyFeedBackActivity.class);
        activity.startActivity(intent);
    }
    @Override
    public int layout() {
        return R.layout.activity_my_feed_bsck;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTab = (TabLayout) findViewById(R.id.tab);
        mVp = (ViewPager) findViewById(R.id.vp);
        mTvTitle.setText(R.string.mine_feed_back);
        mIvBack.setOnClickListener(this);
        // The pager needs its adapter before setupWithViewPager, because the tabs and their titles
        // are built from that adapter.
        setViewPage();
        mTab.setupWithViewPager(mVp);
        // Posted so it runs after initView returns, once the tab views built by setupWithViewPager
        // exist under the strip.
        mTab.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(mTab, 10, 10);
            }
        });
    }

    /**
     * Adds exactly four fragments, so getPageTitle only ever gets positions 0 to 3; its final
     * branch returns the first title for anything else.
     */
    public void setViewPage() {
        mFragmentList.add(AllFeedBackFragment.newInstance());
        mFragmentList.add(InHandFragment.newInstance());
        mFragmentList.add(FeedBackCompleteFragment.newInstance());
        mFragmentList.add(FeedBackCancelFragment.newInstance());
        mPagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), mFragmentList) {
            @Override
            public CharSequence getPageTitle(int position) {
                // Titles follow the add order above: 0 all, 1 in progress, 2 completed, 3
                // cancelled.
                if (position == 0) {
                    return "全部";
                } else if (position == 1) {
                    return "处理中";
                } else if (position == 2) {
                    return "反馈完成";
                } else if (position == 3) {
                    return "反馈取消";
                } else {
                    return "全部";
                }
            }
        };
        mVp.setAdapter(mPagerAdapter);
        // Keeps up to two pages on each side of the current one; on the first tab, pages 1 and 2
        // stay alive and page 3 is created only when it comes within range.
        mVp.setOffscreenPageLimit(2);
    }
    /**
     * Reaches into TabLayout's private field "slidingTabIndicator" by reflection, so it depends on that
     * field name in the support library in use. Each tab is given an equal share of the strip's
     * width, inset by the given margins.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dip to pixels with the system display metrics, e.g. 10 dip at density 2.0 gives
        // 20 px; the cast truncates any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Tab padding is cleared so the whole width goes to the margins and the equal weight
            // share.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 makes LinearLayout split the strip evenly, e.g. four tabs each
            // get a quarter minus their margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
    @Override
    public void onClick(View view) {
        // Only the back arrow is registered, so this is the only case handled.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
