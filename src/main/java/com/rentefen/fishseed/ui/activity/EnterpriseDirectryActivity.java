/*
 * Shows a paged list of company entries fetched from the server 20 at a time, inside a
 * RecyclerView wrapped by an XRefreshView. initView wires the views and loads page 1. A pull-down
 * resets the page to 1 and reloads with refresh=true, so the response replaces the list. A
 * load-more raises the page and appends that page, or marks loading complete once the page passes
 * the known total. mPageCurrent, pullOrload and pageCount are shared between the listener
 * callbacks and the asynchronous response handlers, and a refresh or load-more must set them
 * before loadData runs.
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
import com.rentefen.fishseed.ui.adapter.EnterpriseDirectoryListAdapter;
import com.rentefen.fishseed.ui.bean.Company;
import com.rentefen.fishseed.util.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterpriseDirectryActivity extends BaseRxActivity implements View.OnClickListener, XRefreshView.XRefreshViewListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private XRefreshView mXrefreshview;
    private RecyclerView mRecyc;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;
    /**
     * Rows shown by the list; handed to the adapter in initView, cleared by a refresh response and
     * extended by each non-empty page, with notifyDataSetChanged after each change.
     */
    private List<Company.Data.Content> mData = new ArrayList<>();
    private EnterpriseDirectoryListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * 1-based page number that loadData requests; raised by onLoadMore, set back to 1 by a
     * pull-down.
     */
    private int mPageCurrent = 1;
    /**
     * 1：刷新，2：加载更多
     */
    private int pullOrload = 1;
    /**
     * Total pages reported by the last non-empty response. Starting at 1 means a load-more before
     * any page arrives finds page 2 > 1 and marks loading complete without sending a request.
     */
    private int pageCount = 1;

    /**
     * Starts this screen with an explicit intent that carries no extras.
     */
    public static void startActivity(@NonNull Context context) {
        context.startActivity(new Intent(context, EnterpriseDirectryActivity.class));
    }

    @Override
    public int layout() {
        return R.layout.activity_list;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack.setOnClickListener(this);
        mTvTitle.setText("企业名录");
        mXrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        mRecyc = (RecyclerView) findViewById(R.id.recyc);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) findViewById(R.id.tv_empty_list);
        mAdapter = new EnterpriseDirectoryListAdapter(this, mData);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);


        mXrefreshview.setXRefreshViewListener(this);
        // Header stays pinned for 1000 ms; load-more is enabled and automatic, and the footer
        // hides once setLoadComplete(true) marks the end.
        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);
        // First load runs with pullOrload still 1 and mPageCurrent 1, so the response is handled
        // as a refresh.
        loadData(true);
    }

    /**
     * Requests page mPageCurrent; refresh=true makes the response replace the rows instead of
     * appending. The callback reads pullOrload when it runs, not when the call was made.
     */
    private void loadData(final boolean refresh) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().company(mPageCurrent, 20).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Clearing happens only once a response arrives, so a refresh that fails in
                // onFailure leaves the old rows in place.
                if (refresh) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // Ends the matching animation. After a refresh, setLoadComplete(false) re-enables
                // load-more that an earlier onLoadMore past the last page had switched off.
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    mXrefreshview.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                if (response.isSuccessful()) {
                    //返回码2xx，请求成功
                    if (JSONParserUtil.isSuccess(response.body(), EnterpriseDirectryActivity.this, true)) {
                        Company company = new Gson().fromJson(response.body(), Company.class);
                        // An empty or missing page shows the empty view only when no rows are
                        // held; during load-more the existing rows stay, and pageCount is left as
                        // it was.
                        if (company.getData() == null || company.getData().getContent() == null || company.getData().getContent().size() == 0) {
                            if (mData.size() == 0) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mTvEmptyList.setText(getString(R.string.no_data));
                            }
                        } else {
                            // Example: totalPages 3 lets load-more request pages 2 and 3; the next
                            // attempt raises the page to 4, which is greater than 3, so loading is
                            // marked complete.
                            pageCount = company.getData().getTotalPages();
                            mLlEmpty.setVisibility(View.GONE);
                            mData.addAll(company.getData().getContent());
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // The server reported failure: the message from getJsonStr is shown, or
                        // the request_exception string when that text is empty or the literal
                        // "null".
                        mLlEmpty.setVisibility(View.VISIBLE);
                        String json = JSONParserUtil.getJsonStr(response.body(), false);
                        if (TextUtils.isEmpty(json) || json.equals("null")) {
                            mTvEmptyList.setText(getString(R.string.request_exception));
                        } else {
                            mTvEmptyList.setText(json);
                        }
                    }
                } else {
                    // A non-2xx response is only logged. The empty view stays as it was; a refresh
                    // has already emptied the list above.
                    Log.e(getClass().getSimpleName(), "企业名录响应码：" + response.code());
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // Network failure: a refresh shows the empty view, while a load-more only stops
                // its footer.
                if (pullOrload == 1) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                    mXrefreshview.stopRefresh();
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                    // Lowers the page again so the next load-more asks for the same page.
                    mPageCurrent--;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.e(getClass().getSimpleName(), "企业名录错误信息：" + throwable.getMessage());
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
    public void onRefresh(boolean isPullDown) {
        // Only a pull-down triggers a reload; other refresh events are ignored.
        if (isPullDown) {
            pullOrload = 1;
            mPageCurrent = 1;
            loadData(true);
        }
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        pullOrload = 2;
        // The page number stays raised even when no request is sent. A failed request lowers it
        // again, and a pull-down refresh sets it back to 1.
        mPageCurrent++;
        if (mPageCurrent <= pageCount) {
            loadData(false);
        } else {
            mXrefreshview.setLoadComplete(true);
        }
    }

    /**
     * These empty callbacks are required by XRefreshViewListener and have no effect here.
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
