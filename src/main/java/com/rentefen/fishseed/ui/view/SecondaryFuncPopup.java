/*
 * A popup that shows a button's sub-buttons as pages of SecondaryFuncPage in its view pager, with
 * a page indicator and a title. show(button) builds the pages nine buttons at a time, binds the
 * adapter and indicator, and then displays the popup. The back button starts hidden and is
 * revealed only by pages when the user drills deeper. Dismissing the popup unregisters every page
 * built by the last show.
 */
package com.rentefen.fishseed.ui.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.button.AbstractButton;
import com.rentefen.fishseed.ui.adapter.CustomViewPagerAdapter;

import java.util.ArrayList;

public class SecondaryFuncPopup extends BasePopup {
    private View view;
    private ImageButton closeButton;
    private ImageButton goBackButton;
    private TextView title;
    private CustomViewPager mViewPager;
    private PageIndicator mPageIndicator;
    private CustomViewPagerAdapter mPagerAdapter;
    private ArrayList<View> views = new ArrayList<View>();

    public SecondaryFuncPopup(AppCompatActivity activity) {
        super(activity);
        view = LayoutInflater.from(activity).inflate(R.layout.secondary_func_pop, null);
        view.setBackgroundResource(R.color.white);
        setContentView(view);
        initView();
        initListener();
    }

    protected void initView() {
        goBackButton = (ImageButton) view.findViewById(R.id.go_back);
        closeButton = (ImageButton) view.findViewById(R.id.close);
        title = (TextView) view.findViewById(R.id.title);
        mViewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
        mPageIndicator = (PageIndicator) view.findViewById(R.id.page_indicator);
    }

    protected void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The indicator moves as soon as the swipe is released and the pager starts
                // settling, instead of waiting until it comes to rest.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    mPageIndicator.setPage(mViewPager.getCurrentItem());
                }
            }
        });

    }

    public void show(AbstractButton button) {
        // Nothing is built or shown once the activity is gone.
        if (mActivity.get() != null) {
            ArrayList<AbstractButton> buttonList = button.getSubButtons();
            views.clear();
            title.setText(button.buttonTitle.intValue());
            // nine buttons per page
            int buttonCount = buttonList.size();
            // Example: 10 sub-buttons give two pages of 9 and 1. An empty list still gives one
            // page, because (0-1)/9 truncates to 0, and that page has an empty grid.
            int pagerSize = (buttonCount - 1) / 9 + 1;
            for (int i = 0; i < pagerSize; i++) {
                // A null parent back listener marks these as top-level pages, so drilling in
                // reveals the back button and returning hides it again.
                SecondaryFuncPage v = new SecondaryFuncPage(mActivity.get(), mViewPager, mPageIndicator, goBackButton, title, null, buttonList.subList(i * 9, (i + 1) * 9 > buttonCount ? buttonCount : (i + 1) * 9));
                views.add(v);
            }
            mPagerAdapter = new CustomViewPagerAdapter(views);
            mViewPager.setAdapter(mPagerAdapter);
            mPageIndicator.initIndicator(views.size(), mViewPager);
            show();
        }

    }

    @Override
    public void beforeShow(Bundle bundle) {
        // The back button starts hidden because only a page that has drilled down shows it.
        goBackButton.setVisibility(View.GONE);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Only the top-level pages are held here. Each one's onDismiss reaches the pages nested
        // below it.
        for (View pageView:views) {
            ((SecondaryFuncPage) pageView).onDismiss();
        }
    }
}
