/*
 * Shows a paged list of purchase requests, 20 per page, inside a pull-to-refresh view. initView
 * wires the list, adapter and refresh view, then loads page 1. A pull-down resets to page 1 and
 * replaces the list, while auto load-more advances mPageCurrent and appends. Each loadData call
 * sends one request; its callback stops whichever animation pullOrload names, parses the body and
 * stores totalPages in pageCount, which onLoadMore checks before asking for more. When an append
 * request fails or the server rejects it, the page counter is stepped back so the next load-more
 * asks for the same page again.
 */
package com.rentefen.fishseed.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.widget.HeaderScrollHelper;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.PagerFragment;
import com.rentefen.fishseed.ui.adapter.WantBuyAdapter;
import com.rentefen.fishseed.ui.bean.ResponseModel;
import com.rentefen.fishseed.ui.bean.WantBuyInfo;
import com.rentefen.fishseed.util.JSONParserUtil;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页“求购信息”页：分页的求购列表，下拉刷新、上拉加载。“查看详情”由适配器打开求购详情
 */
public class DemandFragment extends PagerFragment implements XRefreshView.XRefreshViewListener, HeaderScrollHelper.ScrollableContainer {

    private ListView mListView;
    private XRefreshView mXrefreshview;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;
    private WantBuyAdapter mAdapter;
    /**
     * 页码从1开始，每页20条。pullOrload：1下拉刷新 2加载更多
     */
    private int mPageCurrent = 1;
    private int pullOrload = 1;
    /**
     * Total pages from the last parsed response. It starts at 1, so a load-more before any data
     * arrives stops after page 1.
     */
    private int pageCount = 1;

    public static DemandFragment newInstance() {
        return new DemandFragment();
    }

    @Override
    protected int layout() {
        return R.layout.fragment_demand;
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        mListView = (ListView) rootView.findViewById(R.id.listView);
        mXrefreshview = (XRefreshView) rootView.findViewById(R.id.xrefreshview);
        mLlEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) rootView.findViewById(R.id.tv_empty_list);
        mAdapter = new WantBuyAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);
        // The first load replaces the adapter contents, and pullOrload is still 1 from its
        // initializer, so the callback stops the refresh header.
        loadData(true);
    }

    /**
     * isCleanList true replaces the adapter rows with the page and false appends them. The page
     * number is read from mPageCurrent when the call is made, so callers must set it first.
     */
    private void loadData(final boolean isCleanList) {
        StringModel.getInstance().wantBuyss1(mPageCurrent, 20).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // After a refresh the load-complete flag is cleared. onLoadMore sets that flag to
                // true once the last page has been passed.
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    mXrefreshview.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                if (response.isSuccessful()) {
                    if (JSONParserUtil.isSuccess(response.body(), getActivity(), true)) {
                        try {
                            Type type = new TypeToken<ResponseModel<WantBuyInfo>>() {
                            }.getType();
                            ResponseModel<WantBuyInfo> model = new Gson().fromJson(response.body(), type);
                            WantBuyInfo data = model.getData();
                            // A null data block leaves the rows as they are; the empty panel below
                            // still follows the adapter's current count.
                            if (data != null) {
                                pageCount = data.getTotalPages();
                                List<WantBuyInfo.ContentBean> content = data.getContent();
                                if (isCleanList) {
                                    mAdapter.refresh(content);
                                } else {
                                    mAdapter.append(content);
                                }
                            }
                            // For example, a refresh that leaves the adapter with no rows shows
                            // the empty panel with the no-data text.
                            if (mAdapter.getCount() > 0) {
                                mLlEmpty.setVisibility(View.GONE);
                            } else {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mTvEmptyList.setText("暂无求购信息");
                            }
                        } catch (Exception e) {
                            // A parse failure is only logged. The animation has already been
                            // stopped above, and the page counter is left unchanged.
                            Log.e(getClass().getSimpleName(), "求购信息解析异常：" + e.getMessage());
                        }
                    } else {
                        // The server rejected the request, so the empty panel is shown even if
                        // earlier pages are still listed.
                        mLlEmpty.setVisibility(View.VISIBLE);
                        // If page 3 is rejected on append, mPageCurrent drops back to 2, and the
                        // next load-more requests 3 again.
                        if (!isCleanList) {
                            mPageCurrent--;
                        }
                        // 显示服务器返回的信息，为空或为"null"时显示通用提示
                        String jsonStr = JSONParserUtil.getJsonStr(response.body(), false);
                        if (!TextUtils.isEmpty(jsonStr) && !TextUtils.equals(jsonStr, "null")) {
                            mTvEmptyList.setText(jsonStr);
                        } else {
                            mTvEmptyList.setText(getString(R.string.request_exception));
                        }
                    }
                } else {
                    // A non-2xx HTTP reply is only logged; the empty panel is not changed here.
                    Log.e(getClass().getSimpleName(), "求购信息响应码：" + response.code());
                    if (!isCleanList) {
                        mPageCurrent--;
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // 只有刷新失败时显示空界面，加载更多失败保留已有数据
                if (pullOrload == 1) {
                    // The empty panel appears only when nothing is listed yet.
                    if (mAdapter.getCount() == 0) {
                        mLlEmpty.setVisibility(View.VISIBLE);
                        mTvEmptyList.setText(getString(R.string.request_exception));
                    }
                    mXrefreshview.stopRefresh();
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                // Same step-back as in onResponse, so a failed append can be retried with the same
                // page.
                if (!isCleanList) {
                    mPageCurrent--;
                }
                Log.e(getClass().getSimpleName(), "求购信息错误信息：" + t.getMessage());
            }
        });
    }

    /**
     * XRefreshView's no-argument callback; refreshing is handled in onRefresh(boolean) below.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Only pull-down gestures reload; other calls are ignored.
        if (isPullDown) {
            pullOrload = 1;
            mPageCurrent = 1;
            loadData(true);
        }
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The page is advanced before the check. With pageCount 3 and mPageCurrent 3 it becomes 4,
        // no request is sent, and the footer is marked complete.
        pullOrload = 2;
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
        // HeaderScrollHelper 用此列表判断是否滑到顶部
        return mListView;
    }

    @Override
    public void visible() {

    }

    @Override
    public void invisible() {

    }
}
