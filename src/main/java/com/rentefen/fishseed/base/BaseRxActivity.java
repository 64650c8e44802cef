/*
 * Base Activity whose onCreate runs a fixed sequence: initWindow, setContentView with layout(),
 * creation of the shared progress dialog, then initView. Subclasses therefore look up views in
 * initView and can already use progressDialog there.
 */
package com.rentefen.fishseed.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity基类：子类在layout()给出布局，在initView()里查找控件、设置监听。
 * progressDialog为各页面共用的加载框
 */
public abstract class BaseRxActivity extends AppCompatActivity {

    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(layout());
        // Touching outside does not close it; the request callbacks dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        // savedInstanceState is passed through so subclasses can restore state. It is null on a
        // fresh start.
        initView(savedInstanceState);
    }

    /**
     * 设置窗口(如状态栏)，在setContentView之前调用，需要时子类重写
     */
    protected void initWindow() {
    }

    /**
     * 页面布局id
     */
    public abstract int layout();

    /**
     * 初始化控件，在setContentView之后调用
     */
    public abstract void initView(@Nullable Bundle savedInstanceState);
}
