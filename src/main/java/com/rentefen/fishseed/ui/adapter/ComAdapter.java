/*
 * Base for list adapters that hold a List of T. refresh swaps the list and notifies the view;
 * getCount, getItem and getItemId read the list by position; subclasses supply getView. The shared
 * progress dialog is created once per adapter and is set so a touch outside it does not dismiss
 * it.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView适配器基类：数据为data列表，子类只需实现getView。
 * inflater用于填充行布局，progressDialog供行内操作发请求时使用
 */
public abstract class ComAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Starts as an empty list, so getCount is 0 before the first refresh.
     */
    protected List<T> data = new ArrayList<>();
    protected ProgressDialog progressDialog;

    public ComAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 替换为新列表并刷新；保存的是传入列表本身，不复制
     */
    public void refresh(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * 数据条数，列表为null时为0
     */
    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        // Valid only for 0 <= position < getCount(). The matching item id is simply the position.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
