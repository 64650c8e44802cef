package com.rentefen.fishseed.util;

/**
 * 屏幕单位换算
 */
public class ScreenUtils {

    /**
     * dp转px，同WidgeUtil.dip2px
     */
    public static int dip2px(float dpValue) {
        return WidgeUtil.dip2px(dpValue);
    }
}
