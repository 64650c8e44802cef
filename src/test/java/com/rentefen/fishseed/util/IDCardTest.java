package com.rentefen.fishseed.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.ParseException;

/**
 * The identity number check that the personal and agent certification forms run before they
 * submit.
 */
public class IDCardTest {

    @Test
    public void acceptsOnlyEighteenCharactersWithAPastBirthDateAndTheRightCheckDigit() throws ParseException {
        assertTrue(IDCard.IDCardValidate("11010519491231002X"));
        assertFalse(IDCard.IDCardValidate("110105194912310021"));
        assertFalse(IDCard.IDCardValidate("11010519491231002"));
        // 2099-01-01 with a matching check digit: only the date makes it invalid.
        assertFalse(IDCard.IDCardValidate("330521209901010015"));
    }

    @Test(expected = ParseException.class)
    public void impossibleBirthDateThrows() throws ParseException {
        // February 31; the callers catch the ParseException and leave the field as it is.
        IDCard.IDCardValidate("110105194902310026");
    }
}
