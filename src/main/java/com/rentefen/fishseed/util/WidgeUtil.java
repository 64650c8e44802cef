/*
 * Static view-sizing helpers that use the application context: dp/px conversion by display
 * density, status bar and screen height, text width at an sp size, and placing a sized drawable on
 * chosen sides of a TextView.
 */
package com.rentefen.fishseed.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rentefen.fishseed.MyApplication;

public class WidgeUtil {

    /**
     * 设置TextView字体旁的图标
     *
     * @param tv          目标TextView
     * @param drawableRes 图标
     * @param width       宽度
     * @param height      高度
     * @param iconGravity 图标位于四个方位
     */
    public static void setTextViewIcon(TextView tv, int drawableRes, int width, int height, int iconGravity) {
        Drawable iconDrawable = null;
        // A resource id of 0 leaves the drawable null, which clears the sides chosen by
        // iconGravity.
        if (drawableRes != 0) {
            iconDrawable = ContextCompat.getDrawable(MyApplication.getContext(), drawableRes);
            // Bounds must be set because setCompoundDrawables draws with the drawable's own
            // bounds; width and height are given in dp.
            iconDrawable.setBounds(0, 0, dip2px(width), dip2px(height));
        }
        // Values outside 0–4 leave the TextView unchanged.
        switch (iconGravity) {
            case 0://全部
                tv.setCompoundDrawables(iconDrawable, iconDrawable, iconDrawable, iconDrawable);
                break;
            case 1://左
                tv.setCompoundDrawables(iconDrawable, null, null, null);
                break;
            case 2://上
                tv.setCompoundDrawables(null, iconDrawable, null, null);
                break;
            case 3://右
                tv.setCompoundDrawables(null, null, iconDrawable, null);
                break;
            case 4://下
                tv.setCompoundDrawables(null, null, null, iconDrawable);
                break;
        }
    }

    public static int dip2px(float dpValue) {
        final float scale = MyApplication.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel for positive values. Example: 10dp at density
        // 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(float pxValue) {
        final float scale = MyApplication.getContext().getResources().getDisplayMetrics().density;
        // Example: 100px at density 3.0 gives 33.33 + 0.5, truncated to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimen by name; getIdentifier returns 0 when no such resource
        // exists.
        int resourceId = MyApplication.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = MyApplication.getContext().getResources().getDimensionPixelSize(resourceId);
        } else {
            // Fallback of 22dp, which is 66px at density 3.0.
            result = dip2px(22);
        }
        return result;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight() {
        WindowManager windowManager = (WindowManager) MyApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getViewHeight(Context context, View view) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // No fallback here: an identifier of 0 goes straight to getDimensionPixelSize.
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 计算文字在指定字号(sp)下的宽度
     */
    public static float getTextWidth(Context context, String text, int textSize) {
        TextPaint paint = new TextPaint();
        // sp is converted with scaledDensity, which includes the user's font scale. Example: 14sp
        // at scaledDensity 3.0 gives 42px.
        paint.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * textSize);
        return paint.measureText(text);
    }

}
