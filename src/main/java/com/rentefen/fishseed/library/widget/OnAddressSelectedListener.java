/*
 * Callback interface that receives a province, city, county and street together in a single call
 * when an address is chosen.
 */
package com.rentefen.fishseed.library.widget;

import com.rentefen.fishseed.library.bean.City;
import com.rentefen.fishseed.library.bean.County;
import com.rentefen.fishseed.library.bean.Province;
import com.rentefen.fishseed.library.bean.Street;

/**
 * 地址选择回调接口
 */

public interface OnAddressSelectedListener {

    void onAddressSelected(Province province, City city, County county, Street street);
}
