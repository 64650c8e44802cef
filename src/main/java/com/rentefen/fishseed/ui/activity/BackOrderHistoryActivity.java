/*
 * Lists the refund requests of one order, whose number comes from the launching Intent, in a
 * RecyclerView with pull-to-refresh and load-more. Every load goes through loadData. It shows the
 * base class's progress dialog and requests the refunds for the order number. In the callback it
 * either replaces or appends to mData, then toggles the empty view. The pullOrload field, set by
 * onRefresh and onLoadMore, tells the callback which XRefreshView animation to stop. onResume
 * reloads when a stored preference flag asks for it.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.bean.OrderReturnIsNull;
import com.rentefen.fishseed.ui.adapter.MyBackOrderHistoryListAdapter;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 退款历史
 */

public class BackOrderHistoryActivity extends BaseRxActivity implements View.OnClickListener, XRefreshView.XRefreshViewListener{

    /**
     * 返回
     */
    private ImageView mIvBack;
    /**
     * 退款历史
     */
    private TextView mTvTitle;
    /**
     * xrefreshview
     */
    private XRefreshView mXrefreshview;
    /**
     * 退款历史列表
     */
    private RecyclerView mRecyc;
    /**
     * 当没有数据是显示
     */
    private LinearLayout mLlEmpty;
    /**
     * 空列表信息
     */
    private TextView mTvEmptyList;


    /**
     * 跳转到退款历史
     * @param context
     * @param orderNo
     */
    public static void startActivity(@NonNull Context context, String orderNo) {
        // The extra key "orderNo" must match the one initView reads.
        Intent intent = new Intent(context, BackOrderHistoryActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Left empty because pull-down refresh is handled by the onRefresh(boolean) overload further
     * down.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onRelease(float direction) {

    }


    private MyBackOrderHistoryListAdapter mAdapter;
    /**
     * loadData clears and fills this list in place and then notifies the adapter that was
     * constructed with it.
     */
    private List<OrderReturnIsNull.Data.Content> mData = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * 当前页数
     */
    private int mPageCurrent = 1;
    /**
     * 1是下拉刷新，2是上拉加载更多
     */
    private int pullOrload = 1;
    /**
     * 最大页数
     */
    private int pageCount = 1;
    private String orderNo;

    /**
     * 加载布局资源文件
     *
     * @return 布局
     */
    @Override
    public int layout() {
        return R.layout.activity_back_order_history;
    }

    /**
     * 初始化控件
     *
     * @param savedInstanceState 界面重建的的时候进行数据保存
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mIvBack = ((ImageView) findViewById(R.id.iv_back));
        mTvTitle = ((TextView) findViewById(R.id.tv_title));
        mIvBack.setOnClickListener(this);
        mTvTitle.setText("退款历史");
        mXrefreshview = ((XRefreshView) findViewById(R.id.xrefreshview));
        mRecyc = ((RecyclerView) findViewById(R.id.recyc));
        mLlEmpty = ((LinearLayout) findViewById(R.id.ll_empty));
        mTvEmptyList = ((TextView) findViewById(R.id.tv_empty_list));
        mAdapter = new MyBackOrderHistoryListAdapter(this, mData);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);
        mXrefreshview.setXRefreshViewListener(this);
        //设置下拉刷新的时间长度
        mXrefreshview.setPinnedTime(1000);
        //设置加载更多是否可用
        mXrefreshview.setPullLoadEnable(true);
        //设置刷新过程中Header是否可以左右移动
        mXrefreshview.setMoveForHorizontal(true);
        //设置是否自动加载更多
        mXrefreshview.setAutoLoadMore(true);
        //设置当数据加载完成是否隐藏footView
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);
        // orderNo stays null when the Intent carries no such extra, and that null is what the
        // request sends.
        if (getIntent() != null) {
            orderNo = getIntent().getStringExtra("orderNo");
        }
        // The first load replaces the list; pullOrload starts at 1, so its callback stops the
        // refresh header.
        loadData(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reads and then resets the flag, so one request to refresh causes one reload and later
        // resumes find it false.
        if (SpUtil.get(BackOrderHistoryActivity.this, "is_refersh_order_back_history", false)) {
            loadData(true);
            SpUtil.put(BackOrderHistoryActivity.this, "is_refersh_order_back_history", false);
        }
    }


    /**
     * 退款历史
     */
    private void loadData(final boolean isFirst) {
        // The dialog is shown only when not already showing, so overlapping loads share one dialog
        // and the first reply to arrive dismisses it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");

        StringModel.getInstance().orderReturnByNo(MyUtils.getToken(this), orderNo).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String res = response.body();
                // A replacing load clears the list as soon as any reply arrives, before the HTTP
                // status is checked.
                if (isFirst) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                }

                // pullOrload holds whatever onRefresh or onLoadMore last set, even for loads
                // started from initView or onResume. After a refresh, setLoadComplete(false)
                // resets the footer so load-more can trigger again.
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    mXrefreshview.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                if (response.isSuccessful()) {
                    if (JSONParserUtil.isSuccess(response.body(), BackOrderHistoryActivity.this, true)) {
                        OrderReturnIsNull dataList = new Gson().fromJson(res, OrderReturnIsNull.class);
                        // Null data, null content and an empty page are treated alike. The empty
                        // view appears only when mData is also empty, so an empty appended page
                        // keeps the rows already shown.
                        if (dataList.getData() == null || dataList.getData().getContent() == null || dataList.getData().getContent().size() == 0) {
                            if (mData.size() == 0) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mTvEmptyList.setText(getString(R.string.no_data));
                            }
                        } else {
                            mLlEmpty.setVisibility(View.GONE);
                            mData.addAll(dataList.getData().getContent());
                        }
                        mAdapter.notifyDataSetChanged();
                    }else {
                        mLlEmpty.setVisibility(View.VISIBLE);
                        String msg = JSONParserUtil.getJsonStr(response.body(), false);
                        if(TextUtils.isEmpty(msg)||TextUtils.equals(msg, "null")){
                            mTvEmptyList.setText(getString(R.string.request_exception));
                        }else {
                            mTvEmptyList.setText(msg);
                        }

                    }
                } else {
                    // An HTTP error only shows a toast. The empty view keeps its current state; a
                    // replacing load has already emptied the list above.
                    ToastUtil.showShortToast("退款历史响应码：" + response.code());
                }

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable e) {
                // On a network failure nothing is cleared: a refresh makes the empty view visible
                // without touching mData, and the toast carries the exception message.
                if (pullOrload == 1) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                    mXrefreshview.stopRefresh();
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                ToastUtil.showLongToast("退款历史错误信息：" + e.getMessage());
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Only a pull-down reloads; the page counter returns to 1 and the list is replaced.
        if (isPullDown) {
            pullOrload = 1;
            mPageCurrent = 1;
            loadData(true);
        }
    }

    /**
     * Worked case: with pageCount at 1, the first call raises mPageCurrent to 2, and 2 < 1 is
     * false. No request is made and the footer is marked complete. pullOrload stays 2 afterwards
     * until the next pull-down.
     */
    @Override
    public void onLoadMore(boolean isSilence) {
        pullOrload = 2;
        mPageCurrent = mPageCurrent + 1;
        if (mPageCurrent < pageCount) {
            loadData(false);
        } else {
            mXrefreshview.setLoadComplete(true);
        }
    }
}
