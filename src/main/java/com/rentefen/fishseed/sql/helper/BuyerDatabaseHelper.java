/*
 * Opens the SQLite database "FishSeed.db" at schema version 1 through ORMLite. On first creation
 * it makes tables for the buyer, fish and address bean classes. On upgrade it drops those three
 * tables and rebuilds them, so stored rows are lost. getHelper hands out one shared instance held
 * in a static field, and getDao caches each DAO so repeated lookups reuse the same object.
 */
package com.rentefen.fishseed.sql.helper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.rentefen.fishseed.sql.bean.AddressBean;
import com.rentefen.fishseed.sql.bean.BuyerBean;
import com.rentefen.fishseed.sql.bean.FishBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 作因为数据对象需要操作销毁后手动释放资源，所以本类我们采用单例模式来提供数据库操作对象
 * 数据库帮助类，使用单例模式。 使用Map集合终于所有可能被操作的DAO。
 */
public class BuyerDatabaseHelper extends OrmLiteSqliteOpenHelper {
    //单例
    private static BuyerDatabaseHelper instance;
    /**
     * DAO cache keyed by Class.getSimpleName(), so two entity classes with the same simple name in
     * different packages would share one entry.
     */
    private Map<String, Dao> daos = new HashMap<>();

    /**
     * 构造器
     */
    public BuyerDatabaseHelper(Context context) {
        // Raising this version number makes the framework call onUpgrade on devices holding an
        // older file.
        super(context, "FishSeed.db", null, 1);
    }

    /**
     * 创建数据库，创建需要的表
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // 创建表
            TableUtils.createTable(connectionSource, BuyerBean.class);
            // Tables are created in order, so an exception on one class skips the classes listed
            // after it.
            TableUtils.createTable(connectionSource, FishBean.class);
            TableUtils.createTable(connectionSource, AddressBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * 数据库更新
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        System.out.println("MyDatabaseHelper.onUpgrade oldVersion=" + oldVersion + "  newVersion=" + newVersion);
        try {
            // The true flag ignores drop errors, so a table that does not exist yet does not stop
            // the rebuild.
            TableUtils.dropTable(connectionSource, BuyerBean.class, true);
            TableUtils.dropTable(connectionSource, FishBean.class, true);
            TableUtils.dropTable(connectionSource, AddressBean.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The context given on the first call is the one kept; contexts passed on later calls are
     * ignored once the instance exists.
     */
    public static BuyerDatabaseHelper getHelper(Context context) {
        if (instance == null) {
            synchronized (BuyerDatabaseHelper.class) {
                if (instance == null) {
                    instance = new BuyerDatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    /** 使用Map集合终于所有可能被操作的DAO。可以避免不必要的创建和消耗 **/
    @SuppressWarnings("rawtypes")
    @Override
    public synchronized Dao getDao(Class c) throws SQLException, java.sql.SQLException {
        Dao dao = null;
        String className = c.getSimpleName();

        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        // A missing key and a cached null both fall through to ORMLite's own lookup, whose result
        // is then stored for the next call.
        if (dao == null) {
            dao = super.getDao(c);
            daos.put(className, dao);
        }
        return dao;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void close() {
        super.close();
        for (String key : daos.keySet()) {
            Dao dao = daos.get(key);
        }
    }

}
