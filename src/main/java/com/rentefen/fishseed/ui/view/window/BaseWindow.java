/*
 * Base for popups built from a subclass layout. The constructor inflates layout(), wraps the
 * result in a full-width PopupWindow whose height comes from getHeight(), and passes the root view
 * to initView. showAtLocation, isShowing and dismiss pass through to that popup.
 */
package com.rentefen.fishseed.ui.view.window;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 从底部弹出的PopupWindow基类：满屏宽，高度由getHeight()给出，内容为layout()的布局。
 * 构造时填充布局并调用initView()，之后用showAtLocation显示、dismiss关闭
 */
public abstract class BaseWindow {

    protected Context context;
    protected LayoutInflater inflater;
    protected PopupWindow window;

    public BaseWindow(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The view is inflated with no parent, so the root's own layout params are dropped; the
        // popup's size comes only from the PopupWindow arguments.
        View view = inflater.inflate(layout(), null, false);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, getHeight());
        // initView runs inside this constructor, before the subclass's own constructor body.
        initView(view);
    }

    /**
     * 在parent所在窗口的底部显示
     */
    public void showAtLocation(View parent) {
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }

    /**
     * 窗口布局id
     */
    protected abstract int layout();

    /**
     * 初始化控件，view为layout()填充出的根布局
     */
    protected abstract void initView(View view);

    /**
     * 窗口高度，像素值或ViewGroup.LayoutParams.MATCH_PARENT/WRAP_CONTENT
     */
    protected abstract int getHeight();
}
