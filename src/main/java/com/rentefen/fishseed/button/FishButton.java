/*
 * Button with the fish title and background resources. A click opens SaleAdvance2Activity with a
 * Bundle holding a fishId and the category name '鱼类'.
 */
package com.rentefen.fishseed.button;

import android.app.Activity;
import android.os.Bundle;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.activity.SaleAdvance2Activity;

/**
 * function   自定义鱼 button
 */

public class FishButton extends AbstractButton{

    public FishButton(Activity activity) {
        super(activity);
        buttonTitle = R.string.btn_fish_title;
        buttonBackground = R.drawable.btn_fish_bg_selector;
    }

    @Override
    public void performClick() {
        // A fresh Bundle is made per click. The Activity comes from the weak reference set in the
        // constructor.
        Bundle bundle = new Bundle();
        bundle.putString("fishId","111");
        bundle.putString("fishCatName","鱼类");
        SaleAdvance2Activity.startActivity(mActivity.get(),bundle);
    }


}
