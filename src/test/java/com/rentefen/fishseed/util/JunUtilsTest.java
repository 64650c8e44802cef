/*
 * Each check returns false on bad input. jugueName and jugueCode also show a toast naming the
 * problem, which the tests read through ShadowToast. juguePassWord takes no context and only
 * returns its result.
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

/** The input checks of the login, registration, password and phone forms. */
@RunWith(RobolectricTestRunner.class)
public class JunUtilsTest {

    @Test
    public void anAccountIsAMainlandMobileNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(JunUtils.jugueName("", activity));
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // The rejected numbers are 10 digits, 12 digits, a number starting with 12, and one
        // containing a letter.
        for (String wrong : new String[]{"1380013800", "138001380001", "12800138000", "1380013800a"}) {
            // Clearing the recorded toast means each wrong number has to show its own message, not
            // one left from the previous pass.
            ShadowToast.reset();
            assertFalse(wrong, JunUtils.jugueName(wrong, activity));
            assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(JunUtils.jugueName("13800138000", activity));
        // A number starting with 199 is accepted as well.
        assertTrue(JunUtils.jugueName("19912345678", activity));
    }

    @Test
    public void aVerifyCodeHasSixCharacters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(JunUtils.jugueCode("", activity));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(JunUtils.jugueCode("12345", activity));
        assertEquals("验证码长度不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(JunUtils.jugueCode("1234567", activity));
        // The leading zero is kept because the code is checked as a string of six characters, not
        // as a number.
        assertTrue(JunUtils.jugueCode("012345", activity));
    }

    @Test
    public void aPasswordHasSixToTwentyLettersDigitsDotsOrAts() {
        // Both ends of the range are accepted, 6 and 20 characters, and a password made only of
        // dots passes.
        for (String good : new String[]{"abc123", "fish.2024@home", "ABCDEFGHIJ0123456789", "......"}) {
            assertTrue(good, JunUtils.juguePassWord(good));
        }
        // Rejected in order: 5 characters, 21 characters, a space, Chinese characters, an
        // underscore and the empty string.
        for (String bad : new String[]{"abc12", "ABCDEFGHIJ0123456789x", "fish 123", "鱼苗fish123", "fish_123", ""}) {
            assertFalse(bad, JunUtils.juguePassWord(bad));
        }
    }
}
