/*
 * Base Fragment that inflates layout() in onCreateView. Once the view exists, it creates a
 * progress dialog and calls initView with the root view. Because the dialog is built in
 * onViewCreated, progressDialog is null before the first view and is a new instance each time the
 * view is recreated.
 */
package com.rentefen.fishseed.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：子类在layout()给出布局，在initView()里查找控件。progressDialog为共用的加载框
 */
public abstract class BaseRxFragment extends Fragment {

    protected ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself. Passing true would add the view twice.
        return inflater.inflate(layout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment's Context is available here because the view only exists while the fragment
        // is attached.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        initView(view, savedInstanceState);
    }

    /**
     * 页面布局id
     */
    protected abstract int layout();

    /**
     * 初始化控件，view为layout()填充出的根布局
     */
    protected abstract void initView(View view, @Nullable Bundle savedInstanceState);
}
