/*
 * Parses numbers from text and returns 0 for blank input, as judged by StringUtils.isBlank;
 * non-blank text that is not a number still throws NumberFormatException.
 */
package com.rentefen.fishseed.util;

/**
 * 解析器帮助性方法
 *
 */
public class ParserHelper {
    public static double parseDouble(final String value) {
        if(StringUtils.isBlank(value)) {
            return 0;
        }

        return Double.parseDouble(value);
    }

    public static float parseFloat(final String value) {
        if(StringUtils.isBlank(value)) {
            return 0;
        }
        return Float.parseFloat(value);
    }

    public static int parseInt(final String value) {
        if(StringUtils.isBlank(value)) {
            return 0;
        }
        return Integer.parseInt(value);
    }
}
