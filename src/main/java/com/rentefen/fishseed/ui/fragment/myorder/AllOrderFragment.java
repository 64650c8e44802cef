/*
 * Shows the user's full order list in a pull-to-refresh RecyclerView, fetching 100 orders per page
 * from the server. initView registers with EventBus, wires the adapter and the XRefreshView
 * listener, then fetches page 1. Pull-down, load-more, the EventBus refresh messages and the
 * adapter's confirm callback all end in loadData. loadData reads the shared fields mPageCurrent,
 * pullOrload and pageCount inside its asynchronous callback, so every caller sets those fields
 * before calling it. A confirmed payment is posted as "pay_refresh", which this same fragment
 * receives and uses to reload from page 1.
 */
package com.rentefen.fishseed.ui.fragment.myorder;

import android.app.Activity;
import android.content.Intent;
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
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllOrderFragment extends BaseRxFragment implements XRefreshView.XRefreshViewListener,
        MyOrderListAdapter.ObjectCallBack {

    private XRefreshView mXrefreshview;
    private RecyclerView mRecyc;
    /**
     * Backing list shared by reference with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<MyOrder.Data.Content> mData = new ArrayList<>();
    private MyOrderListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * One-based page to request next. Every refresh resets it to 1 and onLoadMore raises it. A
     * failed load-more lowers it again so that the same page is retried.
     */
    private int mPageCurrent = 1;
    /**
     * 1 marks the running request as a refresh, which stops the header; 2 marks it as a load-more,
     * which stops the footer. The callbacks read it when the response arrives, not when the
     * request is sent.
     */
    private int pullOrload = 1;
    // 总页数
    private int pageCount = 1;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;

    /**
     * Order number sent to the payment-result query; it is cleared when the payment screen returns
     * cancelled.
     */
    private String payOrderNo;

    public AllOrderFragment() {
    }

    public static AllOrderFragment newInstance() {
        AllOrderFragment fragment = new AllOrderFragment();
        return fragment;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // Guarded because initView can run again when the view is recreated, and EventBus throws
        // if an already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mXrefreshview = (XRefreshView) view.findViewById(R.id.xrefreshview);
        mRecyc = (RecyclerView) view.findViewById(R.id.recyc);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) view.findViewById(R.id.tv_empty_list);
        mAdapter = new MyOrderListAdapter(getActivity(), mData);
        mAdapter.setmCallBack(this);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);
        mXrefreshview.setXRefreshViewListener(this);
        //设置刷新完成以后，headerview固定的时间
        mXrefreshview.setPinnedTime(1000);
        // Load-more must be enabled for onLoadMore to be called; setLoadComplete(true) later marks
        // the last page and setLoadComplete(false) re-arms it.
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);

        loadData(true);
    }

    /**
     * Requests page mPageCurrent with page size 100; isRefresh true replaces the list and false
     * appends to it. The clear happens in the callback, so old rows stay on screen until the reply
     * arrives. On a refresh, any response clears the list, even a failed one; onFailure does not
     * clear it.
     */
    private void loadData(final boolean isRefresh) {
        StringModel.getInstance().userOrdersAllList(mPageCurrent, 100)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (isRefresh) {
                            mData.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        // Whatever the outcome, the header or footer chosen by pullOrload is
                        // stopped. After a refresh, setLoadComplete(false) re-enables load-more
                        // that an earlier last page had switched off.
                        if (pullOrload == 1) {
                            // 下拉刷新处理
                            mXrefreshview.stopRefresh();
                            mXrefreshview.setLoadComplete(false);
                        } else if (pullOrload == 2) {
                            // 加载更多处理
                            mXrefreshview.stopLoadMore();
                        }
                        if (response.isSuccessful()) {
                            boolean success = JSONParserUtil.isSuccess(response.body(), getActivity(), true);
                            if (success) {
                                try {
                                    MyOrder orderList = new Gson().fromJson(response.body(), MyOrder.class);
                                    // A parsed code other than "200" adds nothing, so after a
                                    // refresh the list stays cleared.
                                    if (orderList.getCode().equals("200")) {
                                        MyOrder.Data data = orderList.getData();
                                        if (data != null) {
                                            // pageCount is replaced only when the parsed value is
                                            // an Integer; otherwise the previous count stays and
                                            // still limits onLoadMore.
                                            if (data.getTotalPages() != null && data.getTotalPages() instanceof Integer) {
                                                pageCount = (Integer) data.getTotalPages();
                                            }
                                            // If getContent() returns null, the
                                            // NullPointerException is caught below and shown as
                                            // the parse-error toast.
                                            if (data.getContent().size() > 0) {
                                                mLlEmpty.setVisibility(View.GONE);
                                                mData.addAll(data.getContent());
                                                Log.e("status", "mData.size--" + mData.size());
                                            } else if (mData.size() == 0) {
                                                mLlEmpty.setVisibility(View.VISIBLE);
                                                mTvEmptyList.setText(R.string.no_data);
                                            }
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (Exception e) {
                                    ToastUtil.showLongToast("我的订单(全部)列表解析异常：" + e.getMessage());
                                }
                            } else {
                                // A rejected load-more rolls the page back. For example, if page 3
                                // fails, mPageCurrent returns to 2, so the next onLoadMore asks
                                // for page 3 again.
                                if (!isRefresh) {
                                    mPageCurrent--;
                                }
                                mLlEmpty.setVisibility(View.VISIBLE);
                                String msg = JSONParserUtil.getJsonStr(response.body(), false);
                                // The literal text "null" is treated like a missing message and
                                // replaced by the generic request-error string.
                                if (TextUtils.isEmpty(msg) || TextUtils.equals(msg, "null")) {
                                    mTvEmptyList.setText(R.string.request_exception);
                                } else {
                                    mTvEmptyList.setText(msg);
                                }
                            }
                        } else {
                            if (!isRefresh) {
                                mPageCurrent--;
                            }
                            ToastUtil.showLongToast("我的订单(全部)列表资源响应码：" + response.code());
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Rollback here depends on pullOrload, not isRefresh. A failed refresh
                        // shows the empty view over the existing rows but does not clear them.
                        if (pullOrload == 1) {
                            // 下拉刷新处理
                            mLlEmpty.setVisibility(View.VISIBLE);
                            mXrefreshview.stopRefresh();

                        } else if (pullOrload == 2) {
                            // 加载更多处理
                            mXrefreshview.stopLoadMore();
                            mPageCurrent--;
                        }
                        ToastUtil.showLongToast("我的订单(全部)列表错误信息：" + t.getMessage());
                    }
                });
    }

    //  Subscribe 注解  ,org.greenrobot.eventbus.ThreadMode.MAIN 主线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object object) {
        // Each of the four recognised messages restarts from page 1 as a refresh; any other object
        // or string is ignored. The handler runs on the main thread, so it can touch views
        // directly.
        if (object instanceof String) {
            String message = (String) object;
            // 根据标识请求数据
            if (TextUtils.equals(message, "evaluate_refresh")) {
                // 评价
                mPageCurrent = 1;
                pullOrload = 1;
                loadData(true);
            } else if (TextUtils.equals(message, "pay_refresh")) {
                // 支付成功
                mPageCurrent = 1;
                pullOrload = 1;
                loadData(true);
            } else if (TextUtils.equals(message, "confirm_refresh")) {
                // 确认收货
                mPageCurrent = 1;
                pullOrload = 1;
                loadData(true);
            } else if (TextUtils.equals(message, "cancel_refresh")) {
                // 取消订单
                mPageCurrent = 1;
                pullOrload = 1;
                loadData(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initView, so that events no longer reach a fragment whose
        // views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    protected int layout() {
        return R.layout.fragment_mine_order;
    }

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
    public void onRefresh(boolean isPullDown) {
        // Only the pull-down gesture reloads. mPageCurrent is reset before loadData so that the
        // request and its callback both use page 1.
        if (isPullDown) {
            pullOrload = 1;
            mPageCurrent = 1;
            loadData(true);
        }
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        pullOrload = 2;
        // The page is incremented before the comparison. For example, with pageCount 3 and
        // mPageCurrent 3, it becomes 4, which is greater than 3, so no request is sent and the
        // footer is marked complete.
        mPageCurrent++;
        if (mPageCurrent <= pageCount) {
            loadData(false);
        } else {
            mXrefreshview.setLoadComplete(true);
        }
    }

    /**
     * Called by the adapter, which was given this fragment through setmCallBack, with the order
     * number to confirm. It shows the progress dialog and sends the token and order number. On
     * success it reloads from page 1. The dialog is dismissed after every response and on failure.
     */
    @Override
    public void confirmCallBack(String orderNo) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().orderConfirm(
                MyUtils.getToken(MyApplication.getContext()),
                orderNo).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    boolean success = JSONParserUtil.isSuccess(response.body(), getActivity(), true);
                    if (success) {
                        ToastUtil.showShortToast("操作成功!");
                        pullOrload = 1;
                        mPageCurrent = 1;
                        loadData(true);
                    }
                } else {
                    Log.e(getClass().getSimpleName(), "我的订单确认收货响应码：" + response.code());
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(getClass().getSimpleName(), String.valueOf(t.getMessage()));
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 跳转支付回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", ": ");

        // Only request code 4097 is handled. RESULT_OK asks the server for the payment result,
        // RESULT_CANCELED clears payOrderNo, and any other result code changes nothing.
        if (requestCode == 4097) {
            if (resultCode == Activity.RESULT_OK) {
                // 支付成功，确认交易结果
                loadPayResult();
            } else if (requestCode == 4097 && resultCode == Activity.RESULT_CANCELED) {
                payOrderNo = "";
            }
        }
    }

    /**
     * Asks the server to confirm payment for payOrderNo. A data.content of "SUCCESS" posts
     * "pay_refresh", which reaches onEvent here and reloads page 1. Any other content is shown in
     * a toast, and a network failure only closes the dialog.
     */
    private void loadPayResult() {
        progressDialog.setMessage("支付结果确认中...");
        progressDialog.show();
        StringModel.getInstance().appPayResult(payOrderNo)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressDialog.dismiss();
                        String body = response.body();
                        try {
                            if (JSONParserUtil.isSuccess(body)) {
                                JSONObject jsonObject = new JSONObject(body);
                                // getJSONObject and getString throw JSONException when a key is
                                // missing; the catch below turns that into a toast.
                                JSONObject dataJO = jsonObject.getJSONObject("data");
                                String content = dataJO.getString("content");
                                if ("SUCCESS".equals(content)) {
                                    EventBus.getDefault().post("pay_refresh");
                                } else {
                                    ToastUtil.showShortToast(String.format("【%s】，请联系管理员", content));
                                }
                            } else {
                                ToastUtil.showShortToast("支付结果确认失败，请稍后刷新列表");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(String.format("【%s】，请联系管理员", e.getMessage()));
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progressDialog.dismiss();
                    }
                });
    }

}
