/*
 * Shows a paged grid of videos inside an XRefreshView that supports pull-down refresh and
 * automatic load-more. loadData requests one page of 20 items and appends the results to the list
 * shared with the adapter. A refresh clears that list once the reply arrives. Three fields track
 * the paging: the current page, whether the last trigger was a refresh or a load-more, and the
 * server's total page count. A failed load-more steps the page back, and an empty or failed result
 * shows the empty view with a message.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.adapter.VideosAdapter;
import com.rentefen.fishseed.ui.bean.Videos;
import com.rentefen.fishseed.util.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListActivity extends BaseRxActivity implements View.OnClickListener, XRefreshView.XRefreshViewListener{
    private XRefreshView mXrefreshview;
    private GridView mGvVideo;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;
    private VideosAdapter mAdapterVideos;
    /**
     * Backing list shared with mAdapterVideos. It changes only in loadData's callback, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<Videos.Data.Content> mDataVideos=new ArrayList<>();
    private ImageView mIvBack;
    private TextView mTvTitle;

    public static void startActivity(@NonNull Context context) {
        context.startActivity(new Intent(context, VideoListActivity.class));
    }
    /**
     * mPageCurrent is the 1-based page to request. pullOrload records whether the last trigger was
     * a refresh (1) or a load-more (2), so the callback stops the right indicator. pageCount holds
     * the server's total page count and stays 1 until a non-empty page arrives.
     */
    private int mPageCurrent = 1;
    private int pullOrload = 1;
    private int pageCount = 1;
    @Override
    public int layout() {
        return R.layout.activity_video_list;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack.setOnClickListener(this);
        mTvTitle.setText("行业秒拍");
        mXrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        mGvVideo = (GridView) findViewById(R.id.gv_video);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) findViewById(R.id.tv_empty_list);
        mAdapterVideos = new VideosAdapter(mDataVideos,this);
        mGvVideo.setAdapter(mAdapterVideos);
        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);
        // The first load counts as a refresh because pullOrload starts at 1.
        loadData(true);
    }

    private void loadData(final boolean refresh) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().videos(mPageCurrent,20).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // On refresh, the old items are cleared only when the response arrives, so they
                // stay visible while the request is running.
                if (refresh) {
                    mDataVideos.clear();
                    mAdapterVideos.notifyDataSetChanged();
                }
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    // Clearing load-complete after a refresh lets automatic load-more work again
                    // after an earlier end of list.
                    mXrefreshview.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                if (response.isSuccessful()) {
                    if (JSONParserUtil.isSuccess(response.body(), VideoListActivity.this, true)) {
                        Videos info = new Gson().fromJson(response.body(), Videos.class);
                        // With no content, the empty view is shown only if nothing is listed yet,
                        // so an empty later page leaves existing items in place. pageCount is
                        // updated only from a non-empty page.
                        if (info.getData()==null||info.getData().getContent()==null||info.getData().getContent().size()==0) {
                            if (mDataVideos.size() == 0) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mTvEmptyList.setText(VideoListActivity.this.getString(R.string.no_data));
                            }
                        } else {
                            pageCount = info.getData().getTotalPages();
                            mLlEmpty.setVisibility(View.GONE);
                            mDataVideos.addAll(info.getData().getContent());
                        }
                        mAdapterVideos.notifyDataSetChanged();
                    } else {
                        mLlEmpty.setVisibility(View.VISIBLE);
                        // A failed load-more steps mPageCurrent back, so the next load-more asks
                        // for the same page again.
                        if (!refresh) {
                            mPageCurrent--;
                        }
                        String errMessage = JSONParserUtil.getJsonStr(response.body(),
                                false);
                        // Falls back to the generic request_exception text when the extracted
                        // message is empty or is the literal string "null".
                        if (TextUtils.isEmpty(errMessage) || TextUtils.equals(errMessage, "null")) {
                            mTvEmptyList.setText(getString(R.string.request_exception));
                        } else {
                            mTvEmptyList.setText(errMessage);
                        }
                    }
                } else {
                    if (!refresh) {
                        mPageCurrent--;
                    }
                    Log.e(getClass().getSimpleName(), "企业名录响应码：" + response.code());
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (pullOrload == 1) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                    mXrefreshview.stopRefresh();
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!refresh) {
                    mPageCurrent--;
                }
                Log.e(getClass().getSimpleName(), "企业名录错误信息：" + t.getMessage());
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
    public void onHeaderMove(double headerMovePercent, int offsetY) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onRelease(float direction) {
    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Only a pull-down refresh reloads, and it restarts at page 1.
        if (isPullDown) {
            pullOrload = 1;
            mPageCurrent = 1;
            loadData(true);
        }
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        pullOrload = 2;
        // Trace with pageCount 3: load-more requests pages 2 and then 3. The next load-more raises
        // mPageCurrent to 4, sends no request and marks loading complete, until a pull-down
        // refresh resets the page to 1.
        mPageCurrent++;
        if (mPageCurrent <= pageCount) {
            loadData(false);
        } else {
            mXrefreshview.setLoadComplete(true);
        }
    }
}
