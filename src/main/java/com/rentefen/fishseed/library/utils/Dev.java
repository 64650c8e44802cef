/*
 * Converts dp values to whole pixels using the screen density.
 */
package com.rentefen.fishseed.library.utils;

import android.content.Context;

/**
 * 笔记：包含常用转换工具类
 */
public class Dev {

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds up, so 1.5 dp at density 1.5 gives 2.25 and then 3.
        return (int) Math.ceil(dp * scale);
    }
}
