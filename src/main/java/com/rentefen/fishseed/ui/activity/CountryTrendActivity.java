/*
 * Shows nationwide market quotes as a two-level list where every group is expanded and cannot be
 * collapsed. initView builds CountryTrendExpandableAdapter over mData and mDataList before calling
 * loadData, because the response callback uses mAdapter. loadData fetches a JSON string through
 * StringModel and parses it with Gson into CounrtyQuotes. It then appends each Content to mData
 * and that item's getArr() list to mDataList, and notifies the adapter. The empty panel shows
 * either a no-data text or the server's message, and the progress dialog is dismissed on every
 * response or failure.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.adapter.CountryTrendExpandableAdapter;
import com.rentefen.fishseed.ui.bean.CounrtyQuotes;
import com.rentefen.fishseed.util.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 全国行情
 */
public class CountryTrendActivity extends BaseRxActivity implements View.OnClickListener {

    /**
     * Group rows, one per Content entry from the response.
     */
    private List<CounrtyQuotes.Data.Content> mData = new ArrayList<>();
    /**
     * Child lists aligned by index with mData: entry i is mData.get(i).getArr(). For example,
     * three Content entries give three child lists here, any of which may be null if getArr
     * returns null.
     */
    private List<List<CounrtyQuotes.Data.Content.ArrBean>> mDataList = new ArrayList<>();
    private LinearLayout mLlEmpty;
    private ExpandableListView mEextendlist;
    private CountryTrendExpandableAdapter mAdapter;
    private TextView mTvTitle, mTvEmptyList;
    private ImageView mIvBack;

    public static void startActivity(@NonNull Context context) {
        context.startActivity(new Intent(context, CountryTrendActivity.class));
    }

    @Override
    public int layout() {
        return R.layout.activity_country_trend_list;
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack.setOnClickListener(this);
        mTvTitle.setText("全国行情");
        mEextendlist = (ExpandableListView) findViewById(R.id.extend_list);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) findViewById(R.id.tv_empty_list);
        mAdapter = new CountryTrendExpandableAdapter(this, mData, mDataList);
        mEextendlist.setAdapter(mAdapter);
        // Returning true marks the click as handled, so tapping a group header never collapses the
        // groups that loadData expands.
        mEextendlist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //no expand
                return true;
            }
        });
        // Passing null removes the default expand/collapse arrow, since groups are always open.
        mEextendlist.setGroupIndicator(null);
        loadData(true);
    }

    /**
     * The dialog is shown only if it is not already visible, so an overlapping call does not show
     * it twice.
     */
    private void loadData(boolean isRefresh) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance()
                .counrtyQuotes()
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Non-2xx responses are only logged; the list and the empty panel are left
                        // as they were.
                        if (response.isSuccessful()) {
                            // Only when JSONParserUtil.isSuccess accepts the body is it parsed as
                            // CounrtyQuotes; otherwise the else branch below shows an error in the
                            // empty panel.
                            if (JSONParserUtil.isSuccess(response.body(), CountryTrendActivity.this, true)) {
                                Gson gson = new Gson();
                                CounrtyQuotes counrtyQuotes = gson.fromJson(response.body(), CounrtyQuotes.class);
                                List<CounrtyQuotes.Data.Content> content =
                                        null != counrtyQuotes.getData() ? counrtyQuotes.getData().getContent() : null;
                                // Data is used only when getData() and its content list are both
                                // present and non-empty; a null data object makes content null, so
                                // both checks fail together.
                                if (null != counrtyQuotes.getData() && null != content
                                        && content.size() != 0) {
                                    mLlEmpty.setVisibility(View.GONE);
                                    // Appends rather than replacing, and the loop below walks all
                                    // of mData, so with both lists starting empty each group gets
                                    // exactly one child list at the same index.
                                    mData.addAll(counrtyQuotes.getData().getContent());
                                    for (int i = 0; i < mData.size(); i++) {
                                        List<CounrtyQuotes.Data.Content.ArrBean> counrtyQuotesList = mData.get(i).getArr();
                                        mDataList.add(counrtyQuotesList);
                                    }

                                    //默认展开所有二级条目
                                    for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                                        mEextendlist.expandGroup(i);
                                    }
                                } else if (mData.size() == 0) {
                                    mLlEmpty.setVisibility(View.VISIBLE);
                                    mTvEmptyList.setText(getString(R.string.no_data));
                                }
                                // Runs for both the filled and the empty outcome, so the adapter
                                // redraws either way.
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                String message = JSONParserUtil.getJsonStr(response.body(), false);
                                // Server messages that are empty or the literal text "null" fall
                                // back to the generic request_exception string.
                                if (!TextUtils.isEmpty(message) && !TextUtils.equals(message, "null")) {
                                    mTvEmptyList.setText(message);
                                } else {
                                    mTvEmptyList.setText(getString(R.string.request_exception));
                                }
                            }
                        } else {
                            Log.e(getClass().getSimpleName(), "全国行情响应码：" + response.code());
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A transport failure only hides the dialog and logs; the empty panel is
                        // not shown.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Log.e(getClass().getSimpleName(), "全国行情错误信息：" + t.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
