package com.rentefen.fishseed.util;

import java.util.Collection;

/**
 * 集合判空
 */
public class ListUtils {

    /**
     * null或没有元素时为true
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
