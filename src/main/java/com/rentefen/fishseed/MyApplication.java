/*
 * Keeps a static reference to the running Application so code with no Activity at hand can still
 * reach a Context. It also reads the screen size from the current display metrics on each call.
 * The reference is set in onCreate, so getInstance and getContext return null until that has run.
 */
package com.rentefen.fishseed;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，提供全局Context和屏幕尺寸
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned once per process; every later call to getInstance or getContext returns this
        // same object.
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 全局Context，供没有Activity可用的工具类和网络层使用
     */
    public static Context getContext() {
        return instance;
    }

    /**
     * 屏幕宽度(px)，每次调用时读取，横竖屏切换后仍然准确
     */
    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }
}
