/*
 * Singleton ORMLite data-access object for AddressBean rows, which gets its Dao from
 * BuyerDatabaseHelper.getHelper when it is built. Callers obtain it through getInstance and then
 * insert, delete by phone, clear, count or list rows. SQLExceptions are caught and printed inside
 * each method, so a failed call shows up only as a default result: -1 from deleteAll, 0 from
 * queryCount, null from queryAll.
 */
package com.rentefen.fishseed.sql.dao;

import android.content.Context;

import com.rentefen.fishseed.sql.bean.AddressBean;
import com.rentefen.fishseed.sql.helper.BuyerDatabaseHelper;
import com.rentefen.fishseed.sql.impl.AddressDataImpl;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;

public class AddressDao implements AddressDataImpl {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static AddressDao instance;
    // ormlite核心类
    private Dao<AddressBean, Integer> dao;
    // ormlite核心辅助类
    private BuyerDatabaseHelper mHelper;

    private Context mContext;

    /**
     * Called from getInstance; it looks up the AddressBean Dao once and keeps it with the helper
     * for all later calls.
     */
    protected AddressDao(Context context) {
        this.mContext = context;
        try {
            mHelper = BuyerDatabaseHelper.getHelper(mContext);
            dao = mHelper.getDao(AddressBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking builds the instance on the first call only; the Context passed on
     * later calls is not used.
     */
    public static AddressDao getInstance(Context context) {
        if (instance == null) {
            synchronized (AddressDao.class) {
                if (instance == null) {
                    instance = new AddressDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * Data Create
     */
    @Override
    public void insert(ArrayList<AddressBean> list) {
        try {
            dao.create(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insert(AddressBean bean) {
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
            // Loads every row whose phone column equals phone, then deletes the rows one at a
            // time; if nothing matches, nothing is deleted.
            ArrayList<AddressBean> books = (ArrayList<AddressBean>) dao.queryForEq("phone", phone);
            if (null != books) {
                for (AddressBean book: books) {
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
            // A DeleteBuilder with no where clause clears the whole table; its returned row count
            // replaces -1 only when no exception occurs.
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
            // Counts every row; the result stays 0 if the query throws.
            count = dao.queryBuilder().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public ArrayList<AddressBean> queryAll() {
        ArrayList<AddressBean> list = null;
        try {
            // Both branches return the same list, which is null only when the query throws.
            list = (ArrayList<AddressBean>) dao.queryForAll();
            if (list != null) {
                return list;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Removes the whole named database file through the Context, not just this table, and returns
     * Android's success flag.
     */
    public boolean delteDatabases(Context context, String name) {
        return context.deleteDatabase(name);
    }
}
