/*
 * Drives StringModel's user-info query against the server that Device starts. It runs the query
 * first with a buyer saved through MyUtils.setUserMsg and then with the saved user cleared, and
 * checks what the server answers in each case.
 */
package com.rentefen.fishseed.api;

import android.app.Application;

import com.rentefen.fishseed.Device;
import com.rentefen.fishseed.sql.bean.BuyerBean;
import com.rentefen.fishseed.util.MyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

/** Every call carries the stored token as "bearer <token>" in the Authorization header, and none once logged out. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitStringHelperTest {

    @Test
    public void callsCarryTheStoredTokenWhileLoggedIn() throws Exception {
        Device d = new Device();
        Application app = RuntimeEnvironment.getApplication();
        BuyerBean buyer = new BuyerBean();
        buyer.setUsername(Device.BUYER_PHONE);
        // The token comes from the server's own login of user 10002, so the query is answered for
        // that user and its body carries that user's real name.
        buyer.setAccess_token(d.server().state().login(d.server().state().find("users", "id", "10002")));
        buyer.setIslogin(0);
        MyUtils.setUserMsg(app, buyer);
        Response<String> answer = StringModel.getInstance().qurryUserMsg().execute();
        assertThat(answer.body(), containsString("\"realName\":\"李志强\""));

        // Saving null drops the stored user, and the same query then gets HTTP 401 rather than a
        // body.
        MyUtils.setUserMsg(app, null);
        assertEquals(401, StringModel.getInstance().qurryUserMsg().execute().code());
    }
}
