package com.rentefen.fishseed.library.widget;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.library.bean.City;
import com.rentefen.fishseed.library.bean.County;
import com.rentefen.fishseed.library.bean.Province;
import com.rentefen.fishseed.library.bean.Street;
import com.rentefen.fishseed.util.JSONParserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressSelectorTest {

    @Test
    public void choosingOneEntryPerLevelHandsFourLevelsToListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONParserUtil.readFile2Db(activity);
        AddressSelector selector = new AddressSelector(activity);
        final List<String> chosen = new ArrayList<>();
        selector.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {
                chosen.addAll(Arrays.asList(province.name, city.name, county.name, street.name));
            }
        });
        activity.setContentView(selector.getView());
        ListView listView = (ListView) selector.getView().findViewById(R.id.listView);

        // 湖北省 -> 荆州市 -> 洪湖市 -> 新堤街道
        for (int position : new int[]{1, 1, 1, 0}) {
            shadowOf(Looper.getMainLooper()).idle();
            listView.performItemClick(listView.getChildAt(position), position, position);
        }
        assertEquals(Arrays.asList("湖北省", "荆州市", "洪湖市", "新堤街道"), chosen);
    }
}
