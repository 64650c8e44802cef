/*
 * Shows the user's orders filtered by the status list "4,5,10" in a pull-to-refresh RecyclerView,
 * 100 per page. initView registers with EventBus, wires the adapter and the XRefreshView listener,
 * then loads page 1. Pull-down, load-more and the "evaluate_refresh" and "cancel_refresh" events
 * all call loadData. loadData reads the shared fields mPageCurrent, pullOrload and pageCount in
 * its asynchronous callback, so callers set them first. Each callback also closes the inherited
 * progress dialog if it is showing.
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

public class CancelComplateFragment extends BaseRxFragment implements XRefreshView.XRefreshViewListener {
    private XRefreshView mXrefreshview;
    private RecyclerView mRecyc;
    /**
     * Backing list shared by reference with the adapter; it is cleared or appended in place and
     * then followed by notifyDataSetChanged.
     */
    private List<MyOrder.Data.Content> mData = new ArrayList<>();
    private MyOrderListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * One-based page to request next. Refreshes reset it to 1, onLoadMore raises it, and a failed
     * load-more lowers it again so that the page is retried.
     */
    private int mPageCurrent = 1;
    /**
     * 1 means the running request is a refresh, which stops the header; 2 means a load-more, which
     * stops the footer. The callbacks read it when the reply arrives.
     */
    private int pullOrload = 1;
    // 总页数
    private int pageCount = 1;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;

    public CancelComplateFragment() {
    }

    public static CancelComplateFragment newInstance() {
        CancelComplateFragment fragment = new CancelComplateFragment();
        return fragment;
    }

    @Override
    protected int layout() {
        return R.layout.fragment_mine_order;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // Guarded because initView can run again for a recreated view, and EventBus throws on a
        // second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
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
        mXrefreshview.setXRefreshViewListener(this);
        //设置刷新完成以后，headerview固定的时间
        mXrefreshview.setPinnedTime(1000);
        // Load-more must be enabled for onLoadMore to fire; setLoadComplete(true) marks the last
        // page and setLoadComplete(false) re-arms it.
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);

        loadData(true);
    }


    /**
     * Sends the token, the status filter, the page and page size 100. The list is cleared in the
     * callback, so on a refresh the old rows remain until any response arrives, even a failed one.
     */
    private void loadData(final boolean isRefresh) {
        StringModel.getInstance().userOrdersList(
                MyUtils.getToken(MyApplication.getContext()),
                "4,5,10", mPageCurrent, 100
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (isRefresh) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // The header or footer is stopped whatever the outcome. A refresh also re-enables
                // load-more after an earlier last page.
                if (pullOrload == 1) {
                    // 下拉刷新处理
                    mXrefreshview.stopRefresh();
                    mXrefreshview.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    // 加载更多处理
                    mXrefreshview.stopLoadMore();
                }
                if (response.isSuccessful()) {
                    boolean success = JSONParserUtil.isSuccess(response.body(), getActivity(), false);
                    if (success) {
                        try {
                            MyOrder orderList = new Gson().fromJson(response.body(), MyOrder.class);
                            if (orderList.getCode().equals("200")) {
                                MyOrder.Data data = orderList.getData();
                                if (data != null) {
                                    // pageCount changes only when the parsed value is an Integer;
                                    // otherwise the old count keeps limiting onLoadMore.
                                    if (data.getTotalPages() != null && data.getTotalPages() instanceof Integer) {
                                        pageCount = (Integer) data.getTotalPages();
                                    }
                                    // If getContent() returns null, the resulting exception is
                                    // caught below and shown as the parse-error toast.
                                    if (data.getContent().size() > 0) {
                                        mLlEmpty.setVisibility(View.GONE);
                                        mData.addAll(data.getContent());
                                    } else if (mData.size() == 0) {
                                        mLlEmpty.setVisibility(View.VISIBLE);
                                        mTvEmptyList.setText(MyApplication.getContext().getString(R.string.no_data));
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            ToastUtil.showLongToast("我的订单(待评价)列表解析异常：" + e.getMessage());
                        }
                    } else {
                        // A rejected load-more rolls the page back. For example, if page 2 fails,
                        // mPageCurrent returns to 1, and the next onLoadMore asks for page 2
                        // again.
                        if (!isRefresh) {
                            mPageCurrent--;
                        }
                        mLlEmpty.setVisibility(View.VISIBLE);
                        String msg = JSONParserUtil.getJsonStr(response.body(), false);
                        // The literal text "null" counts as no message and is replaced by the
                        // generic request-error string.
                        if (TextUtils.isEmpty(msg) || TextUtils.equals(msg, "null")) {
                            mTvEmptyList.setText(MyApplication.getContext().getString(R.string.request_exception));
                        } else {
                            mTvEmptyList.setText(msg);
                        }
                    }
                } else {
                    if (!isRefresh) {
                        mPageCurrent--;
                    }
                    ToastUtil.showLongToast("我的订单(待评价)列表资源响应码：" + response.code());
                }
                // loadData never shows the dialog itself, so this only closes one that is already
                // open.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Only a failed load-more rolls the page back. A failed refresh shows the empty
                // view but keeps the current rows.
                if (pullOrload == 1) {
                    // 下拉刷新处理
                    mLlEmpty.setVisibility(View.VISIBLE);
                    mXrefreshview.stopRefresh();

                } else if (pullOrload == 2) {
                    // 加载更多处理
                    mPageCurrent--;
                    mXrefreshview.stopLoadMore();
                }

                ToastUtil.showLongToast("我的订单(待评价)列表错误信息：" + t.getMessage());

                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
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
        // Only the pull-down gesture reloads, with the page reset to 1 before the request.
        if (isPullDown) {
            pullOrload = 1;
            mPageCurrent = 1;
            loadData(true);
        }
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        pullOrload = 2;
        // The page is incremented before the comparison. For example, with pageCount 2 and
        // mPageCurrent 2, it becomes 3, which is greater than 2, so no request is sent and the
        // footer is marked complete.
        mPageCurrent++;
        if (mPageCurrent <= pageCount) {
            loadData(false);
        } else {
            mXrefreshview.setLoadComplete(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initView, so that events stop once the views are
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    //  Subscribe 注解  ,org.greenrobot.eventbus.ThreadMode.MAIN 主线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object object) {
        // Runs on the main thread. Each of the two recognised messages reloads from page 1 as a
        // refresh; other objects and strings are ignored.
        if (object instanceof String) {
            String message = (String) object;
            // 根据标识请求数据
            if (TextUtils.equals(message, "evaluate_refresh")) {
                // 评价
                pullOrload = 1;
                mPageCurrent = 1;
                loadData(true);
            } else if (TextUtils.equals(message, "cancel_refresh")) {
                // 取消订单
                mPageCurrent = 1;
                pullOrload = 1;
                loadData(true);
            }
        }
    }
}
