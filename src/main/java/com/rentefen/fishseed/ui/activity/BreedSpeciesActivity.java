/*
 * Shows the breeding-species categories as swipeable tabs. On view setup it requests the category
 * list once, and on a "200" reply it builds one page per entry, up to five, using a fixed order of
 * fish, shrimps, crabs, shellfish and algae fragments, each given that entry's id. The list mData
 * is shared by setViewPage, which decides how many pages exist, and by the adapter's getPageTitle,
 * which reads names from it by position. The tabs are bound to the pager only after the adapter is
 * set, and the indicator spacing is adjusted in a posted runnable once the tab views exist.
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

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.adapter.PagerFragmentAdapter;
import com.rentefen.fishseed.ui.bean.ErrorCommon;
import com.rentefen.fishseed.ui.bean.Fingerlings;
import com.rentefen.fishseed.ui.fragment.breedspecies.AlgaeFragment;
import com.rentefen.fishseed.ui.fragment.breedspecies.CrabsFragment;
import com.rentefen.fishseed.ui.fragment.breedspecies.FishFragment;
import com.rentefen.fishseed.ui.fragment.breedspecies.ShellFishFragment;
import com.rentefen.fishseed.ui.fragment.breedspecies.ShrimpsFragment;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 繁育品种
 */

public class BreedSpeciesActivity extends BaseRxActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TabLayout mTab;
    private ViewPager mVp;

    private List<Fragment> mFragmentList = new ArrayList<>();
    private PagerFragmentAdapter mPagerAdapter;
    /**
     * Replaced wholesale by the server list once it loads; the capacity of 5 matches the five page
     * types setViewPage can create.
     */
    private List<Fingerlings.Data.Content> mData = new ArrayList<>(5);

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BreedSpeciesActivity.class));
    }

    @Override
    public int layout() {
        return R.layout.activity_breed_species;
    }

    /**
     * The data load starts only after the four views are found, because the response callback
     * writes to mTab and mVp directly.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTab = (TabLayout) findViewById(R.id.tab);
        mVp = (ViewPager) findViewById(R.id.vp);

        mTvTitle.setText(R.string.breed_species);
        mIvBack.setOnClickListener(this);
        loadFingerlings();
    }

    private void loadFingerlings() {
        if (!progressDialog.isShowing()) progressDialog.show();
        progressDialog.setMessage("数据加载中...");
        // Asynchronous call; Retrofit on Android delivers these callbacks on the main thread, so
        // they can update views and the dialog directly.
        StringModel.getInstance().fingerlings("", 1, 1000).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // A body that JSONParserUtil rejects is parsed as ErrorCommon instead, so the
                    // toast can show the server's code and message.
                    final boolean success = JSONParserUtil.isSuccess(response.body());
                    if (success) {
                        try {
                            Fingerlings fingerlings = new Gson().fromJson(response.body(), Fingerlings.class);
                            // The code is compared as the string "200"; a null code throws inside
                            // the try and ends up as the parse-error toast.
                            if (fingerlings != null && fingerlings.getCode().equals("200")) {
                                mData = fingerlings.getData().getContent();
                                setViewPage();
                                // Runs after setViewPage so the tabs take their labels from the
                                // adapter; if the list was empty no adapter is set and no tabs
                                // appear.
                                mTab.setupWithViewPager(mVp);
                                mTab.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        //设置tabLayout间距
                                        setIndicator(mTab, 10, 10);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            ToastUtil.showLongToast("鱼种列表解析异常：" + e.getMessage());
                        }
                    } else {
                        try {
                            ErrorCommon errorCommon = new Gson().fromJson(response.body(), ErrorCommon.class);
                            if (errorCommon != null) {
                                ToastUtil.showLongToast("鱼种列表响应码：" + errorCommon.getCode() + "--" + errorCommon.getMsg());
                            }
                        } catch (Exception e) {
                            ToastUtil.showLongToast("鱼种列表解析异常：" + e.getMessage());
                        }
                    }
                } else {
                    // HTTP status outside 2xx; only the numeric status is shown.
                    ToastUtil.showLongToast("鱼种列表响应码：" + response.code());
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable e) {
                ToastUtil.showLongToast("鱼种列表错误信息：" + e.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 设置ViewPage
     */
    public void setViewPage() {
        // Each entry index maps to a fixed fragment type. For example, three entries give Fish(id
        // of entry 0), Shrimps(id of 1) and Crabs(id of 2). Entries beyond the fifth get no page.
        if (mData.size() > 0) {
            mFragmentList.add(FishFragment.newInstance(mData.get(0).getId()));
            if (mData.size() > 1) mFragmentList.add(ShrimpsFragment.newInstance(mData.get(1).getId()));
            if (mData.size() > 2) mFragmentList.add(CrabsFragment.newInstance(mData.get(2).getId()));
            if (mData.size() > 3) mFragmentList.add(ShellFishFragment.newInstance(mData.get(3).getId()));
            if (mData.size() > 4) mFragmentList.add(AlgaeFragment.newInstance(mData.get(4).getId()));

            mPagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), mFragmentList) {
                @Override
                public CharSequence getPageTitle(int position) {
                    // Page count equals the number of fragments, at most min(size, 5), so each
                    // position here has a matching mData index. Position 4 reads the fifth entry.
                    if (position == 0) {
                        return mData.get(0).getFingerlingName();
                    } else if (position == 1) {
                        return mData.get(1).getFingerlingName();
                    } else if (position == 2) {
                        return mData.get(2).getFingerlingName();
                    } else if (position == 3) {
                        return mData.get(3).getFingerlingName();
                    } else {
                        return mData.get(4).getFingerlingName();
                    }
                }
            };
            mVp.setAdapter(mPagerAdapter);
            mVp.setOffscreenPageLimit(2);    //缓存当前页面左、右两边各两个页面
        } else {
            // An empty list leaves the pager without an adapter.
            ToastUtil.showLongToast("数据有误");
        }
    }

    /**
     * 设置tabLayout indicator左、右间距
     *
     * @param tabLayout
     * @param leftDip   左边间距
     * @param rightDip  右边间距
     */
    public static void setIndicator(TabLayout tabLayout, int leftDip, int rightDip) {
        // Reaches TabLayout's private "slidingTabIndicator" field by reflection to get the
        // LinearLayout that holds one child view per tab.
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dip to pixels with the system display metrics and truncates. For example, 10
        // dip at density 3.0 becomes 30 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so that only the margins below set the gap between tabs.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly among the tabs. The left and right
            // margins then inset each tab, which narrows the indicator drawn under it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener; it closes the screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

}
