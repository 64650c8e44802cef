/*
 * Button with the "other" title and background resources. A click starts SaleAdvance2Activity with
 * a Bundle holding a fishId and the name '其它'.
 */
package com.rentefen.fishseed.button;

import android.app.Activity;
import android.os.Bundle;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.activity.SaleAdvance2Activity;

public class OtherButton extends AbstractButton{

    public OtherButton(Activity activity) {
        super(activity);
        buttonTitle = R.string.btn_other_title;
        buttonBackground = R.drawable.btn_other_bg_selector;
    }

    @Override
    public void performClick() {
        // A fresh Bundle is made per click. The Activity is read from the weak reference the
        // constructor stored.
        Bundle bundle = new Bundle();
        bundle.putString("fishId","");
        bundle.putString("fishCatName","其它");
        SaleAdvance2Activity.startActivity(mActivity.get(),bundle);
    }




}
