/*
 * Shows a paged recommendation list inside a pull-to-refresh view. initView wires the RecyclerView
 * to an adapter that shares mData, then starts the first load. loadData asks for page mPageCurrent
 * in pages of 20 and, when the reply comes, clears the list if asked. It stops whichever indicator
 * pullOrload names, appends the items and stores the total page count in pageCount.
 * onRefresh(true) goes back to page 1 and onLoadMore moves forward until pageCount is passed. The
 * callback undoes the page increment when a load-more request fails.
 */
package com.rentefen.fishseed.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.PagerFragment;
import com.rentefen.fishseed.ui.adapter.ExcellentSeedRecommondAdapter;
import com.rentefen.fishseed.ui.bean.ErrorCommon;
import com.rentefen.fishseed.ui.bean.ExcellentSeedlingsRecommond;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.lzy.widget.HeaderScrollHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReleaseFragment extends PagerFragment implements XRefreshView.XRefreshViewListener, HeaderScrollHelper.ScrollableContainer {

    private RecyclerView mRecycRelease;
    private XRefreshView mXrefreshview;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;
    private View rootView;
    /**
     * The same list object is given to the adapter, so it is changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    private List<ExcellentSeedlingsRecommond.Data.Content> mData = new ArrayList<>();
    private ExcellentSeedRecommondAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Page index counted from 1. It is raised before a load-more request and lowered again if that
     * request fails.
     */
    private int mPageCurrent = 1;
    /**
     * 1 means pull-down refresh and 2 means load-more. It starts at 1, so the first load from
     * initView counts as a refresh.
     */
    private int pullOrload = 1;
    /**
     * Total pages from the last good reply. For example, if totalPages is "3", load-more fetches
     * pages 2 and 3, and at page 4 it marks loading complete.
     */
    private int pageCount = 1;

    public static ReleaseFragment newInstance() {
        return new ReleaseFragment();
    }

    @Override
    protected int layout() {
        return R.layout.fragment_sale_release;
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        if (rootView != null)
            this.rootView = rootView;
        mRecycRelease = (RecyclerView) rootView.findViewById(R.id.recyc_release);
        mXrefreshview = (XRefreshView) rootView.findViewById(R.id.xrefreshview);
        mLlEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) rootView.findViewById(R.id.tv_empty_list);
        mAdapter = new ExcellentSeedRecommondAdapter(getActivity(),mData);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecycRelease.setHasFixedSize(true);
        mRecycRelease.setItemAnimator(new DefaultItemAnimator());
        mRecycRelease.setLayoutManager(mLinearLayoutManager);
        mRecycRelease.setAdapter(mAdapter);
        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);
        // The first load clears the list and goes through the refresh branch, because pullOrload
        // is still 1.
        loadData(true);
    }

    /**
     * The list is cleared only when a reply arrives, so the old rows stay visible while the
     * request is out.
     */
    private void loadData(final boolean isCleanList) {
        StringModel
                .getInstance()
                .resourcesRecommonds(mPageCurrent, 20)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.e("xuh","release:"+response.body());
                        if (isCleanList) {
                            mData.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        //优苗推荐：下拉-->刷新，上拉-->加载
                        if (pullOrload == 1) {
                            // Resetting load-complete after a refresh lets load-more run again
                            // after an earlier end-of-list.
                            mXrefreshview.stopRefresh();
                            mXrefreshview.setLoadComplete(false);
                        } else if (pullOrload == 2) {
                            mXrefreshview.stopLoadMore();
                        }
                        if (response.isSuccessful()) {
                            boolean isSuccess = JSONParserUtil.isSuccess(response.body(), getActivity(), true);
                            if (isSuccess) {
                                try {
                                    ExcellentSeedlingsRecommond fromJson = new Gson().fromJson(response.body(), ExcellentSeedlingsRecommond.class);
                                    // Items are added only when the page has content, so an empty
                                    // page leaves both the list and the empty view as they were. A
                                    // totalPages value that is not a number makes parseInt throw,
                                    // and the catch below logs it.
                                    if (fromJson.getData() != null && fromJson.getData().getContent() != null && fromJson.getData().getContent().size() != 0) {
                                        String totalPages = StringUtil.getStr(fromJson.getData().getTotalPages());
                                        if (!totalPages.isEmpty()) {
                                            pageCount = Integer.parseInt(fromJson.getData().getTotalPages());
                                            mLlEmpty.setVisibility(View.GONE);
                                            mData.addAll(fromJson.getData().getContent());
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            // The empty view shows when totalPages is missing,
                                            // even if the page had items.
                                            mLlEmpty.setVisibility(View.VISIBLE);
                                            mTvEmptyList.setText(getString(R.string.no_data));
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e(getClass().getSimpleName(), "优苗推荐解析异常：" + e.getMessage());
                                }
                            } else {
                                // Undoing the increment makes the next load-more ask for the same
                                // page again. For example, if page 3 fails, the index goes back to
                                // 2 and the next scroll requests 3.
                                if (pullOrload == 2) {
                                    mPageCurrent--;
                                }
                                mLlEmpty.setVisibility(View.VISIBLE);
                                // The server's message goes into the empty view when there is one
                                // and it is not the literal text "null".
                                String jsonStr = JSONParserUtil.getJsonStr(response.body(), false);
                                if (!TextUtils.isEmpty(jsonStr) && !TextUtils.equals(jsonStr, "null")) {
                                    mTvEmptyList.setText(jsonStr);
                                } else {
                                    mTvEmptyList.setText(getString(R.string.request_exception));
                                }
                            }
                        } else {
                            if (pullOrload == 2) {
                                mPageCurrent--;
                            }
                            // Only logs the error. The list and the empty view are left unchanged.
                            ErrorCommon errorCommon = new Gson().fromJson(response.body(), ErrorCommon.class);
                            if (errorCommon != null) {
                                Log.e(getClass().getSimpleName(), "优苗推荐响应码：" + errorCommon.getCode() + "--" + errorCommon.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A failed refresh shows the empty view but keeps whatever mData already
                        // held.
                        if (pullOrload == 1) {
                            mLlEmpty.setVisibility(View.VISIBLE);
                            mXrefreshview.stopRefresh();
                        } else if (pullOrload == 2) {
                            mXrefreshview.stopLoadMore();
                            mPageCurrent--;
                        }
                        Log.e(getClass().getSimpleName(), "趣味排行错误信息：" + t.getMessage());
                    }
                });
    }

    /**
     * Only the boolean overload below drives refreshing.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Only a pull-down resets to page 1 and clears the list.
        if (isPullDown) {
            pullOrload = 1;
            mPageCurrent = 1;
            loadData(true);
        }
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        pullOrload = 2;
        // The index goes up before the check, so past the last page it keeps rising with each
        // attempt until a refresh sets it back to 1.
        mPageCurrent++;
        if (mPageCurrent <= pageCount) {
            loadData(false);
        } else {
            mXrefreshview.setLoadComplete(true);
        }
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public View getScrollableView() {
        return mRecycRelease;
    }

    /**
     * Nothing reloads when the pager shows or hides this page.
     */
    @Override
    public void visible() {

    }

    @Override
    public void invisible() {

    }
}
