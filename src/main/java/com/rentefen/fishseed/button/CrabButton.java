/*
 * Button with the crab title and background resources. A click opens SaleAdvance2Activity with a
 * Bundle carrying a fishId and the category name '蟹类'.
 */
package com.rentefen.fishseed.button;

import android.app.Activity;
import android.os.Bundle;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.activity.SaleAdvance2Activity;

/**
 * function  自定义蟹 button
 */

public class CrabButton  extends AbstractButton {

    public CrabButton(Activity activity) {
        super(activity);
        buttonTitle = R.string.btn_crab_title;
        buttonBackground = R.drawable.btn_crab_bg_selector;
    }

    @Override
    public void performClick() {
        // A new Bundle is built on each click. mActivity.get() returns the Activity given to the
        // constructor.
        Bundle bundle = new Bundle();
        bundle.putString("fishId","333");
        bundle.putString("fishCatName","蟹类");
        SaleAdvance2Activity.startActivity(mActivity.get(),bundle);
    }




}
