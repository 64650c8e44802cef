/*
 * Shows a ranked list loaded once from StringModel's profitable request. initView binds the views,
 * attaches an adapter built over mData, fills the fixed header and starts the load. loadData sends
 * an asynchronous request. Its callback parses the body with Gson and either appends rows to mData
 * and tells the adapter, or shows the empty placeholder with a message. The inherited progress
 * dialog is shown before the request and dismissed in both the response and the failure callback.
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

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.adapter.InterestRankProfitableAdapter;
import com.rentefen.fishseed.ui.bean.Profitable;
import com.rentefen.fishseed.util.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InterestRankMakeMoneyActivity extends BaseRxActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvTitle;

    private TextView mTvType;
    private TextView mTvNum;

    private RecyclerView mRecyc;
    private InterestRankProfitableAdapter mAdapter;
    /**
     * Passed to the adapter's constructor. loadData only appends to this same instance and never
     * reassigns it, then calls notifyDataSetChanged.
     */
    private List<Profitable.Data.Content> mData = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;

    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;

    public static void startActivity(@NonNull Context context) {
        Intent intent = new Intent(context, InterestRankMakeMoneyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvNum = (TextView) findViewById(R.id.tv_num);
        mRecyc = (RecyclerView) findViewById(R.id.recyc);

        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) findViewById(R.id.tv_empty_list);

        mIvBack.setOnClickListener(this);
        mTvTitle.setText("趣味排行");

        mAdapter = new InterestRankProfitableAdapter(this, mData);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);

        // Only a background image is set on the type label, so its text stays whatever the layout
        // gives it. The column header beside it gets fixed text just below.
        mTvType.setBackgroundResource(R.mipmap.ic_make_money);
        mTvNum.setText("平台库存量");

        // The isFirst flag is not read inside loadData, so the result is the same for true or
        // false.
        loadData(true);
    }

    private void loadData(boolean isFirst) {
        // The dialog is shown only when it is not already up, so a second load during a running
        // one does not call show again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().profitable()
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            if (JSONParserUtil.isSuccess(response.body(), InterestRankMakeMoneyActivity.this, true)) {
                                Profitable profitable = new Gson().fromJson(response.body(), Profitable.class);
                                // The checks short-circuit in this order, so getContent is never
                                // called on null data and size is never called on a null list.
                                if (profitable.getData() == null ||
                                        profitable.getData().getContent() == null ||
                                        profitable.getData().getContent().size() == 0) {
                                    // mData only grows, so an empty reply that arrives after rows
                                    // are already on screen leaves those rows visible instead of
                                    // showing the placeholder.
                                    if (mData.size() == 0) {
                                        mLlEmpty.setVisibility(View.VISIBLE);
                                        mTvEmptyList.setText(getString(R.string.no_data));
                                    }
                                } else {
                                    mLlEmpty.setVisibility(View.GONE);
                                    // Rows are appended, not replaced. Two loads that get the same
                                    // reply would list every row twice.
                                    mData.addAll(profitable.getData().getContent());
                                }
                                // Runs in both the empty and the filled case, so the list redraws
                                // after any reply that passes the check.
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // When a reply fails the JSONParserUtil check, the placeholder
                                // shows the server's message. An empty message, or the literal
                                // text "null", falls back to the request_exception string.
                                mLlEmpty.setVisibility(View.VISIBLE);
                                String msg = JSONParserUtil.getJsonStr(response.body(), false);
                                if (TextUtils.isEmpty(msg) || TextUtils.equals(msg, "null")) {
                                    mTvEmptyList.setText(getString(R.string.request_exception));
                                } else {
                                    mTvEmptyList.setText(msg);
                                }
                            }
                        } else {
                            // A non-2xx HTTP status is only logged. The list and the placeholder
                            // keep their current state.
                            Log.e(getClass().getSimpleName(), "趣味排行响应码：" + response.code());
                        }
                        // The dialog is dismissed after every branch above, including the non-2xx
                        // one.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A network failure closes the dialog and logs the cause without showing
                        // the placeholder, so the screen keeps its previous content.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Log.e(getClass().getSimpleName(), "趣味排行错误信息：" + t.getMessage());
                    }
                });

    }

    @Override
    public int layout() {
        return R.layout.activity_interest_rank;
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view registered with this listener, so it is the only case
        // handled.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
