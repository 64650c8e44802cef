/*
 * Singleton ORMLite data-access object for BuyerBean login records, most of them matched by the
 * username column. Like the address and fish DAOs, it gets its Dao from
 * BuyerDatabaseHelper.getHelper when getInstance first builds it. Callers can create rows, refresh
 * a user's token fields or login flag, run generic column updates, delete, count or look rows up.
 * Every SQLException is caught and printed, so a failed call looks like a default result: -1, 0,
 * 1, false or null, depending on the method.
 */
package com.rentefen.fishseed.sql.dao;

import android.content.Context;

import com.rentefen.fishseed.sql.bean.BuyerBean;
import com.rentefen.fishseed.sql.helper.BuyerDatabaseHelper;
import com.rentefen.fishseed.sql.impl.BuyerDataImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 买家登录信息
 */

public class BuyerDao implements BuyerDataImpl {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static BuyerDao instance;
    // ormlite核心类
    private Dao<BuyerBean, Integer> dao;
    // ormlite核心辅助类
    private BuyerDatabaseHelper mHelper;

    private Context mContext;

    /**
     * Looks up the BuyerBean Dao once; every later method works through this dao field.
     */
    protected BuyerDao(Context context) {
        this.mContext = context;
        try {
            mHelper = BuyerDatabaseHelper.getHelper(mContext);
            dao = mHelper.getDao(BuyerBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking creates the instance on the first call only; the Context given on
     * later calls is not used.
     */
    public static BuyerDao getInstance(Context context) {
        if (instance == null) {
            synchronized (BuyerDao.class) {
                if (instance == null) {
                    instance = new BuyerDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * Data Create
     */
    @Override
    public void insert(ArrayList<BuyerBean> list) {
        try {
            dao.create(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insert(BuyerBean bean) {
        try {
            dao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Data Update
     *
     ************* 根据需要特设的 *************/
    @Override
    public void update(String name, BuyerBean bean) {
        try {
            // Each row with this username gets the seven token and login fields copied from bean
            // and is written back, while its other columns keep their stored values.
            List<BuyerBean> books = (List<BuyerBean>) dao.queryForEq("username", name);
            if (null != books) {
                for (BuyerBean book: books) {
                    book.setAccess_token(bean.getAccess_token());
                    book.setToken_type(bean.getToken_type());
                    book.setRefresh_token(bean.getRefresh_token());
                    book.setExpires_in(bean.getExpires_in());
                    book.setScope(bean.getScope());
                    book.setJti(bean.getJti());
                    book.setIslogin(bean.getIslogin());
                    dao.update(book);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateIsLogin(String name, int isLogin) {
        try {
            // Changes only the islogin field, setting it on every row with this username, for
            // example 1 or 0.
            List<BuyerBean> books = (List<BuyerBean>) dao.queryForEq("username", name);
            if (null != books) {
                for (BuyerBean book: books) {
                    book.setIslogin(isLogin);
                    dao.update(book);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Data Update
     *
     ************* 根据需要特设的 *************/
    @Override
    public void update2(final String key, final String value){
        try {
            UpdateBuilder updateBuilder = dao.updateBuilder();
            // No where clause is added, so the key column is set to value in every row of the
            // table.
            updateBuilder.updateColumnValue(key, value).update(); // key = value
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Data Update
     *
     ************* 根据需要特设的 *************/
    @Override
    public void update3(final String whereKey, final String whereValue,final String key, final String value){
        try {
            // 值以参数绑定，列名只能拼接
            String sql = "update Book set "+key+"= ? where "+whereKey+"= ?";
            System.out.println("MyDataDao.update3 sql=" + sql);
            // The first placeholder binds value and the second binds whereValue, matching their
            // order in the SQL string.
            dao.updateRaw(sql, value, whereValue); // key = value
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Data Delete
     */
    @Override
    public void delete(String name){
        try {
            // Deletes every row whose username equals name, one at a time; zero matches delete
            // nothing.
            List<BuyerBean> books = (List<BuyerBean>) dao.queryForEq("username", name);
            if (null != books) {
                for (BuyerBean book: books) {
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
            // With no where clause the DeleteBuilder empties the table; the returned count
            // replaces -1 only on success.
            code = dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Data Select
     *
     ************* 根据需要特设的 *************/
    @Override
    public ArrayList<String> queryPrice(final String key){
        ArrayList<String> list = null;
        try {
            List<BuyerBean> beans = dao.queryForEq("username", key);
            if (null != beans) {
                list = new ArrayList<>();
                for (BuyerBean bean: beans) {
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public int queryAuthor(String name, String isLogin){
        List<BuyerBean> list;
        try {
            list = dao.queryBuilder().where().eq("username", name).and().eq("islogin",isLogin).query();
            if (null != list) {
                for (BuyerBean bean: list) {
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int queryUserLogin(String key) {
        // Starts at 1, so a missing user or a failed query both report 1.
        int count = 1;
        try {
            List<BuyerBean> list = dao.queryBuilder().where().eq("username",key).query();
            if (null != list) {
                for (BuyerBean bean: list) {
                    // With several rows for one username, the last row's islogin is the value that
                    // gets returned.
                    count = bean.getIslogin();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public boolean queryUser(String key){
        List<BuyerBean> list;
        try {
            list = dao.queryBuilder().where().eq("username",key).query();
            // Returns true only for exactly one match, so zero rows or a duplicated username both
            // give false.
            if (null != list && list.size() == 1) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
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
    public ArrayList<BuyerBean> queryId(int id) {
        ArrayList<BuyerBean> list = null;
        try {
            // A found row comes back in a one-element list; an unknown id or a failure gives null,
            // not an empty list.
            BuyerBean bean = dao.queryForId(id);
            if (null != bean) {
                list = new ArrayList<>();
                list.add(bean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public ArrayList<BuyerBean> queryAll() {
        ArrayList<BuyerBean> list = null;
        try {
            // Both branches return the same list, which is null only when the query throws.
            list = (ArrayList<BuyerBean>) dao.queryForAll();
            if (list != null) {
                return list;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Removes the whole named database file through the Context, not just the buyer table, and
     * returns whether Android deleted it.
     */
    public boolean delteDatabases(Context context, String name) {
        return context.deleteDatabase(name);
    }
}
