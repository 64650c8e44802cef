/*
 * Checks the shipped address dictionary from loading to reading it back, level by level.
 * readFile2Db writes the data into the database, and AddressDictManager then reads it: the
 * provinces first, then the cities of a province id, then the counties of a city id. The asserted
 * names also fix the order in which the manager returns the rows.
 */
package com.rentefen.fishseed.library.db.manager;

import android.app.Activity;

import com.rentefen.fishseed.library.bean.City;
import com.rentefen.fishseed.library.bean.County;
import com.rentefen.fishseed.library.bean.Province;
import com.rentefen.fishseed.util.JSONParserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AddressDictManagerTest {

    @Test
    public void shippedDataGivesCitiesOfProvinceAndCountiesOfCity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The database is filled before the manager is built and queried, because every assertion
        // below reads this content.
        JSONParserUtil.readFile2Db(activity);
        AddressDictManager manager = new AddressDictManager(activity);

        Province zhejiang = manager.getProvinceList().get(0);
        assertEquals("浙江省", zhejiang.name);
        List<String> cities = new ArrayList<>();
        for (City city : manager.getCityList(zhejiang.id)) cities.add(city.name);
        assertEquals(Arrays.asList("杭州市", "湖州市"), cities);

        List<String> counties = new ArrayList<>();
        // The counties are those of the first city of 浙江省, which the previous assertion showed to
        // be 杭州市.
        for (County county : manager.getCountyList(manager.getCityList(zhejiang.id).get(0).id)) counties.add(county.name);
        assertEquals(Arrays.asList("上城区", "西湖区"), counties);
    }
}
