package com.rentefen.fishseed.util;

import android.widget.Toast;

import com.rentefen.fishseed.MyApplication;

/**
 * 吐司工具，用应用的Context显示，不需要传入Activity
 */
public class ToastUtil {

    public static void showShortToast(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
