/*
 * Shows the activity_business_agent layout and adds no behavior beyond what BaseAvtivity's
 * onCreate does.
 */
package com.rentefen.fishseed.ui.activity;

import android.os.Bundle;

import com.rentefen.fishseed.R;

public class BusinessAgentActivity extends BaseAvtivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_agent);
    }
}
