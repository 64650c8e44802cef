/*
 * A grid page showing up to nine function buttons, built on a view pager, page indicator, title
 * and back button that the host owns and that nested pages share. Tapping a button that has
 * sub-buttons fades this page out, saves the pager's adapter and indicator state, and fills the
 * pager with new pages of those sub-buttons. It then points the back button at a listener that
 * puts the saved state back. Each page observes its buttons and refreshes its grid on any change.
 * onDismiss has to be called to unregister those observers, and it does so down through every
 * nested page.
 */
package com.rentefen.fishseed.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.button.AbstractButton;
import com.rentefen.fishseed.ui.adapter.CustomViewPagerAdapter;
import com.rentefen.fishseed.ui.adapter.SecondaryFuncGridAdapter;
import com.rentefen.fishseed.util.ListUtils;
import com.rentefen.fishseed.util.MyUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SecondaryFuncPage  extends FrameLayout implements Observer {
    protected WeakReference<Activity> mActivity;
    private NoScrollGridView funcGridView;
    private SecondaryFuncGridAdapter funcGridAdapter;
    private CustomViewPager mViewPager;
    private PageIndicator mPageIndicator;
    private ArrayList<View> views = new ArrayList<View>();
    private TextView titleTv;
    private ImageButton goBackBtn;
    private List<AbstractButton> buttons;
    /**
     * The title shown when this page was built, put back when the user goes back from a sub-level.
     */
    private String parentTitle;
    /**
     * A null value marks a top-level page, where the back button is hidden. Otherwise this is the
     * listener that returns to the level above.
     */
    private android.view.View.OnClickListener parentGoBackLis;
    /**
     * These four fields and parentPageIndicatorLis hold the shared pager and indicator as they
     * were before this page replaced them with sub-pages.
     */
    private PagerAdapter parentViewPagerAdapter;
    private int parentPageIndicatorVisibility;
    private int parentPageIndicatorPages;
    private int parentPageIndicatorIndex;

    private CustomViewPagerAdapter mPagerAdapter;

    private PageIndicator.OnPageChangedListener parentPageIndicatorLis;

    public SecondaryFuncPage(Activity activity, final CustomViewPager mViewPager,
                             final PageIndicator mPageIndicator, ImageButton goBackBtn,
                             TextView titleTv, View.OnClickListener parentGoBackLis,
                             List<AbstractButton> buttons) {
        super(activity);
        mActivity = new WeakReference<>(activity);
        this.mViewPager = mViewPager;
        this.mPageIndicator = mPageIndicator;
        this.titleTv = titleTv;
        this.goBackBtn = goBackBtn;
        this.buttons = buttons;
        // The title is captured now, before any drill-down changes the shared title view.
        this.parentTitle = this.titleTv.getText().toString();
        this.parentGoBackLis = parentGoBackLis;
        LayoutInflater.from(activity).inflate(R.layout.secondary_func_page, this, true);
        funcGridView = (NoScrollGridView) findViewById(R.id.func_page_gv);
        funcGridAdapter = new SecondaryFuncGridAdapter(activity, buttons, new SecondaryFuncGridAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(AbstractButton button) {
                Activity activity1 = mActivity.get();
                if (button != null && activity1 != null) {
                    // A button flagged needLogin goes ahead only when MyUtils.intoLogins returns
                    // true.
                    if (!button.needLogin || MyUtils.intoLogins(mActivity.get())) {
                        // A button with sub-buttons opens a nested level instead of running its
                        // own click action.
                        if (! ListUtils.isEmpty(button.getSubButtons())) {
                            startButtonAnimation(button);
                        } else {
                            button.performClick();
                        }
                    }
                }
            }
        });
        funcGridView.setAdapter(funcGridAdapter);
        // Each registration is undone in onDismiss, so a page that is dropped without onDismiss
        // stays registered with its buttons.
        for (AbstractButton button: buttons) {
            button.addObserver(this);
        }
    }

    private void startButtonAnimation(final AbstractButton iButton) {
        // The state is saved before the animation starts, because showSubButtons replaces the
        // pager's adapter and indicator when the fade-out ends.
        storeParentState();
        mPageIndicator.setVisibility(INVISIBLE);
        ObjectAnimator animToZero = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        animToZero.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showSubButtons(iButton);
            }
        });
        ObjectAnimator animToOne = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.play(animToZero).before(animToOne);
        // AnimatorSet.setDuration applies to each child animation, so the page fades out over 300
        // ms and in over 300 ms, and the content is swapped in between.
        set.setDuration(300);
        set.start();
    }

    private void storeParentState() {
        parentViewPagerAdapter = mViewPager.getAdapter();
        parentPageIndicatorVisibility = mPageIndicator.getVisibility();
        parentPageIndicatorPages = mPageIndicator.getSize();
        parentPageIndicatorIndex = mPageIndicator.getCurPage();
        parentPageIndicatorLis = mPageIndicator.getOnPageChangedListener();
    }

    private void showSubButtons(AbstractButton button) {
        Activity activity = mActivity.get();
        if (activity != null) {
            // buttonTitle holds a string resource id, so this calls setText(int).
            titleTv.setText(button.buttonTitle.intValue());
            // On a top-level page the back button was hidden, so it is revealed here. Nested pages
            // already show it.
            if (parentGoBackLis == null) {
                goBackBtn.setVisibility(VISIBLE);
            }
            // Going back restores the title and either the parent level's back listener or the
            // hidden button. It then fades the pager out, swaps the saved adapter back in at the
            // end of the fade, and fades the pager in again.
            View.OnClickListener backListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleTv.setText(parentTitle);
                    if (parentGoBackLis != null) {
                        goBackBtn.setOnClickListener(parentGoBackLis);
                    } else {
                        goBackBtn.setVisibility(GONE);
                    }
                    ObjectAnimator animToZero = ObjectAnimator.ofFloat(mViewPager, "alpha", 1f, 0f);
                    animToZero.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            restoreParentViewPager();
                        }


                    });
                    ObjectAnimator animToOne = ObjectAnimator.ofFloat(mViewPager, "alpha", 0f, 1f);
                    AnimatorSet set = new AnimatorSet();
                    set.play(animToZero).before(animToOne);
                    set.setDuration(300);
                    set.start();
                }
            };
            goBackBtn.setOnClickListener(backListener);

            // nine buttons per page
            int buttonCount = button.getSubButtons().size();
            // Example: 20 sub-buttons give (19)/9+1 = 3 pages, holding items 0–8, 9–17 and 18–19.
            // Exactly 9 gives one page.
            int pagerSize = (buttonCount - 1) / 9 + 1;
            // Pages built by an earlier drill-down are unregistered from their buttons before the
            // list that holds them is cleared.
            dismissSubPages();
            views.clear();
            for (int i = 0; i < pagerSize; i++) {
                // This level's backListener becomes the child's parentGoBackLis, so going back
                // from a deeper level returns here instead of hiding the button.
                SecondaryFuncPage v = new SecondaryFuncPage(activity, mViewPager, mPageIndicator, goBackBtn, titleTv, backListener, button.getSubButtons().subList(i * 9, (i + 1) * 9 > buttonCount ? buttonCount : (i + 1) * 9));
                views.add(v);
            }
            mPagerAdapter = new CustomViewPagerAdapter(views);
            mViewPager.setAdapter(mPagerAdapter);
            mPageIndicator.initIndicator(views.size(), mViewPager);
            goBackBtn.setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * When the indicator was visible, the parent had more than one page, so its page index, dot
     * count and page listener are reinstated. Otherwise the parent is reset to page 0. The
     * indicator's visibility is restored last, because startButtonAnimation hid it.
     */
    private void restoreParentViewPager() {
        mViewPager.setAdapter(parentViewPagerAdapter);
        int parentIndex = 0;
        if (parentPageIndicatorVisibility == VISIBLE) {
            parentIndex = parentPageIndicatorIndex;
            mViewPager.setCurrentItem(parentIndex);
            mPageIndicator.initIndicator(parentPageIndicatorPages, parentIndex, mViewPager);
            mPageIndicator.setOnPageChangedListener(parentPageIndicatorLis);
        } else {
            mViewPager.setCurrentItem(0);
        }
        mPageIndicator.setVisibility(parentPageIndicatorVisibility);
    }

    /**
     * Unregisters this page from its buttons and then dismisses any sub-pages it built, which
     * recurses through every level below.
     */
    public void onDismiss() {
        for (AbstractButton button : buttons) {
            button.deleteObserver(this);
        }
        dismissSubPages();
    }

    private void dismissSubPages() {
        for (View v : views) {
            if (v instanceof SecondaryFuncPage) {
                ((SecondaryFuncPage) v).onDismiss();
            }
        }
    }

    /**
     * A change in any observed button redraws the grid, so new titles or states show without
     * rebuilding the page.
     */
    @Override
    public void update(Observable o, Object arg) {
        funcGridAdapter.notifyDataSetChanged();
    }
}
