/*
 * Shows one category's listing as a paged list with pull-to-refresh. Each page is fetched as a
 * JSON string with request type "0", and its parsed rows go into a list the adapter displays.
 * initView wires the views and requests page 1. A pull-down resets to page 1 and replaces the
 * rows, while load-more raises mPageCurrent and appends. The gesture callbacks and the
 * asynchronous reply handlers share mPageCurrent, pageCount and pullOrload: the page is raised
 * before a load-more request and lowered again if that request fails, and pullOrload tells the
 * handlers which indicator to stop.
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

public class AlgaeFragment extends BaseRxFragment implements XRefreshView.XRefreshViewListener {
    /**
     * List handed to the adapter in initView. The reply handler clears it on first loads, appends
     * each page's rows and then calls notifyDataSetChanged.
     */
    private List<FingerlingsReSource.Data.Content> mData = new ArrayList<>();
    private FingerlingsReSourceListAdapter mAdapter;
    private XRefreshView mXrefreshview;
    private RecyclerView mRecyc;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Set directly by newInstance, then overwritten from the arguments in initView. The arguments
     * copy is the one that survives the system recreating the fragment through its no-argument
     * constructor.
     */
    private String mId;
    /**
     * One-based number of the page last requested. loadData sends whatever value it holds at the
     * moment of the call.
     */
    private int mPageCurrent = 1;
    /**
     * 0 until the first gesture, 1 after a pull-down refresh and 2 after a load-more. Only the
     * reply handlers read it.
     */
    private int pullOrload = 0;
    /**
     * Starting at 1 means a load-more before any reply that carries a page total reaches page 2
     * and ends loading without a request.
     */
    private int pageCount = 1;

    /**
     * The category id is kept in the arguments and passed to every request this fragment makes.
     */
    public static AlgaeFragment newInstance(String categoryId) {
        AlgaeFragment algaeFragment = new AlgaeFragment();
        algaeFragment.mId = categoryId;
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        algaeFragment.setArguments(args);
        return algaeFragment;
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

        mAdapter = new FingerlingsReSourceListAdapter(getActivity(), mData);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);

        // Registers this fragment for the refresh and load-more callbacks below.
        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);

        // The arguments win over the field, so the id is still known after the fragment is rebuilt
        // from its arguments alone.
        if (getArguments() != null) {
            mId = getArguments().getString("categoryId");
        }
        // Initial load: mPageCurrent is 1 and pullOrload is 0, so the reply replaces the rows and
        // stops no indicator.
        loadData(mId, true);
    }

    /**
     * isFirstLoad true makes the reply replace mData, for the initial load and for a pull-down.
     * False makes it append, and on failure it gives back the page number onLoadMore took.
     */
    private void loadData(String categoryId, final boolean isFirstLoad) {
        String type = "0";

        // The page is read from mPageCurrent here, when the call is built, not when the reply
        // arrives.
        Call<String> call = StringModel.getInstance().categoryList(categoryId, type, mPageCurrent);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Stops the indicator of the latest gesture. setLoadComplete(false) after a
                // refresh reopens load-more that an earlier onLoadMore may have closed at the last
                // page.
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    mXrefreshview.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }

                if (response.isSuccessful()) {
                    String responseBody = response.body();
                    // An HTTP success still needs JSONParserUtil to accept the body; otherwise the
                    // else branch shows the server's message instead.
                    if (JSONParserUtil.isSuccess(responseBody)) {
                        try {
                            Gson gson = new Gson();
                            FingerlingsReSource fingerlingsReSource = gson.fromJson(responseBody, FingerlingsReSource.class);
                            // Only code "200" touches the list; any other code leaves rows and
                            // empty view unchanged. A null code throws and lands in the catch.
                            if (fingerlingsReSource.getCode().equals("200")) {
                                FingerlingsReSource.Data data = fingerlingsReSource.getData();
                                if (data != null) {
                                    // Only a present value replaces pageCount. A missing one
                                    // keeps the previous count, which starts at 1.
                                    if (data.getTotalPages() != null && data.getTotalPages() instanceof Integer) {
                                        pageCount = (int) data.getTotalPages();
                                    }
                                    // Rows are cleared only once a page has parsed, so a refresh
                                    // that fails keeps the old rows on screen.
                                    if (isFirstLoad) {
                                        mData.clear();
                                    }
                                    // An empty page after rows are listed keeps those rows, for
                                    // example an empty page 3 after pages 1 and 2. The empty view
                                    // appears only when nothing is listed.
                                    if (data.getContent().size() > 0) {
                                        mLlEmpty.setVisibility(View.GONE);
                                        mData.addAll(data.getContent());
                                    } else if (mData.size() == 0) {
                                        mLlEmpty.setVisibility(View.VISIBLE);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else if (mData.size() == 0) {
                                    mLlEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception thrown while parsing or reading the parsed reply ends
                            // here as a long toast with its message.
                            ToastUtil.showLongToast("某类鱼种(藻类)列表解析异常：" + e.getMessage());
                        }
                    } else {
                        // Shown even when rows are listed, carrying the server's message or, if
                        // none can be read, the generic request-exception text.
                        mLlEmpty.setVisibility(View.VISIBLE);
                        String errorMsg = JSONParserUtil.getJsonStr(responseBody, false);
                        if (TextUtils.isEmpty(errorMsg)) {
                            mTvEmptyList.setText(R.string.request_exception);
                        } else {
                            mTvEmptyList.setText(errorMsg);
                        }
                    }
                } else {
                    // A failed load-more gives its page back, so the next onLoadMore asks for it
                    // again. If page 3 fails, mPageCurrent drops from 3 to 2, and the next
                    // load-more requests 3.
                    if (!isFirstLoad) {
                        mPageCurrent--;
                    }
                    ToastUtil.showShortToast("某类鱼种(藻类)列表响应码：" + response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // isFirstLoad is true for both the initial load and a pull-down, so either failure
                // shows the empty view even if earlier rows remain in mData.
                if (isFirstLoad) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                }
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                if (!isFirstLoad) {
                    mPageCurrent--;
                }
                ToastUtil.showLongToast("某类鱼种(藻类)列表错误信息：" + t.getMessage());
            }
        });
    }

    /**
     * Left empty; only the boolean form below reacts to a refresh.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        if (isPullDown) {
            pullOrload = 1;
            mPageCurrent = 1;
            loadData(mId, true);
        }
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // Set first so the reply handler stops the load-more footer rather than the refresh
        // header.
        pullOrload = 2;
        // The page number advances before the check. With pageCount 3, load-more fetches pages 2
        // and 3, and the next one reaches 4 and marks loading complete without a request.
        mPageCurrent++;
        if (mPageCurrent <= pageCount) {
            loadData(mId, false);
        } else {
            mXrefreshview.setLoadComplete(true);
        }
    }

    /**
     * The remaining listener callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }
}
