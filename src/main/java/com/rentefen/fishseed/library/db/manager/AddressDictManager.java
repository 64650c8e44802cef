/*
 * Stores address records in the shared address table and reads them back level by level.
 * insertAddress and delAllAddress change the table, and getProvinceList finds the top-level rows.
 * The city, county and street lookups all run one parentId query through queryChildren and differ
 * only in the bean they fill. Each manager takes its handle from DBUtils.getDBInstance, so
 * managers in one app share the same database. Every read orders rows by id and returns an empty
 * list when nothing matches.
 */
package com.rentefen.fishseed.library.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentefen.fishseed.library.bean.AdressBean;
import com.rentefen.fishseed.library.bean.City;
import com.rentefen.fishseed.library.bean.County;
import com.rentefen.fishseed.library.bean.Province;
import com.rentefen.fishseed.library.bean.Street;
import com.rentefen.fishseed.library.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址表的读写：省份是没有上级记录的地区，市、县、街道按parentId逐级查出
 */
public class AddressDictManager {

    private SQLiteDatabase db;

    public AddressDictManager(Context context) {
        db = DBUtils.getDBInstance(context);
    }

    /**
     * 存入地区记录，id相同的记录被替换
     */
    public void insertAddress(List<AdressBean.ChangeRecordsBean> list) {
        // All replacements run in one transaction. If the loop throws, endTransaction in the
        // finally block rolls back every row written so far, because setTransactionSuccessful was
        // never reached.
        db.beginTransaction();
        try {
            for (AdressBean.ChangeRecordsBean bean : list) {
                ContentValues values = new ContentValues();
                values.put(DBUtils.ID, bean.id);
                values.put(DBUtils.PARENT_ID, bean.parentId);
                values.put(DBUtils.NAME, bean.name);
                // replace removes any row with the same id before inserting. For example, loading
                // (1, 0, "A") and then (1, 0, "B") leaves one row named "B".
                db.replace(DBUtils.TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 清空地区表
     */
    public void delAllAddress() {
        db.delete(DBUtils.TABLE_NAME, null, null);
    }

    /**
     * 所有省份
     */
    public List<Province> getProvinceList() {
        List<Province> list = new ArrayList<>();
        // A province is any row whose parentId matches no id in the table. For example, with rows
        // (1, 0, A) and (2, 1, B), only row 1 is returned, because no row has id 0.
        Cursor cursor = db.rawQuery("SELECT id, parentId, name FROM " + DBUtils.TABLE_NAME
                + " WHERE parentId NOT IN (SELECT id FROM " + DBUtils.TABLE_NAME + ") ORDER BY id", null);
        while (cursor.moveToNext()) {
            Province province = new Province();
            province.id = cursor.getInt(0);
            province.name = cursor.getString(2);
            list.add(province);
        }
        cursor.close();
        return list;
    }

    /**
     * 某省份下的城市
     */
    public List<City> getCityList(int provinceId) {
        List<City> list = new ArrayList<>();
        // A level is not stored; it follows only from the parent chain. Passing a county id here
        // would therefore return its streets as City objects.
        Cursor cursor = queryChildren(provinceId);
        while (cursor.moveToNext()) {
            City city = new City();
            city.id = cursor.getInt(0);
            city.province_id = cursor.getInt(1);
            city.name = cursor.getString(2);
            list.add(city);
        }
        cursor.close();
        return list;
    }

    /**
     * 某城市下的乡镇(区县)
     */
    public List<County> getCountyList(int cityId) {
        List<County> list = new ArrayList<>();
        Cursor cursor = queryChildren(cityId);
        while (cursor.moveToNext()) {
            County county = new County();
            county.id = cursor.getInt(0);
            county.city_id = cursor.getInt(1);
            county.name = cursor.getString(2);
            list.add(county);
        }
        cursor.close();
        return list;
    }

    /**
     * 某乡镇下的街道
     */
    public List<Street> getStreetList(int countyId) {
        List<Street> list = new ArrayList<>();
        Cursor cursor = queryChildren(countyId);
        while (cursor.moveToNext()) {
            Street street = new Street();
            street.id = cursor.getInt(0);
            street.county_id = cursor.getInt(1);
            street.name = cursor.getString(2);
            list.add(street);
        }
        cursor.close();
        return list;
    }

    private Cursor queryChildren(int parentId) {
        // parentId is bound as an argument, not concatenated into the SQL. An id with no children
        // gives an empty cursor and so an empty list.
        return db.rawQuery("SELECT id, parentId, name FROM " + DBUtils.TABLE_NAME
                + " WHERE parentId = ? ORDER BY id", new String[]{String.valueOf(parentId)});
    }
}
