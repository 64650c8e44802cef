/*
 * Sends debug-level messages to Android's Log only while GlobalParams.isDebug is true.
 */
package com.rentefen.fishseed.library.utils;

import android.util.Log;

/**
 * 日志工具，只在调试模式下输出
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        if (GlobalParams.isDebug) {
            Log.d(tag, msg);
        }
    }
}
