/*
 * Null-tolerant equality and ordering helpers, plus converters that box or unbox long and int
 * arrays element by element. Each converter allocates a new array of the same length and copies
 * every slot.
 */
package com.rentefen.fishseed.util;

public class ObjectUtils {

    /**
     * 判断两个对象是否相等
     */
    public static boolean isEquals(Object source, Object object) {
        // True for the same reference, including two nulls; a null source with a non-null object
        // gives false.
        return source == object || source != null && source.equals(object);
    }

    /**
     * base -> Object
     */
    public static Long[] transformLongArray(long[] source) {
        Long[] object = new Long[source.length];
        for (int i = 0; i < source.length; i++) {
            object[i] = source[i];
        }
        return object;
    }

    /**
     * Object -> base
     */
    public static long[] transformLongArray(Long[] source) {
        long[] object = new long[source.length];
        for (int i = 0; i < source.length; i++) {
            // Unboxing a null element throws NullPointerException.
            object[i] = source[i];
        }
        return object;
    }

    /**
     * base -> Object
     */
    public static Integer[] transformIntArray(int[] source) {
        Integer[] object = new Integer[source.length];
        for (int i = 0; i < source.length; i++) {
            object[i] = source[i];
        }
        return object;
    }

    /**
     * Object -> base
     */
    public static int[] transformIntArray(Integer[] source) {
        int[] object = new int[source.length];
        for (int i = 0; i < source.length; i++) {
            // Unboxing a null element throws NullPointerException.
            object[i] = source[i];
        }
        return object;
    }

    /**
     * 将null当做最小值处理
     *
     * @return 如果lhs > rhs返回1，如果lhs < rhs返回-1，lhs = rhs返回0
     */
    public static <V> int compare(V lhs, V rhs) {
        // null sorts first, e.g. compare(null, 5) is -1 and compare(null, null) is 0.
        if (lhs == null) {
            return rhs == null ? 0 : -1;
        } else {
            if (rhs == null) {
                return 1;
            } else {
                // The result is whatever compareTo returns, so only its sign is dependable; a
                // non-Comparable lhs throws ClassCastException.
                return ((Comparable) lhs).compareTo(rhs);
            }
        }
    }
}
