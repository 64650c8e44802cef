/*
 * Shows the user's browsing history in a RecyclerView wrapped by an XRefreshView that supports
 * pull-to-refresh and load-more. initView binds the adapter to mResourceData and starts the first
 * load. Each gesture sets pullOrload and mPageCurrent before calling loadData. loadData fetches
 * one page through StringModel.userHistory, parses it with Gson into BrowseHistory, and replaces
 * or appends list items before notifying the adapter. pageCount from the last response limits how
 * far onLoadMore advances.
 */
package com.rentefen.fishseed.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.adapter.MyBrowseHistoryAdapter;
import com.rentefen.fishseed.ui.bean.BrowseHistory;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductHistoryActivity extends BaseRxActivity implements View.OnClickListener, XRefreshView.XRefreshViewListener {
    private TextView tv_title;
    private ImageView iv_back;
    private XRefreshView mXrefreshview;
    private RecyclerView mRecyc;
    private MyBrowseHistoryAdapter mAdapter;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * This is the same list object the adapter was built with. It is changed in place and followed
     * by notifyDataSetChanged, so replacing the reference would detach it from the adapter.
     */
    private List<BrowseHistory.Data.Content> mResourceData = new ArrayList<>();
    /**
     * The page to request, starting at 1. A pull-down resets it, and load-more raises it.
     */
    private int mPageCurrent = 1;
    /**
     * 1 means the current request is a pull-down refresh, 2 means load-more. The callbacks use it
     * to stop the matching indicator. It starts at 1, so the first load from initView stops the
     * refresh state.
     */
    private int pullOrload = 1;
    /**
     * Starts at 1 so that a load-more before any response raises mPageCurrent to 2, exceeds it,
     * and only marks loading complete.
     */
    private int pageCount = 1;

    @Override
    public int layout() {
        return R.layout.activity_product_history;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title.setText("历史浏览");
        iv_back.setOnClickListener(this);
        mXrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        mRecyc = (RecyclerView) findViewById(R.id.recyc);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) findViewById(R.id.tv_empty_list);

        mAdapter = new MyBrowseHistoryAdapter(this, mResourceData);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);

        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setPullLoadEnable(true);
        //设置footview和header是否可以在一起拖动
        mXrefreshview.setMoveForHorizontal(true);
        //是否自动加载更多
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        //设置空界面
        mXrefreshview.setEmptyView(R.layout.view_list_empty);

        // The initial load replaces the list contents.
        loadData(true);
    }

    private void loadData(final boolean refresh) {
        // The check avoids calling show on a dialog that is already up, for example when a
        // load-more follows a refresh.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // Every request asks for a page size of 1000. Retrofit's enqueue delivers both callbacks
        // on the Android main thread, so views are touched directly inside them.
        StringModel.getInstance().userHistory(mPageCurrent, 1000).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The indicator is stopped before the result is examined, so it stops on every
                // response path, including HTTP errors and parse failures. setLoadComplete(false)
                // re-enables load-more after a refresh.
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    mXrefreshview.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                if (response.isSuccessful()) {
                    // When this check fails, the code below does nothing except dismiss the
                    // dialog.
                    if (JSONParserUtil.isSuccess(response.body(), ProductHistoryActivity.this, true)) {
                        try {
                            Gson gson = new Gson();
                            BrowseHistory browseHistory = gson.fromJson(response.body(), BrowseHistory.class);
                            // A null code makes this line throw. The catch below then reports it
                            // as a toast.
                            if (browseHistory.getCode().equals("200")) {
                                BrowseHistory.Data data = browseHistory.getData();
                                if (data != null) {
                                    // Updated on every successful page so that onLoadMore stops at
                                    // the server's current total.
                                    pageCount = data.getTotalPages();
                                    // Old items are cleared only once a page has parsed, so a
                                    // failed refresh keeps the list's content.
                                    if (refresh) {
                                        mResourceData.clear();
                                    }
                                    if (data.getContent() != null && data.getContent().size() > 0) {
                                        mLlEmpty.setVisibility(View.GONE);
                                        mResourceData.addAll(data.getContent());
                                    } else {
                                        // The empty view appears only when nothing has been loaded
                                        // at all. An empty later page leaves earlier items on
                                        // screen.
                                        if (mResourceData.size() == 0) {
                                            mLlEmpty.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    if (mResourceData.size() == 0) {
                                        mLlEmpty.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                ToastUtil.showShortToast(browseHistory.getMsg());

                            }
                        } catch (Exception e) {
                            ToastUtil.showLongToast("我的历史浏览ids解析异常：" + e.getMessage());
                        }
                    }
                } else {
                    ToastUtil.showShortToast("我的历史浏览ids" + getResources().getString(R.string.load_hint) + response.code());
                }
                // The dialog is dismissed at the end of every onResponse path.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The empty view is shown only when a refresh fails, not when load-more fails.
                if (refresh) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                }
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    mXrefreshview.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    // The page number is rolled back, so the next load-more asks for the failed
                    // page again instead of skipping it.
                    mPageCurrent--;
                    mXrefreshview.stopLoadMore();
                }
                ToastUtil.showLongToast("我的历史浏览ids错误信息：" + t.getMessage());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Only a pull-down reloads. It restarts from page 1, and passing true makes the callback
        // clear the old items once the new page parses.
        if (isPullDown) {
            pullOrload = 1;
            mPageCurrent = 1;
            loadData(true);
        }
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        pullOrload = 2;
        // The page is advanced before the check. With pageCount 3, pages 2 and 3 are requested,
        // and the next call raises it to 4 and marks loading complete.
        mPageCurrent++;
        if (mPageCurrent <= pageCount) {
            loadData(false);
        } else {
            // Marking the load complete hides the footer, because setHideFooterWhenComplete(true)
            // was set in initView.
            mXrefreshview.setLoadComplete(true);
        }
    }
}
