/*
 * Exercises BuyerDao, AddressDao and FishDao through the Robolectric application. Each test
 * inserts rows both one at a time and as a list. It then reads them back by count, by full query
 * and by key, deletes one row by name or phone, and finishes with deleteAll. The tests read
 * deleteAll's return value as the number of rows it removed.
 */
package com.rentefen.fishseed.sql;

import android.content.Context;

import com.rentefen.fishseed.sql.bean.AddressBean;
import com.rentefen.fishseed.sql.bean.BuyerBean;
import com.rentefen.fishseed.sql.bean.FishBean;
import com.rentefen.fishseed.sql.dao.AddressDao;
import com.rentefen.fishseed.sql.dao.BuyerDao;
import com.rentefen.fishseed.sql.dao.FishDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The three DAOs store, find, update and delete rows in the helper's real database. The helper
 * and the DAOs are process-wide singletons, so rows left by earlier tests are still there: each
 * test starts by emptying its table.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /**
     * This is Robolectric's application, and each DAO's getInstance is given it to open the
     * database.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a buyer with a fixed expiry of 3600. Only the name, the token and the login flag
     * differ between calls.
     */
    private static BuyerBean buyer(String name, String token, int isLogin) {
        BuyerBean bean = new BuyerBean();
        bean.setUsername(name);
        bean.setAccess_token(token);
        bean.setExpires_in(3600);
        bean.setIslogin(isLogin);
        return bean;
    }

    @Test
    public void buyerDao() {
        BuyerDao dao = BuyerDao.getInstance(context);
        dao.deleteAll();
        // One buyer goes in through the single-row insert and the other through the list overload,
        // so both insert paths are covered.
        dao.insert(buyer("13800000001", "t1", 0));
        dao.insert(new ArrayList<>(Arrays.asList(buyer("13800000002", "t2", 1))));
        assertTrue(dao.queryUser("13800000001"));
        // queryUserLogin returns the stored islogin flag, which is 0 for the first buyer.
        assertEquals(0, dao.queryUserLogin("13800000001"));

        // update copies the token fields and the login flag onto the row with that name
        dao.update("13800000001", buyer("ignored", "t1b", 1));
        // queryAll().get(0) is taken to be the first inserted row. The name check shows that
        // update kept the username instead of copying "ignored" from the bean.
        BuyerBean stored = dao.queryAll().get(0);
        assertEquals("13800000001", stored.getUsername());
        assertEquals("t1b", stored.getAccess_token());
        // The flag is now 1, taken from the bean given to update.
        assertEquals(1, dao.queryUserLogin("13800000001"));
        dao.updateIsLogin("13800000001", 0);
        assertEquals(0, dao.queryUserLogin("13800000001"));
        // queryId looks the row up by the id that queryAll returned. The token written by update
        // is still there after updateIsLogin, which changes only the flag.
        assertEquals("t1b", dao.queryId(stored.getId()).get(0).getAccess_token());

        dao.delete("13800000001");
        assertFalse(dao.queryUser("13800000001"));
        // Only the second buyer is left.
        assertEquals(1, dao.queryCount());
        // deleteAll returns how many rows it removed, which here is the single remaining row.
        assertEquals(1, dao.deleteAll());
        assertEquals(0, dao.queryCount());
    }

    @Test
    public void addressDao() {
        AddressDao dao = AddressDao.getInstance(context);
        dao.deleteAll();
        AddressBean a = new AddressBean();
        a.setPhone("13900000001");
        AddressBean b = new AddressBean();
        b.setPhone("13900000002");
        dao.insert(a);
        // Both insert overloads are used again, so the count of 2 covers each of them.
        dao.insert(new ArrayList<>(Arrays.asList(b)));
        assertEquals(2, dao.queryCount());

        // delete matches on the phone value and removes only that row.
        dao.delete("13900000001");
        assertEquals(1, dao.queryAll().size());
        assertEquals("13900000002", dao.queryAll().get(0).getPhone());
        assertEquals(1, dao.deleteAll());
        assertEquals(0, dao.queryCount());
    }

    @Test
    public void fishDao() {
        FishDao dao = FishDao.getInstance(context);
        dao.deleteAll();
        FishBean a = new FishBean();
        a.setPhone("13700000001");
        FishBean b = new FishBean();
        b.setPhone("13700000002");
        // Both fish rows go in through the list overload in one call.
        dao.insert(new ArrayList<>(Arrays.asList(a, b)));
        assertEquals(2, dao.queryCount());

        // Deleting the second phone leaves the first, and the next line reads that row back.
        dao.delete("13700000002");
        assertEquals(1, dao.queryAll().size());
        assertEquals("13700000001", dao.queryAll().get(0).getPhone());
        assertEquals(1, dao.deleteAll());
        assertEquals(0, dao.queryCount());
    }
}
