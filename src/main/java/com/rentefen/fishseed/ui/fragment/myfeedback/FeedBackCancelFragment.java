/*
 * Shows only the complaints requested with status "2", in pages of up to 100 rows, with pull-down
 * refresh, automatic load-more and an empty-state panel; it has no withdraw action and no
 * tap-to-retry. loadData fetches page mPageCurrent and either replaces the rows (isRefresh) or
 * appends them. It uses pullOrload only to pick which spinner to stop. onLoadMore advances the
 * page and stops requesting once it passes pageCount.
 */
package com.rentefen.fishseed.ui.fragment.myfeedback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.rentefen.fishseed.MyApplication;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxFragment;
import com.rentefen.fishseed.ui.adapter.MyFeedBackListAdapter;
import com.rentefen.fishseed.ui.bean.MyFeedBack;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 已取消的投诉建议
 */
public class FeedBackCancelFragment extends BaseRxFragment implements XRefreshView.XRefreshViewListener {

    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Handed to the adapter at construction; loadData only clears and appends to this same
     * instance before notifying the adapter.
     */
    private List<MyFeedBack.Data.Content> mData = new ArrayList<>();
    private MyFeedBackListAdapter mAdapter;

    private XRefreshView mXrefreshview;
    private RecyclerView mRecyc;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;

    /**
     * 1-based page number. onLoadMore raises it before asking, pull-down resets it to 1, and any
     * load-more that fails lowers it again.
     */
    private int mPageCurrent = 1;
    /**
     * 0 until the first gesture, then 1 for a pull-down or 2 for a load-more; it only selects the
     * spinner to stop.
     */
    private int pullOrload = 0;
    /**
     * Total page count from the last successful reply; load-more stops requesting once
     * mPageCurrent passes it.
     */
    private int pageCount = 1;


    public static FeedBackCancelFragment newInstance() {
        return new FeedBackCancelFragment();
    }


    /**
     * Wires the list and refresh view, then loads page 1; pullOrload is 0 here, so no spinner is
     * stopped for this first load.
     */
    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        mXrefreshview = (XRefreshView) rootView.findViewById(R.id.xrefreshview);
        mRecyc = (RecyclerView) rootView.findViewById(R.id.recyc);
        mLlEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) rootView.findViewById(R.id.tv_empty_list);

        mAdapter = new MyFeedBackListAdapter(getActivity(), mData);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);

        mXrefreshview.setXRefreshViewListener(this);

        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(1000);          //置顶时间
        // 设置刷新完成以后，headerview固定的时间
        mXrefreshview.setPullLoadEnable(true);    //上拉加载
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);          //自动加载
        mXrefreshview.setHideFooterWhenComplete(true);    //数据加载完成隐藏底部加载控件
        mXrefreshview.setEmptyView(R.layout.view_list_empty);

        loadData(true);
    }

    /**
     * Page size is fixed at 100. Rows are cleared only when a reply arrives, so a refresh whose
     * request fails keeps the old rows.
     */
    private void loadData(final boolean isRefresh) {
        String status = "2";
        StringModel.getInstance().userComplainsList(MyUtils.getToken(MyApplication.getContext()), status, mPageCurrent, 100).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (isRefresh) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // After a pull-down, load-more is turned back on because onLoadMore may have
                // marked the list complete.
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    mXrefreshview.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                if (response.isSuccessful()) {
                    if (JSONParserUtil.isSuccess(response.body(), getActivity(), false)) {
                        try {
                            MyFeedBack mf = new Gson().fromJson(response.body(), MyFeedBack.class);
                            if (mf.getCode().equals("200")) {
                                MyFeedBack.Data data = mf.getData();
                                if (data != null) {
                                    // Taken from every reply with data, including an empty page.
                                    pageCount = data.getTotalPages();
                                    if (data.getContent().size() > 0) {
                                        mLlEmpty.setVisibility(View.GONE);
                                        mData.addAll(data.getContent()); // 添加新数据
                                    } else {
                                        // The empty panel appears only when no rows are held at
                                        // all.
                                        if (mData.size() == 0) {
                                            mLlEmpty.setVisibility(View.VISIBLE);
                                            mTvEmptyList.setText(R.string.no_data);
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            ToastUtil.showLongToast("我的反馈(取消)列表解析异常：" + e.getMessage());
                        }
                    } else {
                        // Every failed load that is not a refresh steps the page back, whatever
                        // the gesture, so the next load-more asks for the same page. Example: page
                        // 2 is raised to 3, the server reports an error, the page returns to 2,
                        // and the next load-more requests 3.
                        if (!isRefresh) {
                            mPageCurrent--;
                        }
                        mLlEmpty.setVisibility(View.VISIBLE);
                        String errorinfo = JSONParserUtil.getJsonStr(response.body(), false);
                        if (TextUtils.isEmpty(errorinfo)) {
                            mTvEmptyList.setText(R.string.request_exception);
                        } else {
                            mTvEmptyList.setText(errorinfo);
                        }
                    }

                } else {
                    // Same step-back for an HTTP error status.
                    if (!isRefresh) {
                        mPageCurrent--;
                    }
                    ToastUtil.showShortToast("我的反馈(取消)响应码：" + response.code());
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();  // 加载完成后，取消等待对话框
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed refresh shows the panel over the kept rows; a failed load-more steps
                // the page back.
                if (isRefresh) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                } else {
                    mPageCurrent--;
                }
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                ToastUtil.showLongToast("我的反馈(取消)列表错误信息：" + t.getMessage());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();  // 加载完成后，取消等待对话框
                }
            }
        });
    }

    @Override
    protected int layout() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void onRefresh(boolean isPullDown) {  // 下拉刷新
        // Only a real pull-down restarts from page 1.
        if (isPullDown) {
            pullOrload = 1;
            mPageCurrent = 1;
            loadData(true);
        }
    }

    @Override
    public void onLoadMore(boolean isSilence) {  // 上拉加载
        // Example: with pageCount 2 and page 2 shown, the next call raises the page to 3 and marks
        // the list complete without a request. It stays past pageCount until a pull-down resets
        // it.
        pullOrload = 2;
        mPageCurrent++;
        if (mPageCurrent <= pageCount) {
            loadData(false);
        } else {
            mXrefreshview.setLoadComplete(true); //设置加载完成 状态
        }
    }

    /**
     * Listener callbacks with no use here.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }
}
