/*
 * Hosts the want-buy fragment declared in its layout; after inflation the activity only turns on
 * the fragment's back icon.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.fragment.WantBuyFragment;

public class WantBuyActivity extends BaseRxActivity {
    private WantBuyFragment wantBuyFragment;

    @Override
    public int layout() {
        return R.layout.activity_want_buy;
    }

    public static void startActivity(Context activity) {
        activity.startActivity(new Intent(activity, WantBuyActivity.class));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The fragment comes from the layout under fgWantBuy; if the layout lacked it, the result
        // would be null and showBackIcon would throw.
        wantBuyFragment = (WantBuyFragment) getSupportFragmentManager().findFragmentById(R.id.fgWantBuy);
        wantBuyFragment.showBackIcon();
    }
}
