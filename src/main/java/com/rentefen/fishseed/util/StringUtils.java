package com.rentefen.fishseed.util;

/**
 * 字符串判空
 */
public class StringUtils {

    /**
     * null、空串或只有空白字符时为true，例如 null、""、"  " 都是空白
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
