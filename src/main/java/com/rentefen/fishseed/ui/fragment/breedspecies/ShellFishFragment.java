/*
 * Shows one category's shellfish listings in a pull-to-refresh list that pages through a server
 * endpoint. newInstance records the category id, and initView wires the RecyclerView and
 * XRefreshView and then requests page 1. The view's refresh and load-more callbacks set pullOrload
 * and mPageCurrent before calling loadData. loadData enqueues the request, and its callback parses
 * the JSON body into mData, updates pageCount and the empty view, and stops whichever indicator
 * pullOrload names. A failed load-more steps mPageCurrent back so that the next attempt asks for
 * the same page.
 */
package com.rentefen.fishseed.ui.fragment.breedspecies;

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
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxFragment;
import com.rentefen.fishseed.ui.adapter.FingerlingsReSourceListAdapter;
import com.rentefen.fishseed.ui.bean.FingerlingsReSource;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShellFishFragment extends BaseRxFragment implements XRefreshView.XRefreshViewListener {

    private XRefreshView mXrefreshview;
    private RecyclerView mRecyc;
    private TextView mTvEmptyList;
    private LinearLayout mLlEmpty;
    /**
     * The same list object is passed to the adapter in initView; loadData only clears and appends
     * to it in place, then calls notifyDataSetChanged.
     */
    private List<FingerlingsReSource.Data.Content> mData = new ArrayList<>();//数据
    private FingerlingsReSourceListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private String mId;//分类id
    /**
     * One-based page number sent with each request: a pull refresh resets it to 1, onLoadMore
     * raises it before loading, and a failed load-more lowers it again.
     */
    private int mPageCurrent = 1;
    /**
     * Holds 0 for the first load from initView, 1 for a pull refresh and 2 for a load-more; the
     * callbacks use it to choose stopRefresh or stopLoadMore, and with 0 they stop neither.
     */
    private int pullOrload = 0;//加载或刷新
    /**
     * Starts at 1, so load-more completes at once until a response reports an Integer total.
     */
    private int pageCount = 1;//总页数

    /**
     * The category id is stored in the field and in the arguments, which the system keeps when it
     * rebuilds the fragment.
     */
    public static ShellFishFragment newInstance(String id) {
        ShellFishFragment shellFishFragment = new ShellFishFragment();
        shellFishFragment.mId = id;
        Bundle args = new Bundle();
        args.putString("id", id);
        shellFishFragment.setArguments(args);
        return shellFishFragment;
    }

    @Override
    protected int layout() {
        return R.layout.fragment_fingerlings;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        mXrefreshview = (XRefreshView) view.findViewById(R.id.xrefreshview);
        mRecyc = (RecyclerView) view.findViewById(R.id.recyc);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) view.findViewById(R.id.tv_empty_list);
        // The adapter is built over mData before the first request, so rows that loadData adds
        // appear after notifyDataSetChanged.
        mAdapter = new FingerlingsReSourceListAdapter(getActivity(), mData);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyc.setHasFixedSize(true);//固定尺寸
        mRecyc.setItemAnimator(new DefaultItemAnimator());//item增加减少动画
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);
        // 设置监听器
        mXrefreshview.setXRefreshViewListener(this);
        // 设置刷新完成以后，headerview固定的时间
        mXrefreshview.setPinnedTime(1000);
        // 设置上拉加载更多功能是否开启
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);
        if (getArguments() != null) {
            // Falls back to the id set by newInstance if the key is missing; when the system
            // recreates the fragment, mId starts out null and only the arguments still hold the
            // id.
            mId = getArguments().getString("id", mId);
        }
        // pullOrload is still 0 here, so neither indicator is stopped when this first page
        // returns.
        loadData(mId, true);
    }

    private void loadData(String categoryId, boolean isRefresh) {
        // mPageCurrent is read when the call is built, which is why onLoadMore raises it before
        // calling loadData.
        Call<String> call = StringModel.getInstance().categoryList(categoryId, "0", mPageCurrent);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The indicators stop before any parsing, so they also stop when the body is bad.
                // After a refresh, load-more is enabled again in case an earlier load-more had
                // marked the list complete.
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    mXrefreshview.setLoadComplete(false);//上拉加载更多功能开启
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                if (response.isSuccessful()) {
                    // HTTP success alone is not enough: the body must also pass
                    // JSONParserUtil.isSuccess, or its message is shown in the empty view instead.
                    if (JSONParserUtil.isSuccess(response.body())) {
                        try {
                            FingerlingsReSource mJson = new Gson().fromJson(response.body(), FingerlingsReSource.class);
                            // A body whose code is anything other than "200" leaves the screen
                            // unchanged; a null code throws and ends in the parse-error toast.
                            if (mJson.getCode().equals("200")) {
                                FingerlingsReSource.Data data = mJson.getData();
                                if (data != null) {
                                    // Only an Integer value replaces pageCount; any other type
                                    // keeps the previous total.
                                    if (data.getTotalPages() != null && data.getTotalPages() instanceof Integer) {
                                        pageCount = (Integer) data.getTotalPages();
                                    }
                                    // A null content list throws here and ends up in the
                                    // parse-error toast below.
                                    // The clear happens only once a refresh page has parsed, so
                                    // old rows stay on screen if the refresh fails.
                                    if (isRefresh) {
                                        mData.clear();
                                    }
                                    // An empty page keeps the rows already listed and shows the
                                    // empty view only when mData holds nothing at all.
                                    if (data.getContent().size() > 0) {
                                        mLlEmpty.setVisibility(View.GONE);
                                        mData.addAll(data.getContent());
                                    } else {
                                        if (mData.size() == 0)
                                            mLlEmpty.setVisibility(View.VISIBLE);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    if (mData.size() == 0)
                                        mLlEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            ToastUtil.showLongToast("某类鱼种(贝类)列表解析异常：" + e.getMessage());
                        }
                    } else {
                        mLlEmpty.setVisibility(View.VISIBLE);
                        // The server's message is shown if getJsonStr finds one; otherwise the
                        // generic request_exception text is shown.
                        String keyValue = JSONParserUtil.getJsonStr(response.body(), false);
                        if (TextUtils.isEmpty(keyValue)) {
                            mTvEmptyList.setText(R.string.request_exception);
                        } else {
                            mTvEmptyList.setText(keyValue);
                        }
                    }
                } else {
                    // Only a load-more is rolled back. For example, a failed request for page 3
                    // returns the counter to 2, so the next load-more asks for 3 again.
                    if (!isRefresh) {
                        mPageCurrent--;
                    }
                    ToastUtil.showShortToast("某类鱼种(贝类)列表响应码：" + response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed refresh or first load shows the empty view but leaves any existing rows
                // in mData.
                if (isRefresh) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                }
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                if (!isRefresh) {
                    mPageCurrent--;
                }
                ToastUtil.showLongToast("某类鱼种(贝类)列表错误信息：" + t.getMessage());
            }
        });
    }

    @Override
    public void onRefresh(boolean isPullLoad) {
        // Acts only when the flag is true; resetting to page 1 makes loadData clear mData once the
        // new first page parses.
        if (isPullLoad) {
            pullOrload = 1;
            mPageCurrent = 1;
            loadData(mId,true);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        pullOrload = 2;
        // The counter goes up before the check. With pageCount 3, the first load-more makes it 2
        // and loads, the second makes it 3 and loads, and the third marks the list complete. With
        // the default pageCount of 1, the first load-more already marks it complete.
        mPageCurrent++;
        if ((mPageCurrent) <= pageCount) {
            loadData(mId,false);
        } else {
            // Stays complete until a successful refresh response calls setLoadComplete(false).
            mXrefreshview.setLoadComplete(true);
        }
    }

    /**
     * Left empty, as is onHeaderMove; the list needs no reaction to header movement.
     */
    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }
}
