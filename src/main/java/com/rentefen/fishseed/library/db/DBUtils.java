/*
 * Creates the address table when the database is first made and hands out one shared writable
 * SQLiteDatabase. getDBInstance keeps the handle and its context in static fields. It opens a new
 * handle when the old one is null, closed, or was opened for another application context. The
 * table has an integer primary key id, an integer parentId and a text name.
 */
package com.rentefen.fishseed.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 地址数据库：一张地区表，每行是一个省、市、县或街道，以parentId挂在上一级下
 */
public class DBUtils extends SQLiteOpenHelper {

    public static final String DB_NAME = "address.db";
    public static final String TABLE_NAME = "address_dict";
    public static final String ID = "id";
    public static final String PARENT_ID = "parentId";
    public static final String NAME = "name";

    private static SQLiteDatabase db;
    private static Context dbContext;

    private DBUtils(Context context) {
        super(context, DB_NAME, null, 1);
    }

    /**
     * 打开(第一次时创建)地址数据库。同一个应用内只打开一次。
     */
    public static synchronized SQLiteDatabase getDBInstance(Context context) {
        // The method is synchronized on the class, so concurrent first calls open the database
        // once. Comparing application contexts lets every activity of one app share a single
        // handle.
        Context appContext = context.getApplicationContext();
        if (db == null || !db.isOpen() || dbContext != appContext) {
            db = new DBUtils(appContext).getWritableDatabase();
            dbContext = appContext;
        }
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY, "
                + PARENT_ID + " INTEGER, " + NAME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
