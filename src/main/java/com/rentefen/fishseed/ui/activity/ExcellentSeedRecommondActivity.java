/*
 * Shows a pull-to-refresh, paged list of recommended seedlings fetched from the server as JSON
 * strings and parsed with Gson. initView sets up the list and the refresh view, then loads the
 * first page. onRefresh resets to page 1 and onLoadMore moves to the next page, and both go
 * through loadData. mData, mPageCurrent, pageCount and pullOrload are shared between these
 * callbacks and the asynchronous responses, so pullOrload is read when a response arrives, not
 * when its request was sent. A refresh chains a second request that appends a short list of
 * further recommendations after the first page.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.adapter.ExcellentSeedRecommondAdapter;
import com.rentefen.fishseed.ui.bean.ErrorCommon;
import com.rentefen.fishseed.ui.bean.ExcellentSeedlingsRecommond;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExcellentSeedRecommondActivity extends BaseRxActivity implements View.OnClickListener, XRefreshView.XRefreshViewListener {

    //标题部分
    private ImageView mIvBack;
    private TextView mTvTitle;
    private XRefreshView mXrefreshview;
    private RecyclerView mRecyc;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;
    private ExcellentSeedRecommondAdapter mAdapter;
    /**
     * Backing list handed to the adapter; each change made to it in this class is followed by
     * notifyDataSetChanged so the list redraws.
     */
    private List<ExcellentSeedlingsRecommond.Data.Content> mData = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private int totalRows;
    private int mPageCurrent = 1;//当前页
    /**
     * Set by onRefresh or onLoadMore before loadData runs; the response reads it to decide whether
     * to stop the header refresh or the footer load-more.
     */
    private int pullOrload = 1;//1刷新，2加载更多
    /**
     * Starts at 1, so load-more ends after the first page until a paged response sets the
     * real total.
     */
    private int pageCount = 1;//总页数

    /**
     * Takes no extras, so the list always starts from page 1.
     */
    public static void startActivity(@NonNull Context context) {
        Intent intent = new Intent(context, ExcellentSeedRecommondActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack.setOnClickListener(this);
        mTvTitle.setText("优苗推荐");

        mXrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);//加载更多
        mRecyc = (RecyclerView) findViewById(R.id.recyc);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) findViewById(R.id.tv_empty_list);

        mAdapter = new ExcellentSeedRecommondAdapter(this, mData);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);
        //下拉刷新
        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);
        // The first load uses pullOrload's default of 1, so its response is handled like a
        // pull-down refresh.
        loadData(true);
    }

    /**
     * Requests page mPageCurrent with 20 rows. With refresh set, the old rows are cleared when the
     * response arrives rather than when the request starts, so they stay visible while loading.
     */
    private void loadData(final boolean refresh) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().resourcesRecommond("0", mPageCurrent, 20).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                // Clearing only on a response means a refresh that ends in onFailure keeps the
                // previous rows.
                if (refresh) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    // Resetting the load-complete flag after a refresh lets load-more run again
                    // after an earlier pass reached the last page.
                    mXrefreshview.setLoadComplete(false);//重置
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                if (response.isSuccessful()) {
                    if (JSONParserUtil.isSuccess(response.body(), ExcellentSeedRecommondActivity.this, true)) {
                        //成功获取优苗推荐信息
                        ExcellentSeedlingsRecommond excellentSeedlingsRecommond = new Gson().fromJson(response.body(), ExcellentSeedlingsRecommond.class);
                        if (excellentSeedlingsRecommond.getData() != null) {
                            List<ExcellentSeedlingsRecommond.Data.Content> excellentSeedlingsRecommons = excellentSeedlingsRecommond.getData().getContent();
                            // Rows are appended only when the page has items and a non-empty
                            // totalPages. For example, 20 items with a blank totalPages are
                            // dropped and the empty view is left as it was.
                            if (excellentSeedlingsRecommons != null && excellentSeedlingsRecommons.size() != 0 && !StringUtil.getStr(excellentSeedlingsRecommond.getData().getTotalPages()).isEmpty()) {
                                mLlEmpty.setVisibility(View.GONE);
                                mData.addAll(excellentSeedlingsRecommond.getData().getContent());
                                mAdapter.notifyDataSetChanged();
                            }
                            // pageCount is replaced only by a parseable value. A non-numeric
                            // totalPages is logged and the previous count is kept, so load-more
                            // still stops at the old limit.
                            if (!StringUtil.getStr(excellentSeedlingsRecommond.getData().getTotalPages()).isEmpty()) {
                                try {
                                    pageCount = Integer.parseInt(excellentSeedlingsRecommond.getData().getTotalPages());
                                } catch (NumberFormatException pE) {
                                    Log.e(getClass().getSimpleName(), "优苗推荐解析异常：" + pE.getMessage());
                                }
                            }
                        }
                        //再获取推荐信息
                        if (refresh) {
                        // Only a refresh chains this call, for page 1 with 5 rows, and only after
                        // the first call succeeded at both the HTTP and the JSON level. Its items
                        // are appended after the first page's rows.
                        StringModel.getInstance().resourcesRecommonds("0", 1, 5).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> pCall, Response<String> response) {
                                android.util.Log.e("devlog", "ExcellentSeedRecommondActivity recommonds response:" + response.body());
                                mXrefreshview.stopRefresh();
                                if (response.isSuccessful()) {
                                    if (JSONParserUtil.isSuccess(response.body())) {
                                        try {
                                            ExcellentSeedlingsRecommond excellentSeedlingsRecommond = new Gson().fromJson(response.body(), ExcellentSeedlingsRecommond.class);
                                            List<ExcellentSeedlingsRecommond.Data.Content> excellentSeedlingsRecommons = excellentSeedlingsRecommond.getData().getContent();

                                            // The empty message appears only if both calls
                                            // produced nothing, since mData still holds any
                                            // first-page rows at this point.
                                            if (excellentSeedlingsRecommons == null || excellentSeedlingsRecommons.size() == 0) {//当前没有符合条件的数据
                                                if (mData.size() == 0) {
                                                    mLlEmpty.setVisibility(View.VISIBLE);
                                                    mTvEmptyList.setText(getString(R.string.no_data));
                                                }
                                            } else {//正常返回
                                                mData.addAll(excellentSeedlingsRecommons);
                                            }
                                            mAdapter.notifyDataSetChanged();
                                        } catch (Exception pE) {
                                            Log.e(getClass().getSimpleName(), "优苗推荐解析异常：" + pE.getMessage());
                                        }
                                    } else {//出错，记录错误码
                                        ErrorCommon errorCommon = new Gson().fromJson(response.body(), ErrorCommon.class);
                                        if (errorCommon != null) {
                                            Log.e(getClass().getSimpleName(), "优苗推荐响应码：" + errorCommon.getCode() + "--" + errorCommon.getMsg());
                                        }
                                    }
                                } else {
                                    Log.e(getClass().getSimpleName(), "优苗推荐响应码：" + response.code());
                                }
                            }

                            @Override
                            public void onFailure(Call<String> pCall, Throwable pThrowable) {
                                Log.e(getClass().getSimpleName(), "默认推荐错误信息：" + pThrowable.getMessage());
                                mXrefreshview.stopRefresh();
                                // This failure path dismisses the dialog itself. The success path
                                // does not need to, because the outer onResponse dismissed it when
                                // it finished.
                                progressDialog.dismiss();
                            }
                        });
                        }
                    } else {
                        //出错，显示暂无相应信息
                        mLlEmpty.setVisibility(View.VISIBLE);
                        // The server's error text is shown as the empty message. An empty result
                        // or the literal text "null" falls back to the generic request_exception
                        // string.
                        String jsonStr = JSONParserUtil.getJsonStr(response.body(), false);
                        if (!TextUtils.isEmpty(jsonStr) && !TextUtils.equals(jsonStr, "null")) {
                            mTvEmptyList.setText(jsonStr);
                        } else {
                            mTvEmptyList.setText(getString(R.string.request_exception));
                        }
                    }
                } else {
                    // An HTTP error status is only logged; the list and the empty view stay
                    // unchanged.
                    Log.e(getClass().getSimpleName(), "趣味排行响应码：" + response.code());
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // A failed refresh shows the empty view even though the old rows are still in the
                // list.
                if (pullOrload == 1) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                    mXrefreshview.stopRefresh();
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                    // Steps the page back so the next load-more asks for the same page again. For
                    // example, a failure on page 3 leaves mPageCurrent at 2, and the next
                    // onLoadMore requests page 3 again.
                    mPageCurrent--;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.e(getClass().getSimpleName(), "趣味排行错误信息：" + throwable.getMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public int layout() {
        return R.layout.activity_list;
    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Only a pull-down starts a reload; calls with isPullDown false do nothing.
        if (isPullDown) {//下拉刷新
            pullOrload = 1;//修改加载状态
            mPageCurrent = 1;//当前页
            loadData(true);
        }
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        pullOrload = 2;//修改加载更多状态
        // The page is incremented before the check. With pageCount 3 and mPageCurrent 3, this call
        // makes it 4, marks loading complete and sends nothing. mPageCurrent then stays at 4 until
        // a refresh resets it to 1.
        mPageCurrent++;//当前页
        if (mPageCurrent <= pageCount) {
            loadData(false);
        } else {
            mXrefreshview.setLoadComplete(true);
        }

    }

    /**
     * This callback and the two below it are left empty; the screen does not react to them.
     */
    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onRelease(float direction) {
    }

}
