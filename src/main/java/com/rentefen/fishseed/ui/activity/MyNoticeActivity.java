/*
 * Loads the user's notices ten per request into a ListView wrapped in an XRefreshView. A pull-down
 * or onRestart resets to page 1 and clears the list. onLoadMore advances mPageCurrent and stops
 * once it passes pageCount, which each parsed response updates from totalPages. pullOrload records
 * which gesture started the request, so the callbacks end the matching animation. mData is shared
 * with the adapter, and every change to it is followed by notifyDataSetChanged.
 */
package com.rentefen.fishseed.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.bean.Notices;
import com.rentefen.fishseed.ui.adapter.MyNoticeItemAdapter;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的通知：分页列表，下拉刷新、上拉加载。阶段性评价通知由适配器的“去评价”进入评价页
 */
public class MyNoticeActivity extends BaseRxActivity implements View.OnClickListener, XRefreshView.XRefreshViewListener {
    private TextView tv_title;
    private ImageView iv_back;
    private XRefreshView mXrefreshview;
    private ListView mListView;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;
    /**
     * 适配器持有此列表本身，刷新时原地清空再填充
     */
    private List<Notices.Data.Content> mData = new ArrayList<>();
    private MyNoticeItemAdapter mAdapter;
    /**
     * 1-based page number sent to the server. Load-more increments it before the request, and
     * onFailure decrements it back.
     */
    private int mPageCurrent = 1;
    /**
     * 1下拉刷新 2加载更多
     */
    private int pullOrload = 1;
    /**
     * Starts at 1, so before any response arrives load-more stops after the first page. Each
     * parsed response replaces it with totalPages.
     */
    private int pageCount = 1;

    @Override
    public int layout() {
        return R.layout.activity_my_notice;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title.setText("我的通知");
        iv_back.setOnClickListener(this);
        mXrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        mListView = (ListView) findViewById(R.id.listView);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) findViewById(R.id.tv_empty_list);

        mAdapter = new MyNoticeItemAdapter(this, mData);
        mListView.setAdapter(mAdapter);

        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);

        // The first load always clears and refills, with pullOrload at its default of 1.
        loadData(true);
    }

    /**
     * 从评价页返回后重新加载第一页，显示最新的评价状态
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Both fields must be reset. If pullOrload were left at 2, the callbacks would stop
        // load-more instead of ending the refresh.
        pullOrload = 1;
        mPageCurrent = 1;
        loadData(true);
    }

    /**
     * When refresh is true, mData is cleared before the page is added; when false, the page is
     * appended.
     */
    private void loadData(final boolean refresh) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().notices(mPageCurrent, 10).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Ends the animation that matches the gesture. After a refresh, the load-complete
                // flag is cleared so load-more works again.
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    mXrefreshview.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                // On an HTTP-level failure the existing items stay, and a toast shows the status
                // code.
                if (response.isSuccessful()) {
                    if (JSONParserUtil.isSuccess(response.body(), MyNoticeActivity.this, true)) {
                        try {
                            Notices notices = new Gson().fromJson(response.body(), Notices.class);
                            Notices.Data data = notices.getData();
                            // A missing or empty totalPages keeps the previous pageCount. A
                            // non-numeric value makes parseInt throw into the catch below.
                            if (data != null && !StringUtil.getStr(data.getTotalPages()).isEmpty()) {
                                pageCount = Integer.parseInt(data.getTotalPages());
                            }
                            // Clearing happens only after parsing succeeded, so a refresh that
                            // fails to parse keeps the old list on screen.
                            if (refresh) {
                                mData.clear();
                            }
                            if (data != null && data.getContent() != null && data.getContent().size() > 0) {
                                mLlEmpty.setVisibility(View.GONE);
                                mData.addAll(data.getContent());
                            } else if (mData.size() == 0) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mTvEmptyList.setText(getString(R.string.no_data));
                            }
                        } catch (Exception e) {
                            // Any parse problem ends up here, including a non-numeric totalPages.
                            // The error text is shown only when the list is empty.
                            Log.e(getClass().getSimpleName(), "我的通知解析异常：" + e.getMessage());
                            if (mData.size() == 0) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mTvEmptyList.setText(getString(R.string.request_exception));
                            }
                        }
                    } else if (mData.size() == 0) {
                        mLlEmpty.setVisibility(View.VISIBLE);
                        mTvEmptyList.setText(getString(R.string.request_exception));
                    }
                } else {
                    if (mData.size() == 0) {
                        mLlEmpty.setVisibility(View.VISIBLE);
                    }
                    ToastUtil.showShortToast("我的通知" + getResources().getString(R.string.load_hint) + response.code());
                }
                // Runs in every response branch, because mData may have been cleared or extended
                // above.
                mAdapter.notifyDataSetChanged();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // 只有刷新失败时显示空界面，加载更多失败保留已有数据
                if (pullOrload == 1) {
                    if (mData.size() == 0) {
                        mLlEmpty.setVisibility(View.VISIBLE);
                    }
                    mXrefreshview.stopRefresh();
                } else if (pullOrload == 2) {
                    // Undoes the increment from onLoadMore, so the next attempt asks for the same
                    // page again.
                    mPageCurrent--;
                    mXrefreshview.stopLoadMore();
                }
                ToastUtil.showLongToast("我的通知错误信息：" + t.getMessage());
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

    /**
     * Left empty; pull-down reloading is handled by the boolean overload below.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Only a pull-down reloads; a call with isPullDown false does nothing.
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
        mPageCurrent++;
        // Example: with pageCount 3, a load-more while on page 3 raises mPageCurrent to 4. Since 4
        // > 3, no request is sent and the footer is marked complete. mPageCurrent stays at 4 until
        // a refresh resets it.
        if (mPageCurrent <= pageCount) {
            loadData(false);
        } else {
            mXrefreshview.setLoadComplete(true);
        }
    }
}
