/*
 * Base Activity shown as a floating window. onCreate applies a style resource before
 * super.onCreate, then sets the layout from getContentViewId, creates a shared progress dialog and
 * only then calls initView, so subclasses can already use the dialog there. setWindow sizes and
 * places the window relative to the screen.
 */
package com.rentefen.fishseed.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.rentefen.fishseed.R;

/**
 * 对话框式的Activity基类：浮在上一页之上，背后变暗，子类用setWindow设定所占屏幕比例和位置。
 * 子类在getContentViewId()给出布局，在initView()里初始化控件
 */
public abstract class BaseFloatingActivity extends AppCompatActivity {

    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window is created floating.
        setTheme(R.style.BaseFloatingActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        // Created before initView so that subclasses can show it from that method.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        initView(savedInstanceState);
    }

    /**
     * 设置窗口大小和位置：高、宽为屏幕高、宽的比例，gravity为Gravity常量。
     * 例如 setWindow(0.7, 1, Gravity.BOTTOM) 为贴在底部、满宽、高为屏幕70%的窗口
     */
    protected void setWindow(double heightRatio, double widthRatio, int gravity) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The cast truncates: a ratio of 0.7 on a 1920-pixel height gives 1344. The ratios are not
        // range-checked.
        params.height = (int) (metrics.heightPixels * heightRatio);
        params.width = (int) (metrics.widthPixels * widthRatio);
        params.gravity = gravity;
        // The modified attributes only take effect once they are written back here.
        getWindow().setAttributes(params);
    }

    /**
     * 页面布局id
     */
    public abstract int getContentViewId();

    public abstract void initView(Bundle savedInstanceState);
}
