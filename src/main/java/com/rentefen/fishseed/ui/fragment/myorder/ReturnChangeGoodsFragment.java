/*
 * Shows the return and exchange (refund) orders fetched with the stored user token in a
 * pull-to-refresh list, and lets a row cancel its refund request. initView wires an XRefreshView
 * around a RecyclerView whose adapter receives mData, then loads page 1. A pull-down resets to
 * page 1 and replaces the list, while load-more advances mPageCurrent and appends to it.
 * mPageCurrent, pullOrload and pageCount are read by the asynchronous response handlers, so each
 * trigger sets them before calling loadData. When the server accepts a cancel request from the
 * adapter, the list is reloaded from page 1 the same way.
 */
package com.rentefen.fishseed.ui.fragment.myorder;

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
import com.rentefen.fishseed.MyApplication;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxFragment;
import com.rentefen.fishseed.ui.adapter.MyOrderRefundListAdapter;
import com.rentefen.fishseed.ui.bean.MyOrderRefund;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReturnChangeGoodsFragment extends BaseRxFragment implements XRefreshView.XRefreshViewListener, MyOrderRefundListAdapter.ObjectCallBack {
    private XRefreshView mXrefreshview;
    private RecyclerView mRecyc;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;
    private LinearLayoutManager mLinearLayoutManager;
    private MyOrderRefundListAdapter mAdapter;
    /**
     * Handed to the adapter in initView; loadData only changes this list in place (clear, addAll)
     * and then calls notifyDataSetChanged, rather than building a new list.
     */
    private List<MyOrderRefund.Data.Content> mData = new ArrayList<>();
    /**
     * Page number sent to the server, starting at 1; load-more increments it before the request,
     * and a failed load-more decrements it again so the same page is asked for next time.
     */
    private int mPageCurrent = 1;
    /**
     * 1 marks a pull-down refresh or the initial load, 2 marks load-more; the response handlers
     * use it to stop the matching XRefreshView indicator.
     */
    private int pullOrload = 1;
    /**
     * Total pages from the last parsed response; it starts at 1, so load-more is refused until a
     * response reports more pages.
     */
    private int pageCount = 1;

    @Override
    protected int layout() {
        return R.layout.fragment_mine_order;
    }

    public static ReturnChangeGoodsFragment newInstance() {
        return new ReturnChangeGoodsFragment();
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        mXrefreshview = (XRefreshView) view.findViewById(R.id.xrefreshview);
        mRecyc = (RecyclerView) view.findViewById(R.id.recyc);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) view.findViewById(R.id.tv_empty_list);

        mAdapter = new MyOrderRefundListAdapter(getActivity(), mData);
        mAdapter.setmCallBack(this);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);
        mXrefreshview.setXRefreshViewListener(this);
        // 设置刷新完成以后，headerview固定的时间
        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        // 设置Footerview在数据填满RecyclerView后隐藏
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);

        // The initial load runs with the default pullOrload of 1 and page 1, so its response stops
        // the header indicator and replaces the list.
        loadData(true);
    }

    /**
     * Asks for page mPageCurrent with 100 rows per page and an empty second argument; refresh true
     * replaces the list when the response arrives, false appends to it.
     */
    private void loadData(final boolean refresh) {
        StringModel.getInstance().userOrderReturnsList(MyUtils.getToken(MyApplication.getContext()), "", mPageCurrent, 100)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The list is cleared only once a response arrives, so old rows stay
                        // visible while the request runs; onFailure never clears them.
                        if (refresh) {
                            mData.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        // After a refresh the load-complete flag is reset so that load-more works
                        // again.
                        if (pullOrload == 1) {
                            mXrefreshview.stopRefresh();
                            mXrefreshview.setLoadComplete(false);
                        } else if (pullOrload == 2) {
                            mXrefreshview.stopLoadMore();
                        }
                        if (response.isSuccessful()) {
                            // A successful HTTP status is not enough: the body must also pass
                            // JSONParserUtil.isSuccess before Gson parses it.
                            if (JSONParserUtil.isSuccess(response.body(), getActivity(), false)) {
                                try {
                                    MyOrderRefund result = new Gson().fromJson(response.body(), MyOrderRefund.class);
                                    if (result.getCode().equals("200")) {
                                        MyOrderRefund.Data data = result.getData();
                                        if (null != data) {
                                            // Example: totalPages 3 lets onLoadMore fetch pages 2
                                            // and 3, and the next load-more makes no request.
                                            pageCount = data.getTotalPages();
                                            if (data.getContent().size() > 0) {
                                                mLlEmpty.setVisibility(View.GONE);
                                                mData.addAll(data.getContent());
                                            } else {
                                                // An empty page leaves existing rows alone and shows
                                                // the empty view only when nothing has been loaded
                                                // at all.
                                                if (mData.size() == 0) {
                                                    mLlEmpty.setVisibility(View.VISIBLE);
                                                    mTvEmptyList.setText(MyApplication.getContext().getString(R.string.no_data));
                                                }
                                            }
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (Exception e) {
                                    // Exceptions from parsing, or a null code or content field,
                                    // end here as a toast, and the list keeps its current rows.
                                    ToastUtil.showLongToast("我的订单(退款中)列表解析异常：" + e.getMessage());
                                }
                            } else {
                                // Rolling back keeps mPageCurrent at the last page actually
                                // loaded; example: page 2 fails, the value returns to 1, and the
                                // next load-more asks for page 2 again.
                                if (!refresh) {
                                    mPageCurrent--;
                                }
                                mLlEmpty.setVisibility(View.VISIBLE);
                                // The server's message goes into the empty view; an empty message
                                // or the literal text null falls back to the generic request-error
                                // string.
                                String jsonStr = JSONParserUtil.getJsonStr(response.body(), false);
                                if (!TextUtils.isEmpty(jsonStr) && !TextUtils.equals(jsonStr, "null")) {
                                    mTvEmptyList.setText(jsonStr);
                                } else {
                                    mTvEmptyList.setText(MyApplication.getContext().getString(R.string.request_exception));
                                }
                            }
                        } else {
                            if (!refresh) {
                                mPageCurrent--;
                            }
                            ToastUtil.showLongToast("我的订单(退款单)列表资源响应码：" + response.code());
                        }
                        // The isShowing check is needed because list loads usually run without the
                        // dialog being shown.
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
                        if (!refresh) {
                            mPageCurrent--;
                        }
                        ToastUtil.showLongToast("我的订单(退款中)列表错误信息：" + t.getMessage());
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Only pull-down gestures reload, and mode and page are reset first because the response
        // handlers read them.
        if (isPullDown) {
            pullOrload = 1;
            mPageCurrent = 1;
            loadData(true);
        }
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        pullOrload = 2;
        // The page is advanced before the bounds check; example: with pageCount 3 and mPageCurrent
        // 3 it becomes 4, no request is sent and the footer is marked complete.
        mPageCurrent++;
        if (mPageCurrent <= pageCount) {
            loadData(false);
        } else {
            mXrefreshview.setLoadComplete(true);
        }
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * The adapter calls this with a refund order id; it sends a cancel request while the progress
     * dialog is shown and, if the server accepts it, reloads the list from page 1.
     */
    @Override
    public void callBack(String id) {//退款单Id
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().cancelOrderReturn(id)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            if (JSONParserUtil.isSuccess(response.body(), getActivity(), true)) {
                                ToastUtil.showShortToast("取消成功!");
                                // Setting refresh mode and page 1 makes the reload replace the
                                // list and stop the header indicator.
                                pullOrload = 1;
                                mPageCurrent = 1;
                                loadData(true);
                            }
                        } else {
                            ToastUtil.showLongToast("我的订单(退款单)取消退款响应码：" + response.code());
                        }
                        // The dialog is dismissed right after the reload is queued, so the
                        // reload's response finds it already closed.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        ToastUtil.showLongToast("我的订单确认收货错误信息：" + t.getMessage());
                        progressDialog.dismiss();
                    }
                });
    }
}
