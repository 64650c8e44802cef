/*
 * Shows a paged list of the user's orders requested with status "2" and lets the user confirm an
 * order from a list row, then reloads. onRefresh and onLoadMore set the shared mPageCurrent and
 * pullOrload fields before loadData fetches 100 rows per page and appends them, with totalPages
 * capping load-more. loadData checks the HTTP status before parsing and reports failures in
 * toasts. confirmCallBack is invoked through the adapter and sends the confirmation. A success
 * reloads page 1, and a "confirm_refresh" EventBus post triggers the same reload.
 */
package com.rentefen.fishseed.ui.fragment.myorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.rentefen.fishseed.MyApplication;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxFragment;
import com.rentefen.fishseed.ui.adapter.MyOrderListAdapter;
import com.rentefen.fishseed.ui.bean.MyOrder;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 待收货
 */
public class WaitTakeOverFragment extends BaseRxFragment implements XRefreshView.XRefreshViewListener, MyOrderListAdapter.ObjectCallBack {

    private XRefreshView mXrefreshview;
    private RecyclerView mRecyc;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;

    /**
     * The adapter holds this same list, so it is changed in place and never reassigned.
     */
    private List<MyOrder.Data.Content> mData = new ArrayList<>();

    private MyOrderListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * A 1-based page index. onLoadMore advances it, and failed load-more requests move it back.
     */
    private int mPageCurrent = 1;
    /**
     * 1 means a refresh is in flight and 2 means a load-more is. The callbacks use it to stop the
     * matching header or footer animation.
     */
    private int pullOrload = 1;
    /**
     * Starts at 1, so load-more makes no request until a response reports more pages.
     */
    private int pageCount = 1;

    public static WaitTakeOverFragment newInstance() {
        return new WaitTakeOverFragment();
    }

    @Override
    protected int layout() {
        return R.layout.fragment_mine_order;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration here and unregistration in onDestroyView keep events from arriving
            // while no view exists.
            EventBus.getDefault().register(this);
        }

        mXrefreshview = (XRefreshView) view.findViewById(R.id.xrefreshview);
        mRecyc = (RecyclerView) view.findViewById(R.id.recyc);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) view.findViewById(R.id.tv_empty_list);

        mAdapter = new MyOrderListAdapter(getActivity(), mData);
        // This callback lets the adapter call confirmCallBack with an order number.
        mAdapter.setmCallBack(this);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);

        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        // Requests status "2", page mPageCurrent, 100 rows per page, with the stored token.
        StringModel.getInstance().userOrdersList(MyUtils.getToken(MyApplication.getContext()), "2", mPageCurrent, 100).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Clearing happens on reply, so old rows stay visible until new ones are ready.
                if (isRefresh) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // setLoadComplete(false) turns the footer back on after a refresh, even if a
                // previous load-more had marked the list finished.
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    mXrefreshview.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                // A non-2xx HTTP status skips parsing. Retrofit leaves body() null for such
                // responses, so only the status code is reported.
                if (response.isSuccessful()) {
                    boolean isSuccess = JSONParserUtil.isSuccess(response.body(), getActivity(), false);
                    if (isSuccess) {
                        try {
                            Gson gson = new Gson();
                            MyOrder mMyOrder = gson.fromJson(response.body(), MyOrder.class);
                            if (mMyOrder.getCode().equals("200")) {
                                MyOrder.Data mReqData = mMyOrder.getData();
                                if (mReqData != null) {
                                    // The page total is updated only when Gson produced an
                                    // Integer.
                                    if (mReqData.getTotalPages() != null && mReqData.getTotalPages() instanceof Integer) {
                                        pageCount = (int) mReqData.getTotalPages();
                                    }
                                    // An empty page shows the empty view only when no rows are
                                    // loaded yet. A trailing empty page leaves earlier rows in
                                    // place.
                                    if (mReqData.getContent().size() > 0) {
                                        mLlEmpty.setVisibility(View.GONE);
                                        mData.addAll(mReqData.getContent());
                                    } else {
                                        if (mData.size() == 0) {
                                            mLlEmpty.setVisibility(View.VISIBLE);
                                            mTvEmptyList.setText(MyApplication.getContext().getString(R.string.no_data));
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors are shown in a long toast. On a refresh the list has
                            // already been cleared.
                            ToastUtil.showLongToast("我的订单我的订单(待收货)列表解析异常：" + e.getMessage());
                        }
                    } else {
                        mLlEmpty.setVisibility(View.VISIBLE);
                        // A rejected load-more moves the page back, so the next load-more asks for
                        // the same page.
                        if (!isRefresh) {
                            mPageCurrent--;
                        }
                        String jsonStr = JSONParserUtil.getJsonStr(response.body(), false);
                        // The server message is shown unless it is empty or the text "null", in
                        // which case the generic error string is used.
                        if (!TextUtils.isEmpty(jsonStr) && !TextUtils.equals(jsonStr, "null")) {
                            mTvEmptyList.setText(jsonStr);
                        } else {
                            mTvEmptyList.setText(MyApplication.getContext().getString(R.string.request_exception));
                        }
                    }
                } else {
                    // An HTTP error on load-more moves the page back. On a refresh the list stays
                    // cleared and only the toast appears.
                    if (!isRefresh) {
                        mPageCurrent--;
                    }
                    ToastUtil.showLongToast("我的订单(待收货)列表资源响应码：" + response.code());
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A refresh failure shows the empty view over the unchanged rows. A load-more
                // failure moves the page back.
                if (pullOrload == 1) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                    mXrefreshview.stopRefresh();
                } else if (pullOrload == 2) {
                    mPageCurrent--;
                    mXrefreshview.stopLoadMore();
                }
                ToastUtil.showLongToast("我的订单(待收货)列表错误信息：" + t.getMessage());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Only pull-down gestures reload, resetting to page 1.
        if (isPullDown) {
            pullOrload = 1;
            mPageCurrent = 1;
            loadData(true);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        pullOrload = 2;
        // The page advances before the check. With pageCount 2, the first load-more fetches page
        // 2, and the next one marks loading complete without a request.
        mPageCurrent++;
        if (mPageCurrent <= pageCount) {
            loadData(false);
        } else {
            // Once the page passes pageCount the footer is marked complete and hidden, following
            // the setHideFooterWhenComplete setting in initView.
            mXrefreshview.setLoadComplete(true);
        }
    }

    @Override
    public void confirmCallBack(String orderNo) {
        // The dialog shown here is closed in both callbacks, whatever the outcome.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().orderConfirm(MyUtils.getToken(MyApplication.getContext()), orderNo).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    boolean isSuccess = JSONParserUtil.isSuccess(response.body(), getActivity(), false);
                    if (isSuccess) {
                        // After a confirmation the list resets to page 1, so it shows the server's
                        // state after the change.
                        ToastUtil.showShortToast("操作成功!");
                        //刷新订单列表
                        pullOrload = 1;
                        mPageCurrent = 1;
                        loadData(true);
                    }
                } else {
                    // A non-2xx status is only logged. The user sees just the dialog closing.
                    Log.e(this.getClass().getSimpleName(), response.code() + "");
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(this.getClass().getSimpleName(), String.valueOf(t.getMessage()));
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        //注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object o) {
        if (o instanceof String) {
            if (TextUtils.equals((String) o, "confirm_refresh")) {
                //确认收货后刷新列表
                pullOrload = 1;
                mPageCurrent = 1;
                loadData(true);
            }
        }
    }
}
