/*
 * Shows a single ranking list from the hardsell request in a RecyclerView, reusing the shared
 * interest-rank layout and the profitable adapter with its own title and type badge. initView
 * builds the list around mData and starts one load. loadData appends the reply's items into mData,
 * the list given to the adapter, and then notifies the adapter. A rejected reply shows the
 * server's message, or a generic error text, in the empty view.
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

public class InterestRankHardSellActivity extends BaseRxActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private RecyclerView mRecyc;
    private TextView mTvType;
    private InterestRankProfitableAdapter mAdapter;
    /**
     * This list is handed to the adapter at construction. loadData only adds to it and never
     * replaces it.
     */
    private List<Profitable.Data.Content> mData = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;

    public static void startActivity(@NonNull Context context) {
        Intent intent = new Intent(context, InterestRankHardSellActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mRecyc = (RecyclerView) findViewById(R.id.recyc);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) findViewById(R.id.tv_empty_list);

        mIvBack.setOnClickListener(this);

        mTvTitle.setText("趣味排行");

        mAdapter = new InterestRankProfitableAdapter(this, mData);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // Item changes never resize the RecyclerView itself, so it can skip a full relayout when
        // the data changes.
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);

        mTvType.setBackgroundResource(R.mipmap.ic_hard_sell);
        mTvType.setText("最难卖渔种");

        // Loaded once on start; nothing reloads the list later.
        loadData(true);
    }

    /**
     * 数据加载
     */
    private void loadData(final boolean isFirst) {
        // Shows the dialog only if it is not already up; every callback path closes it.
        if (!progressDialog.isShowing()) progressDialog.show();
        progressDialog.setMessage("数据加载中...");

        StringModel.getInstance().hardsell().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Non-2xx HTTP replies are only logged, leaving the list and the empty view as
                // they were.
                if (response.isSuccessful()) {
                    if (JSONParserUtil.isSuccess(response.body(), InterestRankHardSellActivity.this, true)) {
                        Profitable profitable = new Gson().fromJson(response.body(), Profitable.class);
                        // Null data, null content or zero items all count as no data. The no-data
                        // text appears only if mData is still empty from before.
                        if (profitable.getData() != null
                                && profitable.getData().getContent() != null
                                && profitable.getData().getContent().size() != 0) {
                            mLlEmpty.setVisibility(View.GONE);
                            mData.addAll(profitable.getData().getContent());
                        } else {
                            if (mData.size() == 0) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mTvEmptyList.setText(getString(R.string.no_data));
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mLlEmpty.setVisibility(View.VISIBLE);
                        // A missing message, or the literal text "null", falls back to the generic
                        // request-exception string.
                        String resultMsg = JSONParserUtil.getJsonStr(response.body(), false);
                        if (!TextUtils.isEmpty(resultMsg) && !TextUtils.equals(resultMsg, "null")) {
                            mTvEmptyList.setText(resultMsg);
                        } else {
                            mTvEmptyList.setText(getString(R.string.request_exception));
                        }
                    }
                } else {
                    Log.e(getClass().getSimpleName(), "趣味排行响应码：" + response.code());
                }
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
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
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
