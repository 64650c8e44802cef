/*
 * Shows the user's complaint and suggestion list in pages of up to 100 rows, with pull-down
 * refresh, automatic load-more and an empty-state panel, and lets the user withdraw a complaint
 * from it. loadData is the one fetch path. It runs with isRefresh true for the first load, a
 * pull-down or after a withdrawal, and with false for load-more. It reads the shared mPageCurrent,
 * pageCount and pullOrload to decide which spinner to stop and whether to step the page back. A
 * withdrawal goes from the adapter callback through a confirm dialog to cancelFeebBack, which
 * reloads page one on success and leaves the progress dialog for that reload's callback to close.
 */
package com.rentefen.fishseed.ui.fragment.myfeedback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import com.rentefen.fishseed.ui.bean.Common;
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
 * 全部投诉建议
 */
public class AllFeedBackFragment extends BaseRxFragment implements XRefreshView.XRefreshViewListener, MyFeedBackListAdapter.ObjectCallBack {

    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Handed to the adapter at construction; loadData only clears and appends to this same
     * instance and then calls notifyDataSetChanged, so the field is never reassigned.
     */
    private List<MyFeedBack.Data.Content> mData = new ArrayList<>();
    private MyFeedBackListAdapter mAdapter;

    private XRefreshView mXrefreshview;
    private RecyclerView mRecyc;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;

    /**
     * 1-based page number sent with each list request. onLoadMore raises it before asking,
     * pull-down and withdrawal reset it to 1, and a failed load-more lowers it again.
     */
    private int mPageCurrent = 1;
    /**
     * 0 until the user pulls or scrolls, 1 after a pull-down, 2 after a load-more. It is not reset
     * when a request ends, so later loads such as the reload after a withdrawal see the last
     * gesture's value.
     */
    private int pullOrload = 0;
    /**
     * Total pages from the last reply that carried data. It starts at 1, so a load-more fired
     * before any reply goes to page 2 and stops without a request.
     */
    private int pageCount = 1;
    /**
     * Complaint id from the adapter callback, kept until the dialog's confirm button reads it.
     */
    private String mId;


    public static AllFeedBackFragment newInstance() {
        return new AllFeedBackFragment();
    }


    /**
     * Binds the views, wires the adapter and refresh listener, then starts the first page load;
     * pullOrload is still 0 here, so that load stops no refresh or load-more spinner.
     */
    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        mXrefreshview = (XRefreshView) rootView.findViewById(R.id.xrefreshview);
        mRecyc = (RecyclerView) rootView.findViewById(R.id.recyc);
        mLlEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) rootView.findViewById(R.id.tv_empty_list);

        mAdapter = new MyFeedBackListAdapter(getActivity(), mData);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);

        mXrefreshview.setXRefreshViewListener(this);
        // Routes the adapter's withdraw taps to feedBackCallBack.
        mAdapter.setmCallBack(this);
        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(1000);          //置顶时间
        // 设置刷新完成以后，headerview固定的时间
        mXrefreshview.setPullLoadEnable(true);    //上拉加载
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);          //自动加载
        mXrefreshview.setHideFooterWhenComplete(true);    //数据加载完成隐藏底部加载控件
        mXrefreshview.setEmptyView(R.layout.view_list_empty);

        loadData(true);

        // Tapping the empty-state text re-requests the current page without clearing the rows
        // first. After a failed load-more the page number was stepped back, so the retry goes
        // through onLoadMore, which asks the failed page again.
        mTvEmptyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pullOrload == 2) {
                    onLoadMore(false);
                } else {
                    loadData(false);
                }
            }
        });
    }

    /**
     * Requests page mPageCurrent with a size of 100; isRefresh decides whether the reply replaces
     * or extends the rows.
     */
    private void loadData(final boolean isRefresh) {
        StringModel.getInstance().userComplainsList(MyUtils.getToken(MyApplication.getContext()), "", mPageCurrent, 100).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                boolean loaded = false;
                // Old rows are dropped only once a reply arrives, so they stay on screen while
                // waiting and after a network failure.
                if (isRefresh) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    // Turns load-more back on after a pull-down, since onLoadMore marks the list
                    // complete once the pages run out.
                    mXrefreshview.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                if (response.isSuccessful()) {
                    if (JSONParserUtil.isSuccess(response.body(), getActivity(), true)) {
                        try {
                            MyFeedBack mf = new Gson().fromJson(response.body(), MyFeedBack.class);
                            // Codes are compared as strings; a null reply or null code throws and
                            // ends in the catch below, like any parse error.
                            if (mf.getCode().equals("200")) {
                                MyFeedBack.Data data = mf.getData();
                                if (data != null) {
                                    // Set as soon as data is present, even for an empty page, so
                                    // an empty later page does not step the page back.
                                    loaded = true;
                                    pageCount = data.getTotalPages();
                                    if (data.getContent().size() > 0) {
                                        mLlEmpty.setVisibility(View.GONE);
                                        mData.addAll(data.getContent()); // 添加新数据
                                    } else {
                                        // An empty page shows the panel only when no rows are
                                        // held; an empty later page leaves earlier rows in place.
                                        if (mData.size() == 0) {
                                            mLlEmpty.setVisibility(View.VISIBLE);
                                            mTvEmptyList.setText(R.string.no_data);
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            ToastUtil.showLongToast("我的反馈(全部)列表解析异常：" + e.getMessage());
                        }
                    } else {
                        // The server reported failure: show the panel with its message, or the
                        // generic text when none can be read, so the user can tap it to retry.
                        mLlEmpty.setVisibility(View.VISIBLE);
                        String errorinfo = JSONParserUtil.getJsonStr(response.body(), false);
                        if (TextUtils.isEmpty(errorinfo)) {
                            mTvEmptyList.setText(R.string.request_exception);
                        } else {
                            mTvEmptyList.setText(errorinfo);
                        }
                    }

                } else {
                    ToastUtil.showShortToast("我的反馈(全部)响应码：" + response.code());
                }
                // Steps back a failed load-more so the next one asks for the same page. Example:
                // on page 2, onLoadMore raises it to 3; a non-200 reply leaves loaded false, so it
                // returns to 2 and the next load-more requests 3 again.
                if (!loaded && !isRefresh && pullOrload == 2) {
                    mPageCurrent--;
                }
                // This also closes the dialog that cancelFeebBack left open when it started this
                // reload.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();  // 加载完成后，取消等待对话框
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed refresh shows the panel but keeps the rows and the panel's earlier
                // text.
                if (isRefresh) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                }
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                    // Same step-back as in onResponse, for a load-more that never got a reply.
                    if (!isRefresh) {
                        mPageCurrent--;
                    }
                }
                ToastUtil.showLongToast("我的反馈(全部)列表错误信息：" + t.getMessage());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();  // 加载完成后，取消等待对话框
                }
            }
        });
    }

    @Override
    protected int layout() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void onRefresh(boolean isPullDown) {  // 下拉刷新
        if (isPullDown) {
            pullOrload = 1;
            mPageCurrent = 1;
            loadData(true);
        }
    }

    @Override
    public void onLoadMore(boolean isSilence) {  // 上拉加载
        // Example: with pageCount 3 and page 3 shown, the next call raises mPageCurrent to 4 and
        // marks the list complete without a request. It stays past pageCount until a pull-down or
        // a withdrawal resets it to 1.
        pullOrload = 2;
        mPageCurrent++;
        if (mPageCurrent <= pageCount) {
            loadData(false);
        } else {
            mXrefreshview.setLoadComplete(true); //设置加载完成 状态
        }
    }

    /**
     * The remaining listener callbacks have no use here.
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

    @Override
    public void feedBackCallBack(Object obj) { // 用户投诉ID
        if (obj instanceof String) {
            mId = (String) obj;
            showHint("是否撤销投诉?");
        }
    }

    /**
     * Builds a dialog from a custom layout with its own cancel and confirm buttons; confirm
     * withdraws whatever id mId holds at the moment of the click.
     */
    private void showHint(String hint) {
        final View dialogView = View.inflate(getActivity(), R.layout.dialog_cancel_confirm, null);
        TextView tvHint = (TextView) dialogView.findViewById(R.id.tv_hint);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
        tvHint.setText(hint);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).
                setTitle("提示").
                setView(dialogView).create();
        dialog.show();

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelFeebBack(mId);
                dialog.dismiss();
            }
        });
    }

    private void cancelFeebBack(String id) { // 取消投诉请求
        // The dialog stays open through the withdrawal and, on success, through the reload it
        // starts.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");

        StringModel.getInstance().userCancelComplain(MyUtils.getToken(MyApplication.getContext()), id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A true value means loadData now owns closing the dialog; every other outcome,
                // here or in onFailure, closes it directly.
                boolean reloading = false;
                if (response.isSuccessful()) {
                    if (JSONParserUtil.isSuccess(response.body(), getActivity(), true)) {
                        try {
                            Common smsCode = new Gson().fromJson(response.body(), Common.class);
                            if (smsCode != null) {
                                if (smsCode.getCode().equals("200")) {
                                    ToastUtil.showShortToast("取消成功!");
                                    reloading = true;
                                    // The withdrawal changes the list, so it is fetched again from
                                    // page 1 and replaced.
                                    mPageCurrent = 1;
                                    loadData(true);
                                } else {
                                    ToastUtil.showShortToast(smsCode.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            ToastUtil.showLongToast("取消用户投诉解析异常：" + e.getMessage());
                        }
                    }
                } else {
                    ToastUtil.showLongToast("取消用户投诉响应码：" + response.code());
                }
                if (!reloading) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showLongToast("取消用户投诉错误信息：" + t.getMessage());
                progressDialog.dismiss();
            }
        });
    }

}
