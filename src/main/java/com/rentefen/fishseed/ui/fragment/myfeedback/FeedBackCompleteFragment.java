/*
 * Shows a paged list of feedback entries, fetched with "1" as the second argument to
 * userComplainsList, inside an XRefreshView that handles pull-down refresh and load-more. initView
 * wires the RecyclerView and refresh view, then starts the first load. onRefresh and onLoadMore
 * set pullOrload and mPageCurrent before calling loadData. The loadData callback fills the shared
 * mData list, toggles the empty view and stops the matching refresh indicator. mPageCurrent and
 * pageCount are shared between the gesture handlers and that callback, which moves mPageCurrent
 * back when a load-more page fails.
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
 * description：我的反馈（完成）
 */
public class FeedBackCompleteFragment extends BaseRxFragment implements XRefreshView.XRefreshViewListener {

    private RecyclerView mRecyc;
    private XRefreshView mXrefreshview;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Backing list handed to the adapter in initView; it only changes inside the loadData
     * callback, which calls notifyDataSetChanged after clearing or appending.
     */
    private List<MyFeedBack.Data.Content> mData = new ArrayList<>();
    private MyFeedBackListAdapter mAdapter;
    /**
     * One-based page number sent with each request; onLoadMore raises it before requesting, and
     * the callback lowers it again when a load-more fails.
     */
    private int mPageCurrent = 1;
    /**
     * Which gesture started the current request: 0 for the first load from initView, 1 for
     * pull-down refresh, 2 for load-more; it keeps its last value until another gesture sets it.
     */
    private int pullOrload = 0;
    /**
     * Total pages reported by the last successful response; it starts at 1, so a load-more before
     * any response reports more pages marks loading complete.
     */
    private int pageCount = 1;

    public static FeedBackCompleteFragment newInstance() {
        return new FeedBackCompleteFragment();
    }

    @Override
    protected int layout() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        mXrefreshview = (XRefreshView) rootView.findViewById(R.id.xrefreshview);
        mRecyc = (RecyclerView) rootView.findViewById(R.id.recyc);
        mLlEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) rootView.findViewById(R.id.tv_empty_list);
        // The adapter is built over mData, so later changes to that list show up after
        // notifyDataSetChanged.
        mAdapter = new MyFeedBackListAdapter(getActivity(), mData);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);
        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setPullLoadEnable(true);//是否可以上拉刷新
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);//设置是否上拉加载
        mXrefreshview.setHideFooterWhenComplete(true);//设置是否在加载更多完成后隐藏加载更多
        mXrefreshview.setEmptyView(R.layout.view_list_empty);
        // The first load runs with pullOrload still 0, so its callback stops no refresh indicator.
        loadData(true);
    }

    //请求列表数据
    private void loadData(boolean pullToLoad) {
        // Requests page mPageCurrent with the user token, "1" and the fixed value 100; pullToLoad
        // is captured by the callback, so a refresh replaces the list and a load-more appends to
        // it.
        StringModel.getInstance().userComplainsList(MyUtils.getToken(MyApplication.getContext()), "1", mPageCurrent, 100).
                enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The list is cleared before the response is checked, so a refresh whose
                        // answer fails leaves the list empty.
                        if (pullToLoad) {
                            mData.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        // Setting load complete back to false after a refresh lets load-more run
                        // again after an earlier onLoadMore had marked the last page.
                        if (pullOrload == 1) {
                            mXrefreshview.stopRefresh();
                            mXrefreshview.setLoadComplete(false);
                        } else if (pullOrload == 2) {
                            mXrefreshview.stopLoadMore();
                        }

                        if (response.isSuccessful()) {
                            if (JSONParserUtil.isSuccess(response.body(), getActivity(), false)) {
                                try {
                                    MyFeedBack myFeedBack = new Gson().fromJson(response.body(), MyFeedBack.class);
                                    // A code other than "200", or null data, changes nothing
                                    // further; the progress dialog is still dismissed below.
                                    if (myFeedBack.getCode().equals("200")) {
                                        MyFeedBack.Data data = myFeedBack.getData();
                                        if (data != null) {
                                            // Example: with totalPages 3, onLoadMore can request
                                            // pages 2 and 3, and marks loading complete on the
                                            // next attempt, when mPageCurrent becomes 4.
                                            pageCount = data.getTotalPages();
                                            if (data.getContent().size() > 0) {
                                                mLlEmpty.setVisibility(View.GONE);
                                                mData.addAll(data.getContent());
                                            } else {
                                                // An empty page after earlier pages leaves the list
                                                // as it is; the empty view appears only when nothing
                                                // has been loaded at all.
                                                if (mData.size() == 0) {
                                                    mLlEmpty.setVisibility(View.VISIBLE);
                                                    mTvEmptyList.setText(R.string.no_data);
                                                }
                                            }
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception from parsing or from a missing field lands
                                    // here; entries already added before the exception stay in the
                                    // list.
                                    ToastUtil.showLongToast("\u6211\u7684\u53cd\u9988(\u5b8c\u6210)\u5217\u8868\u89e3\u6790\u5f02\u5e38\uff1a" + e.getMessage());
                                }
                            } else {
                                // Undoes the increment from onLoadMore so the next load-more asks
                                // for the same page again; for example, a rejected page 3 puts
                                // mPageCurrent back to 2.
                                if (!pullToLoad) {
                                    mPageCurrent--;
                                }
                                mLlEmpty.setVisibility(View.VISIBLE);
                                // The server's message, if there is one, becomes the empty text;
                                // otherwise the generic request-exception string is shown.
                                String message = JSONParserUtil.getJsonStr(response.body(), false);
                                if (TextUtils.isEmpty(message)) {
                                    mTvEmptyList.setText(R.string.request_exception);
                                } else {
                                    mTvEmptyList.setText(message);
                                }
                            }
                        } else {
                            if (!pullToLoad) {
                                mPageCurrent--;
                            }
                            ToastUtil.showShortToast("\u6211\u7684\u53cd\u9988(\u5b8c\u6210)\u54cd\u5e94\u7801\uff1a" + response.code());
                        }
                        // Runs after every response branch, including a failed parse, so a
                        // progress dialog still showing is closed once the request ends.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A failed refresh shows the empty view but, unlike onResponse, does not
                        // clear mData; a failed load-more moves the page number back.
                        if (pullToLoad) {
                            mLlEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mPageCurrent--;
                        }
                        if (pullOrload == 1) {
                            mXrefreshview.stopRefresh();
                        } else if (pullOrload == 2) {
                            mXrefreshview.stopLoadMore();
                        }
                        ToastUtil.showLongToast("\u6211\u7684\u53cd\u9988(\u5b8c\u6210)\u5217\u8868\u9519\u8bef\u4fe1\u606f\uff1a" + t.getMessage());
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Only a pull-down gesture reloads, restarting from page 1 and replacing the list.
        if (isPullDown) {
            pullOrload = 1;
            mPageCurrent = 1;
            loadData(true);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        pullOrload = 2;
        // The increment comes before the check: with pageCount 2 and mPageCurrent 2 the value
        // becomes 3, no request is sent and the footer is marked complete, and mPageCurrent stays
        // above pageCount until a refresh resets it.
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
}
