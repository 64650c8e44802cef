/*
 * Every call goes through Robolectric's application, so what one call stores is read back by the
 * next within a test. Each test ends by storing null and then checks the values that clearing
 * leaves behind.
 */
package com.rentefen.fishseed.util;

import android.app.Application;

import com.google.gson.Gson;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.sql.bean.BuyerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The logged-in user as MyUtils stores it: the token and login flag, the profile, the password hash. */
@RunWith(RobolectricTestRunner.class)
public class MyUtilsTest {

    @Test
    public void theTokenCountsOnlyWhileTheUserIsLoggedIn() {
        Application app = RuntimeEnvironment.getApplication();
        // No user has been stored yet at this point.
        assertFalse(MyUtils.isUserLogin(app));
        BuyerBean buyer = new BuyerBean();
        buyer.setUsername("13800138000");
        buyer.setAccess_token("t-1");
        buyer.setIslogin(1);
        MyUtils.setUserMsg(app, buyer);
        // With islogin set to 1, isUserLogin is false and getToken is empty, so 1 is not the value
        // that counts as logged in.
        assertFalse(MyUtils.isUserLogin(app));
        assertEquals("", MyUtils.getToken(app));

        buyer.setIslogin(0);
        MyUtils.setUserMsg(app, buyer);
        // With islogin 0, the same buyer counts as logged in, and its token and name are returned.
        assertTrue(MyUtils.isUserLogin(app));
        assertEquals("t-1", MyUtils.getToken(app));
        assertEquals("13800138000", MyUtils.querryLoginUserNAME(app));

        MyUtils.setUserMsg(app, null);
        // Storing null logs the user out, so isUserLogin turns false and the token turns empty.
        assertFalse(MyUtils.isUserLogin(app));
        assertEquals("", MyUtils.getToken(app));
    }

    @Test
    public void theProfileIsStoredAndCleared() {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo info = new Gson().fromJson("{\"code\":\"200\",\"data\":{\"content\":{\"id\":\"10001\",\"realName\":\"王建国\","
                + "\"phone\":\"13800138000\",\"personalCertification\":\"1\",\"companyCertification\":\"\","
                + "\"cardPic\":[{\"resourceId\":\"7\",\"picName\":\"front.jpg\",\"function\":\"0\"},"
                + "{\"resourceId\":\"8\",\"picName\":\"back.jpg\",\"function\":\"1\"}]}}}", UserInfo.class);
        // The profile is stored through both calls with the same answer, and it is cleared the
        // same way below.
        MyUtils.saveUserInfo(app, info);
        MyUtils.setUserDefalut(app, info);
        assertEquals("10001", MyUtils.getUserId(app));
        assertEquals("王建国", MyUtils.getRealName(app));
        // A personalCertification of "1" reads back as 1, while the empty companyCertification
        // reads back as -1.
        assertEquals(1, MyUtils.getPersonalCertification(app));
        assertEquals(-1, MyUtils.getCompanyCertification(app));
        // isCertified maps each certification name to the same numbers that the getters return.
        assertEquals(Integer.valueOf(1), MyUtils.isCertified(app).get("personalCertification"));
        // The picName of the second cardPic entry is stored under cardPic2Name.
        assertEquals("back.jpg", MyUtils.getUserInfoSp(app).getString("cardPic2Name", ""));

        MyUtils.saveUserInfo(app, null);
        MyUtils.setUserDefalut(app, null);
        assertEquals("", MyUtils.getUserId(app));
        // After clearing, the id is empty and the certification goes back to -1.
        assertEquals(-1, MyUtils.getPersonalCertification(app));
        assertEquals(Integer.valueOf(-1), MyUtils.isCertified(app).get("personalCertification"));
    }

    @Test
    public void passwordsAreSentAsUppercaseMd5() {
        // md5 gives the digest as 32 uppercase hex characters, and getMD5 must give the same
        // string.
        assertEquals("5E7185365FA4B3A3DA7088F9F287D0BF", MyUtils.md5("fish123"));
        assertEquals(MyUtils.md5("fish123"), MyUtils.getMD5("fish123"));
        // An empty input gives an empty string, not the digest of no bytes.
        assertEquals("", MyUtils.md5(""));
    }
}
