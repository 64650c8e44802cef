/*
 * Shows a paged list of the user's orders requested with status "1" in a pull-to-refresh
 * RecyclerView, and reloads it when payment or cancellation events arrive. initView registers with
 * EventBus, wires the adapter and refresh view, then requests page 1. onRefresh and onLoadMore set
 * the shared mPageCurrent and pullOrload fields before calling loadData, whose callbacks read
 * pullOrload to decide which refresh-view animation to stop. The totalPages value from each
 * response caps how far load-more goes. When the screen for request code 4097 returns OK,
 * loadPayResult asks the server for the result, and a success posts "pay_refresh", which comes
 * back through onEvent as a full reload.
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

/**
 * 待付款
 */
public class WaitPayFragment extends BaseRxFragment implements XRefreshView.XRefreshViewListener, MyOrderListAdapter.ObjectCallBack {

    private XRefreshView mXrefreshview;
    private RecyclerView mRecyc;

    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;

    /**
     * The adapter holds this same list, so loadData changes it in place and then notifies the
     * adapter; reassigning the field would detach it from the adapter.
     */
    private List<MyOrder.Data.Content> mData = new ArrayList<>();

    private MyOrderListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * A 1-based page index sent to the server. onLoadMore advances it, and a failed load-more
     * moves it back.
     */
    private int mPageCurrent = 1;
    /**
     * Set to 1 for a pull-down refresh and 2 for a load-more. The response callbacks use it to
     * stop either the header or the footer.
     */
    private int pullOrload = 1;
    /**
     * Starts at 1, so load-more makes no request until a response reports more pages.
     */
    private int pageCount = 1;

    /**
     * The order number sent to appPayResult. It is cleared when the payment screen returns
     * cancelled.
     */
    private String payOrderNo;

    public WaitPayFragment() {
    }


    public static WaitPayFragment newInstance() {
        return new WaitPayFragment();

    }


    @Override
    protected int layout() {
        return R.layout.fragment_mine_order;
    }


    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration here and unregistration in onDestroyView limit event delivery to the
            // time the view exists.
            EventBus.getDefault().register(this);
        }

        mXrefreshview = (XRefreshView) view.findViewById(R.id.xrefreshview);
        mRecyc = (RecyclerView) view.findViewById(R.id.recyc);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) view.findViewById(R.id.tv_empty_list);

        mAdapter = new MyOrderListAdapter(getActivity(), mData);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);
        mAdapter.setmCallBack(this);

        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);

        // This first fetch runs with pullOrload at its initial 1, so the callback treats it as a
        // refresh.
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        // Requests status "1", page mPageCurrent, 100 rows per page. Retrofit on Android delivers
        // these callbacks on the main thread, which lets them touch views directly.
        StringModel.getInstance().userOrdersList(MyUtils.getToken(MyApplication.getContext()), "1", mPageCurrent, 100).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A refresh clears the list only when the reply arrives, so the old rows stay
                // visible while the request is pending.
                if (isRefresh) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // After a refresh, setLoadComplete(false) turns the footer back on in case an
                // earlier load-more marked the list finished.
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    mXrefreshview.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                boolean isSuccess = JSONParserUtil.isSuccess(response.body(), getActivity(), false);
                if (isSuccess) {
                    try {
                        Gson gson = new Gson();
                        MyOrder mMyOrder = gson.fromJson(response.body(), MyOrder.class);
                        if (mMyOrder.getCode().equals("200")) {
                            MyOrder.Data mReqData = mMyOrder.getData();
                            if (mReqData != null) {
                                // totalPages is used only when Gson produced an Integer. Otherwise
                                // the previous pageCount is kept.
                                if (mReqData.getTotalPages() != null && mReqData.getTotalPages() instanceof Integer) {
                                    pageCount = (int) mReqData.getTotalPages();
                                }
                                // Rows are appended, so the list grows with each load-more. An
                                // empty page shows the empty view only if nothing is loaded yet;
                                // for example, an empty page 3 after pages 1 and 2 leaves the list
                                // unchanged.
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
                        Log.e(this.getClass().getSimpleName(), "我的订单(待付款)列表解析异常：" + e.getMessage());
                    }
                } else {
                    // A rejected load-more moves the page back, so the next load-more retries it.
                    // For example, 3 drops to 2 and the retry asks for 3 again.
                    if (!isRefresh) {
                        mPageCurrent--;
                    }
                    mLlEmpty.setVisibility(View.VISIBLE);
                    String jsonStr = JSONParserUtil.getJsonStr(response.body(), false);
                    // The server's message is shown when one is present. An empty string or the
                    // text "null" falls back to the generic request-error string.
                    if (!TextUtils.isEmpty(jsonStr) && !TextUtils.equals(jsonStr, "null")) {
                        mTvEmptyList.setText(jsonStr);
                    } else {
                        mTvEmptyList.setText(MyApplication.getContext().getString(R.string.request_exception));
                    }
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed refresh shows the empty view but keeps the old rows, because only
                // onResponse clears the list. A failed load-more moves the page back.
                if (pullOrload == 1) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                    mXrefreshview.stopRefresh();
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                    mPageCurrent--;
                }
                Log.e(this.getClass().getSimpleName(), "我的订单(待付款)列表错误信息：" + t.getMessage());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Only pull-down gestures reload, starting again from page 1 and replacing the whole list.
        if (isPullDown) {
            pullOrload = 1;
            mPageCurrent = 1;
            loadData(true);
        }
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        pullOrload = 2;
        // The page advances before the check. With pageCount 3, load-more fetches pages 2 and 3,
        // and the next one marks loading complete without a request.
        mPageCurrent++;
        if (mPageCurrent <= pageCount) {
            loadData(false);
        } else {
            // Past the last page the footer is marked complete, and the setHideFooterWhenComplete
            // call in initView makes it disappear.
            mXrefreshview.setLoadComplete(true);
        }
    }

    @Override
    public void confirmCallBack(String orderNo) {

    }

    /**
     * Because this subscribes to Object, EventBus delivers every posted event here on the main
     * thread. Non-strings and other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object o) {
        if (o instanceof String) {
            if (TextUtils.equals((String) o, "pay_refresh")) {
                //刷新支付
                pageCount = 1;
                // Both strings reset pageCount as well, so load-more stays blocked until the
                // reload reports the page total.
                pullOrload = 1;
                mPageCurrent = 1;
                loadData(true);
            } else if (TextUtils.equals((String) o, "cancel_refresh")) {
                //刷新取消订单
                pageCount = 1;
                pullOrload = 1;
                mPageCurrent = 1;
                loadData(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        //注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", ": ");
        // Only request code 4097 is handled. RESULT_OK checks the payment with the server,
        // RESULT_CANCELED clears the order number, and other results do nothing.
        if (requestCode == 4097 && Activity.RESULT_OK == resultCode) {
            loadPayResult();
        } else if (requestCode == 4097 && Activity.RESULT_CANCELED == resultCode) {
            //用户取消支付
            payOrderNo = "";
        }
    }

    private void loadPayResult() {
        progressDialog.setMessage("支付结果确认中...");
        progressDialog.show();
        // A "SUCCESS" content posts "pay_refresh", which onEvent turns into a reload of this list.
        // Any other content is shown in a toast.
        StringModel.getInstance().appPayResult(payOrderNo).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                String jsonStr = response.body();
                try {
                    if (JSONParserUtil.isSuccess(jsonStr)) {
                        JSONObject obj = new JSONObject(jsonStr);
                        // getJSONObject and getString throw JSONException when "data" or "content"
                        // is missing, and the catch below shows that message.
                        JSONObject data = obj.getJSONObject("data");
                        String content = data.getString("content");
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
                // A network failure only closes the dialog and shows no message.
                progressDialog.dismiss();
            }
        });
    }
}
