/*
 * Shows a ranked list loaded once from StringModel's scarcity request, on the same layout as
 * InterestRankMakeMoneyActivity. initView binds the views, builds the adapter over mData, sets a
 * header with an image, a label and a visible requirement column, then calls loadData. The
 * callback either appends the parsed rows to mData and notifies the adapter, or shows the empty
 * placeholder with a message. The progress dialog opened before the request is dismissed on every
 * response and on failure.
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
import com.rentefen.fishseed.ui.adapter.InterestRankScarcityAdapter;
import com.rentefen.fishseed.ui.bean.Scarcity;
import com.rentefen.fishseed.util.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InterestRankRareActivity extends BaseRxActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvTitle;

    private TextView mTvType;
    private TextView mTvRequire;

    private RecyclerView mRecyc;
    private InterestRankScarcityAdapter mAdapter;
    /**
     * The adapter receives this instance at construction. loadData only adds to it and never
     * reassigns it, then notifies the adapter.
     */
    private List<Scarcity.Data.Content> mData = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;

    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;

    public static void startActivity(@NonNull Context context) {
        Intent intent = new Intent(context, InterestRankRareActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvRequire = (TextView) findViewById(R.id.tv_require);
        mRecyc = (RecyclerView) findViewById(R.id.recyc);

        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) findViewById(R.id.tv_empty_list);

        mIvBack.setOnClickListener(this);
        mTvTitle.setText("趣味排行");

        mAdapter = new InterestRankScarcityAdapter(this, mData);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);

        // Unlike the profitable screen, the type label gets both an image and its own text.
        mTvType.setBackgroundResource(R.mipmap.ic_rare);
        mTvType.setText("最稀缺渔种");
        // The requirement column is shown only on this screen, since the shared layout is also
        // used by the profitable screen.
        mTvRequire.setVisibility(View.VISIBLE);

        loadData(true);
    }

    private void loadData(boolean isFirst) {
        // The show call is skipped when the dialog is already visible. The message is set on it
        // either way.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().scarcity()
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            if (JSONParserUtil.isSuccess(response.body(), InterestRankRareActivity.this, true)) {
                                Scarcity scarcity = new Gson().fromJson(response.body(), Scarcity.class);
                                // Short-circuit order: data is checked for null before content,
                                // and content before its size.
                                if (scarcity.getData() == null ||
                                        scarcity.getData().getContent() == null ||
                                        scarcity.getData().getContent().size() == 0) {
                                    // The placeholder appears only when nothing is listed yet. An
                                    // empty reply after earlier rows keeps those rows.
                                    if (mData.size() == 0) {
                                        mLlEmpty.setVisibility(View.VISIBLE);
                                        mTvEmptyList.setText(getString(R.string.no_data));
                                    }
                                } else {
                                    mLlEmpty.setVisibility(View.GONE);
                                    // Appends without clearing, so each successful load adds its
                                    // rows after any rows already present.
                                    mData.addAll(scarcity.getData().getContent());
                                }
                                // Called on both the empty path and the filled path, so the
                                // adapter redraws whenever the reply passes the check.
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                // The server message from the body replaces the placeholder text.
                                // If it is empty or equals the text "null", the request_exception
                                // string is used instead.
                                String msg = JSONParserUtil.getJsonStr(response.body(), false);
                                if (TextUtils.isEmpty(msg) || TextUtils.equals(msg, "null")) {
                                    mTvEmptyList.setText(getString(R.string.request_exception));
                                } else {
                                    mTvEmptyList.setText(msg);
                                }
                            }
                        } else {
                            // A non-2xx status only produces a log line, with no change to what is
                            // shown.
                            Log.e(getClass().getSimpleName(), "趣味排行响应码：" + response.code());
                        }
                        // The dialog closes here whatever the HTTP status or the parse result was.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // On a transport failure, the dialog is closed and the error is logged.
                        // The placeholder state stays unchanged.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Log.e(getClass().getSimpleName(), "趣味排行错误信息：" + t.getMessage());
                    }
                });

    }

    @Override
    public int layout() {
        // The layout resource is shared with InterestRankMakeMoneyActivity. The screens differ
        // only in the header that initView sets and in the request that loadData sends.
        return R.layout.activity_interest_rank;
    }

    @Override
    public void onClick(View v) {
        // Only the back icon has this listener, so no other id reaches this switch.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
