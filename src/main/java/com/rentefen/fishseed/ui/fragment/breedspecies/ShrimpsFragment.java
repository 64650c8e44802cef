/*
 * Shows one category's shrimp listings in a paged pull-to-refresh list. initView configures the
 * RecyclerView and XRefreshView and loads page 1. Pull refresh and load-more set pullOrload and
 * adjust mPageCurrent, then call loadData. The Retrofit callback stops the matching indicator,
 * parses the body with Gson into mData, updates pageCount and the empty view, and undoes the page
 * increment when a load-more fails.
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

public class ShrimpsFragment extends BaseRxFragment implements XRefreshView.XRefreshViewListener {

    private XRefreshView mXrefreshview;
    private RecyclerView mRecyc;
    private TextView mTvEmptyList;
    private LinearLayout mLlEmpty;
    /**
     * The adapter receives this list in initView; loadData clears and extends it in place and then
     * calls notifyDataSetChanged.
     */
    private List<FingerlingsReSource.Data.Content> mData = new ArrayList<>();//数据
    private FingerlingsReSourceListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private String mId;//分类id
    /**
     * The page sent to the server: it is set to 1 on refresh, raised before each load-more, and
     * lowered again when that load-more fails.
     */
    private int mPageCurrent = 1;
    /**
     * 0 means the first load, 1 a pull refresh and 2 a load-more; it decides which indicator the
     * callbacks stop.
     */
    private int pullOrload = 0;//加载或刷新
    /**
     * Stays 1 until a parsed response carries an Integer total, so the first load-more before that
     * completes the list.
     */
    private int pageCount = 1;//总页数

    /**
     * The id goes both into the arguments, which survive the system recreating the fragment, and
     * straight into mId.
     */
    public static ShrimpsFragment newInstance(String id) {
        ShrimpsFragment shrimpsFragment = new ShrimpsFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        shrimpsFragment.setArguments(args);
        shrimpsFragment.mId = id;
        return shrimpsFragment;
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
        // Created over mData so that the in-place changes in loadData show up after each
        // notifyDataSetChanged.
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
        // This overwrites mId with the argument value, which is null if the key is absent;
        // newInstance puts the key in every case.
        if (getArguments() != null) mId = getArguments().getString("id");
        // With pullOrload still 0, the callbacks for this request stop no indicator.
        loadData(mId, true);
    }

    private void loadData(String categoryId, boolean isRefresh) {
        // Uses mPageCurrent as it stands at call time, so callers must set it first.
        Call<String> call = StringModel.getInstance().categoryList(categoryId, "0", mPageCurrent);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Stopping the indicators comes first so it happens on every response, parsable or
                // not; after a refresh, load-more is switched back on.
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    mXrefreshview.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                if (response.isSuccessful()) {
                    // A successful HTTP status whose body fails isSuccess shows the server message
                    // in the empty view instead of rows.
                    if (JSONParserUtil.isSuccess(response.body())) {
                        try {
                            FingerlingsReSource mJson = new Gson().fromJson(response.body(), FingerlingsReSource.class);
                            // Any code other than "200" leaves the list as it is; a null code
                            // throws into the catch below.
                            if (mJson.getCode().equals("200")) {
                                FingerlingsReSource.Data data = mJson.getData();
                                if (data != null) {
                                    // A total of any type other than Integer leaves pageCount
                                    // unchanged.
                                    if (data.getTotalPages() != null && data.getTotalPages() instanceof Integer) {
                                        pageCount = (Integer) data.getTotalPages();
                                    }
                                    // A null content list throws here and is reported by the
                                    // parse-error toast.
                                    // The list is cleared only once a refresh page has parsed, so
                                    // current rows remain visible if the refresh fails.
                                    if (isRefresh) {
                                        mData.clear();
                                    }
                                    // On an empty page, earlier rows stay, and the empty view
                                    // appears only if mData is still empty.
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
                            ToastUtil.showLongToast("某类鱼种(虾类)列表解析异常：" + e.getMessage());
                        }
                    } else {
                        mLlEmpty.setVisibility(View.VISIBLE);
                        // Shows the message that getJsonStr extracts, or request_exception when it
                        // finds none.
                        String keyValue = JSONParserUtil.getJsonStr(response.body(), false);
                        if (TextUtils.isEmpty(keyValue)) {
                            mTvEmptyList.setText(R.string.request_exception);
                        } else {
                            mTvEmptyList.setText(keyValue);
                        }
                    }
                } else {
                    // Rolls back only a load-more, so a failed request for page 2 resets the
                    // counter to 1 and the next load-more retries page 2.
                    if (!isRefresh) {
                        mPageCurrent--;
                    }
                    ToastUtil.showShortToast("某类鱼种(虾类)列表响应码：" + response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Only a refresh or the first load shows the empty view on failure; the rows in
                // mData are kept.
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
                ToastUtil.showLongToast("某类鱼种(虾类)列表错误信息：" + t.getMessage());
            }
        });
    }

    @Override
    public void onRefresh(boolean isPullLoad) {
        // Nothing happens when the flag is false; page 1 with isRefresh true replaces mData when
        // the reply parses.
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
        // The counter goes up before the comparison. With pageCount 3, load-more moves it to 2 and
        // loads, then to 3 and loads, then to 4 and completes. With pageCount 1, the first call
        // completes at once.
        mPageCurrent++;
        if ((mPageCurrent) <= pageCount) {
            loadData(mId,false);
        } else {
            // Cleared again only by a successful refresh response.
            mXrefreshview.setLoadComplete(true);
        }
    }

    /**
     * Empty, like onHeaderMove; these listener callbacks need no action here.
     */
    @Override
    public void onRelease(float direction) {
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {
    }
}
