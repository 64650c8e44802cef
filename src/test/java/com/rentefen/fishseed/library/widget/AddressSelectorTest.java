/*
 * Drives AddressSelector the way a user would. The tests load the dictionary, build the selector
 * and click list rows one level at a time. The listener is expected to fire once, after province,
 * city, county and street have all been chosen. The second test reads the row of level tabs and
 * checks that going back to the province level clears the later levels without firing the
 * listener.
 */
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
        // It is final so that the anonymous listener can append to it, and it stays empty until
        // the listener fires.
        final List<String> chosen = new ArrayList<>();
        selector.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {
                chosen.addAll(Arrays.asList(province.name, city.name, county.name, street.name));
            }
        });
        // The view is set into the activity so that the ListView is laid out and has row views,
        // because performItemClick below is passed getChildAt(position).
        activity.setContentView(selector.getView());
        ListView listView = (ListView) selector.getView().findViewById(R.id.listView);

        // 湖北省 -> 荆州市 -> 洪湖市 -> 新堤街道
        for (int position : new int[]{1, 1, 1, 0}) {
            // Runs pending main-looper work so that the list shows the rows of the next level
            // before the next click is made.
            shadowOf(Looper.getMainLooper()).idle();
            // Each click picks the row at that position in the current level, so positions 1, 1,
            // 1, 0 follow the path in the comment above.
            listView.performItemClick(listView.getChildAt(position), position, position);
        }
        // Exactly four names means the listener fired once, after the street was chosen; two calls
        // would have added eight.
        assertEquals(Arrays.asList("湖北省", "荆州市", "洪湖市", "新堤街道"), chosen);
    }

    /** The tabs show the chosen levels and "请选择" for the current one; choosing an earlier level again drops the later ones. */
    @Test
    public void choosingAnEarlierLevelAgainDropsTheLaterOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONParserUtil.readFile2Db(activity);
        AddressSelector selector = new AddressSelector(activity);
        final List<String> chosen = new ArrayList<>();
        selector.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {
                // Only the province is recorded, because any call at all makes the list non-empty,
                // and the last assertion forbids that.
                chosen.add(province.name);
            }
        });
        android.view.View view = selector.getView();
        ListView listView = (ListView) view.findViewById(R.id.listView);
        // 浙江省 -> 杭州市 -> 西湖区
        for (int position : new int[]{0, 0, 1}) {
            // The row view passed is null and this view is never attached to the activity, so the
            // selector has to go by the position alone.
            listView.performItemClick(null, position, position);
        }
        // Three chosen levels are followed by 请选择 on the street tab, which is the level still
        // open.
        assertEquals("浙江省/杭州市/西湖区/请选择/", tabs(view));

        // Tapping the province tab goes back to the province level so that a different province
        // can be chosen.
        view.findViewById(R.id.textViewProvince).performClick();
        listView.performItemClick(null, 1, 1);
        // Choosing 湖北省 drops the city, county and street that were chosen before, leaving only the
        // new province and 请选择 on the city tab.
        assertEquals("湖北省/请选择/", tabs(view));
        // After a province is chosen, the list holds the cities of 湖北省, and the shipped data has
        // two of them.
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals(0, chosen.size());
    }

    /**
     * Joins the texts of the visible tabs in province-to-street order, each followed by '/', and
     * skips hidden tabs, so "湖北省/请选择/" means that exactly two tabs are visible.
     */
    private static String tabs(android.view.View view) {
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{R.id.textViewProvince, R.id.textViewCity, R.id.textViewCounty, R.id.textViewStreet}) {
            android.widget.TextView tab = (android.widget.TextView) view.findViewById(id);
            if (tab.getVisibility() == android.view.View.VISIBLE) {
                out.append(tab.getText()).append('/');
            }
        }
        return out.toString();
    }
}
