/*
 * Generic RecyclerView adapter that forwards holder creation to initView and binding to bindData,
 * so subclasses write only those two methods. The row count comes straight from mData. After
 * changing that list, the owner has to call one of the adapter's notify methods for the
 * RecyclerView to redraw.
 */
package com.rentefen.fishseed.base;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView适配器基类：子类在initView()创建ViewHolder，在bindData()填充第position行。
 * mData为数据列表(直接引用传入的列表，不复制)，mContext为所在的Activity
 */
public abstract class BaseRecycAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewHolder> {

    protected Activity mContext;
    protected List<T> mData;

    public BaseRecycAdapter(Activity context, List<T> data) {
        this.mContext = context;
        this.mData = data;
    }

    @NonNull
    @Override
    public BaseRecycleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return initView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecycleViewHolder holder, int position) {
        // position is passed first here, the reverse of the framework's own argument order.
        bindData(position, holder);
    }

    /**
     * 行数，列表为null时为0
     */
    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    protected abstract BaseRecycleViewHolder initView(ViewGroup parent, int viewType);

    protected abstract void bindData(int position, BaseRecycleViewHolder holder);
}
