package com.rentefen.fishseed.library.utils;

/**
 * 项目中会常用到的一些配置
 */

public class GlobalParams {
    /**项目的调试模式*/
    public static boolean isDebug = true;

}
