package com.rentefen.fishseed.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 在给定的Context上显示短吐司
 */
public class SimpleToast {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
