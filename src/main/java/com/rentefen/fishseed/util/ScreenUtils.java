package com.rentefen.fishseed.util;

import com.rentefen.fishseed.MyApplication;

/**
 * 屏幕单位换算
 */
public class ScreenUtils {

    /**
     * dp转px，四舍五入，例如密度为2时 7dp 得 14px
     */
    public static int dip2px(float dpValue) {
        final float scale = MyApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
