/*
 * Button with the shrimp title and background resources. A click starts SaleAdvance2Activity with
 * a Bundle holding a fishId and the category name '虾类'.
 */
package com.rentefen.fishseed.button;

import android.app.Activity;
import android.os.Bundle;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.activity.SaleAdvance2Activity;

public class ShrimpButton  extends AbstractButton {

    public ShrimpButton(Activity activity) {
        super(activity);
        buttonTitle = R.string.btn_shrimp_title;
        buttonBackground = R.drawable.btn_shrimp_bg_selector;
    }

    @Override
    public void performClick() {
        // A new Bundle is built on every click. The Activity comes from the constructor's weak
        // reference.
        Bundle bundle = new Bundle();
        bundle.putString("fishId","222");
        bundle.putString("fishCatName","虾类");
        SaleAdvance2Activity.startActivity(mActivity.get(),bundle);
    }


}
