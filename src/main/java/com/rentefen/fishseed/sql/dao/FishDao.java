/*
 * Singleton ORMLite data-access object for FishBean rows, with its Dao looked up once through
 * BuyerDatabaseHelper.getHelper. After getInstance, callers can insert rows singly or as a list,
 * remove rows by phone, empty the table, count rows or read them all. Each method catches and
 * prints SQLException instead of throwing it, so a failure reads as -1 from deleteAll, 0 from
 * queryCount or null from queryAll.
 */
package com.rentefen.fishseed.sql.dao;

import android.content.Context;

import com.rentefen.fishseed.sql.bean.FishBean;
import com.rentefen.fishseed.sql.helper.BuyerDatabaseHelper;
import com.rentefen.fishseed.sql.impl.FishDataImpl;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 鱼鱼信息
 */

public class FishDao implements FishDataImpl {

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static FishDao instance;
    // ormlite核心类
    private Dao<FishBean, Integer> dao;
    // ormlite核心辅助类
    private BuyerDatabaseHelper mHelper;

    private Context mContext;

    /**
     * Runs only through getInstance here; it stores the helper and the FishBean Dao for every
     * later call.
     */
    protected FishDao(Context context) {
        this.mContext = context;
        try {
            mHelper = BuyerDatabaseHelper.getHelper(mContext);
            dao = mHelper.getDao(FishBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call builds the instance under a class lock; later calls return it and ignore
     * their Context argument.
     */
    public static FishDao getInstance(Context context) {
        if (instance == null) {
            synchronized (FishDao.class) {
                if (instance == null) {
                    instance = new FishDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * Data Create
     */
    @Override
    public void insert(ArrayList<FishBean> list) {
        try {
            dao.create(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insert(FishBean bean) {
        try {
            dao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Data Delete
     */
    @Override
    public void delete(String phone){
        try {
            // Gathers every row whose phone column equals phone and deletes them one by one, so no
            // match means no change.
            ArrayList<FishBean> books = (ArrayList<FishBean>) dao.queryForEq("phone", phone);
            if (null != books) {
                for (FishBean book: books) {
                    dao.delete(book);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int deleteAll() {
        int code = -1;
        try {
            // With no where clause the DeleteBuilder removes every row; the row count is returned,
            // or -1 if it throws.
            code = dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Data Select
     */
    @Override
    public long queryCount() {
        long count = 0L;
        try {
            // Counts every row, or leaves 0 when the query fails.
            count = dao.queryBuilder().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public ArrayList<FishBean> queryAll() {
        ArrayList<FishBean> list = null;
        try {
            // Both paths return this list, which is null only after an exception.
            list = (ArrayList<FishBean>) dao.queryForAll();
            if (list != null) {
                return list;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Deletes the entire named database file via the Context, not only the fish table, and reports
     * Android's result.
     */
    public boolean delteDatabases(Context context, String name) {
        return context.deleteDatabase(name);
    }
}
