package com.rentefen.fishseed.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.base.BaseRxFragment;
import com.rentefen.fishseed.base.PagerFragment;
import com.rentefen.fishseed.ui.fragment.BottomBarFragment;
import com.rentefen.fishseed.ui.fragment.HomeNFragment;
import com.rentefen.fishseed.ui.fragment.IndexFragment;
import com.rentefen.fishseed.ui.fragment.MeFragment;
import com.rentefen.fishseed.ui.fragment.WantBuy2Fragment;
import com.rentefen.fishseed.ui.view.tab.BaseTabFragmentAdapter;
import com.rentefen.fishseed.ui.view.tab.TabContentLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseRxActivity implements BottomBarFragment.OnTabSelect {
    private TabContentLayout pagerLayout;
    private BottomBarFragment bottomBarFragment;

    private List<PagerFragment> fgs;
    private MainPageAdapter mainPageAdapter;
    private int position;

    public static void startActivity(Activity activity) {
        Intent it = new Intent(activity, MainActivity.class);
        activity.startActivity(it);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        pagerLayout = (TabContentLayout) findViewById(R.id.pagerLayout);
        bottomBarFragment = (BottomBarFragment) getSupportFragmentManager().findFragmentById(R.id.mBottomBarFragment);
        initPage(savedInstanceState);
        // The same string event is posted on view init, on every new intent and on every start.
        // Subscribers match on this exact string to recount unread items.
        EventBus.getDefault().post("INIT_NO_READ_COUNT");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // need_refresh jumps to tab 0 and info_refresh to tab 3. If both are set, tab 3 wins
        // because it runs last.
        boolean needRefresh = intent.getBooleanExtra("need_refresh", false);
        boolean infoRefresh = intent.getBooleanExtra("info_refresh", false);
        if (needRefresh) {
            bottomBarFragment.changeView(0);
            pagerLayout.showAtPosition(0);
        }
        if (infoRefresh) {
            bottomBarFragment.changeView(3);
            pagerLayout.showAtPosition(3);
        }
        EventBus.getDefault().post("INIT_NO_READ_COUNT");
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().post("INIT_NO_READ_COUNT");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only onSelect updates position, so this saves the last tab picked from the bottom bar.
        outState.putInt("CURRENT_POSITION", position);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int layout() {
        return R.layout.activity_main;
    }

    /**
     * Each page is looked up by tag first, so after recreation the FragmentManager's restored
     * instance is reused instead of creating a duplicate. The tags must match the ones used when
     * the pages are attached. The order of adds fixes the tab positions: 0 home, 1 index, 2
     * want-buy, 3 me.
     */
    private void initPage(@Nullable Bundle savedInstanceState) {
        fgs = new ArrayList<>(4);
        FragmentManager fragmentManager = getSupportFragmentManager();
        HomeNFragment homePage = (HomeNFragment) fragmentManager.findFragmentByTag("HomeNFragment");
        if (null == homePage) {
            homePage = HomeNFragment.newInstance();
        }
        fgs.add(homePage);
        IndexFragment indexPage = (IndexFragment) fragmentManager.findFragmentByTag("IndexFragment");
        if (null == indexPage) {
            indexPage = IndexFragment.newInstance();
        }
        fgs.add(indexPage);

        WantBuy2Fragment wantBuyPage = (WantBuy2Fragment) fragmentManager.findFragmentByTag("WantBuy2Fragment");
        if (null == wantBuyPage) {
            wantBuyPage = WantBuy2Fragment.newInstance();
        }
        fgs.add(wantBuyPage);


        MeFragment mePage = (MeFragment) fragmentManager.findFragmentByTag("MeFragment");
        if (null == mePage) {
            mePage = MeFragment.newInstance();
        }
        fgs.add(mePage);
        mainPageAdapter = new MainPageAdapter(getSupportFragmentManager(), fgs);

        pagerLayout.setFragmentAdapter(mainPageAdapter);
        // Keeps the bottom bar highlight in step with whichever page becomes visible.
        pagerLayout.setOnTabChangeListener(new TabContentLayout.OnTabChangeListener() {
            @Override
            public void onVisible(int position, BaseRxFragment fragment) {
                bottomBarFragment.changeView(position);
            }
        });

        // A position is restored only from saved state. On a fresh start the layout's own default
        // page is shown.
        if (null != savedInstanceState) {
            position = savedInstanceState.getInt("CURRENT_POSITION", 0);
            pagerLayout.showAtPosition(position);
        }
    }

    @Override
    public void onSelect(int position) {
        this.position = position;
        pagerLayout.showAtPosition(position);//switch pager
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    class MainPageAdapter extends BaseTabFragmentAdapter {
        List<PagerFragment> fgs;

        MainPageAdapter(FragmentManager fm, List<PagerFragment> fgs) {
            super(fm);
            this.fgs = fgs;
        }

        @Override
        public int getCount() {
            return fgs.size();
        }

        @Override
        public BaseRxFragment getFragment(int position) {
            return fgs.get(position);
        }

        @Override
        public String getTitle(int position) {
            // No titles are supplied; the bottom bar labels the tabs.
            return null;
        }
    }

}
