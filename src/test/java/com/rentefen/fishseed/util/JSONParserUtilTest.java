/*
 * Checks how JSONParserUtil reads a server answer made of code, msg and data. Code "200" counts as
 * success. Any other code is a failure whose msg is shown as a toast when true is passed, and
 * getJsonStr returns that same msg.
 */
package com.rentefen.fishseed.util;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JSONParserUtilTest {

    @Test
    public void successAnswerIsSuccess() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(JSONParserUtil.isSuccess("{\"code\":\"200\",\"msg\":\"成功\",\"data\":{}}", activity, true));
    }

    @Test
    public void errorAnswerFailsAndShowsItsMsg() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String body = "{\"code\":\"500\",\"msg\":\"手机号已注册\",\"data\":null}";
        assertFalse(JSONParserUtil.isSuccess(body, activity, true));
        // ShadowToast records the text of the latest toast, so the message shown to the user can
        // be checked.
        assertEquals("手机号已注册", ShadowToast.getTextOfLatestToast());
        assertEquals("手机号已注册", JSONParserUtil.getJsonStr(body, false));
    }
}
