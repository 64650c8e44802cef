/*
 * Shows the orders fetched with status filter "3" for the stored user token in a pull-to-refresh
 * list of 100-row pages. initView registers the fragment on the default EventBus and loads page 1.
 * A pull-down or an "evaluate_refresh" String event resets to page 1 and replaces the list, while
 * load-more advances mPageCurrent and appends to it. mPageCurrent, pullOrload and pageCount are
 * shared by the refresh listener, the event handler and the asynchronous Retrofit callbacks, so
 * each trigger sets them before calling loadData. onDestroyView unregisters from the bus.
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

public class WaitEvaluateFragment extends BaseRxFragment implements XRefreshView.XRefreshViewListener {
    private XRefreshView mXrefreshview;
    private RecyclerView mRecyc;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;
    private LinearLayoutManager mLinearLayoutManager;
    private MyOrderListAdapter mAdapter;
    /**
     * Handed to the adapter in initView; loadData clears and extends this same list and then calls
     * notifyDataSetChanged.
     */
    private List<MyOrder.Data.Content> mData = new ArrayList<>();
    private int mPageCurrent = 1;
    /**
     * 1 means the request came from a refresh (pull-down, event or initial load) and 2 means
     * load-more; it decides which XRefreshView indicator the callbacks stop.
     */
    private int pullOrload = 1;
    /**
     * Starts at 1, so load-more makes no request until a response reports more than one page.
     */
    private int pageCount = 1;

    @Override
    protected int layout() {
        return R.layout.fragment_mine_order;
    }

    public static WaitEvaluateFragment newInstance() {
        return new WaitEvaluateFragment();
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // EventBus rejects a second registration of the same subscriber, so the guard matters when
        // initView runs again for a new view.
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
        // 设置刷新完成以后，headerview固定的时间
        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        // 设置Footerview在数据填满RecyclerView后隐藏
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);

        loadData(true);
    }

    private void loadData(final boolean refresh) {
        // Requests page mPageCurrent of orders with status "3"; a refresh empties the list only
        // when a response arrives, and otherwise rows are appended.
        StringModel.getInstance().userOrdersList(MyUtils.getToken(MyApplication.getContext()), "3", mPageCurrent, 100)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (refresh) {
                            mData.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        // Refreshes also clear the load-complete flag so that load-more can fetch
                        // pages again.
                        if (pullOrload == 1) {
                            mXrefreshview.stopRefresh();
                            mXrefreshview.setLoadComplete(false);
                        } else if (pullOrload == 2) {
                            mXrefreshview.stopLoadMore();
                        }
                        if (response.isSuccessful()) {
                            if (JSONParserUtil.isSuccess(response.body(), getActivity(), false)) {
                                try {
                                    MyOrder result = new Gson().fromJson(response.body(), MyOrder.class);
                                    if (result.getCode().equals("200")) {
                                        MyOrder.Data data = result.getData();
                                        if (null != data) {
                                            // totalPages is used only when it is an Integer; null
                                            // or any other type leaves pageCount unchanged, which
                                            // is 1 before the first accepted value.
                                            if (data.getTotalPages() != null && data.getTotalPages() instanceof Integer) {
                                                pageCount = (Integer) data.getTotalPages();
                                            }
                                            if (data.getContent().size() > 0) {
                                                mLlEmpty.setVisibility(View.GONE);
                                                mData.addAll(data.getContent());
                                            } else {
                                                // The empty view appears only when the list has no
                                                // rows at all, so an empty later page does not hide
                                                // rows already loaded.
                                                if (mData.size() == 0) {
                                                    mLlEmpty.setVisibility(View.VISIBLE);
                                                    mTvEmptyList.setText(MyApplication.getContext().getString(R.string.no_data));
                                                }
                                            }
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (Exception e) {
                                    ToastUtil.showLongToast("我的订单(待评价)列表解析异常：" + e.getMessage());
                                }
                            } else {
                                // A failed load-more undoes its increment; example: page 3 is
                                // rejected, mPageCurrent goes back to 2, and the next load-more
                                // asks for page 3 again.
                                if (!refresh) {
                                    mPageCurrent--;
                                }
                                mLlEmpty.setVisibility(View.VISIBLE);
                                // The server's message is shown in the empty view unless it is
                                // empty or the text null, in which case the generic request-error
                                // string is used.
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
                            ToastUtil.showLongToast("我的订单(待评价)列表资源响应码：" + response.code());
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // On a network failure only a refresh shows the empty view; a load-more
                        // just stops its footer.
                        if (pullOrload == 1) {
                            mLlEmpty.setVisibility(View.VISIBLE);
                            mXrefreshview.stopRefresh();
                        } else if (pullOrload == 2) {
                            mXrefreshview.stopLoadMore();
                        }
                        if (!refresh) {
                            mPageCurrent--;
                        }
                        ToastUtil.showLongToast("我的订单(待评价)列表错误信息：" + t.getMessage());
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
        // Only a pull-down reloads; mode and page are reset first because the response handlers
        // read them.
        if (isPullDown) {
            pullOrload = 1;
            mPageCurrent = 1;
            loadData(true);
        }
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        pullOrload = 2;
        // With pageCount 2 and mPageCurrent 2 the value becomes 3, which fails the check, so no
        // request is sent and the footer is marked complete.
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

    @Override
    public void onDestroyView() {
        // Unregistering together with the view stops onEvent from starting loads whose responses
        // update destroyed views; initView registers again for the next view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * The subscription type is Object, so every event posted to the default bus arrives here on
     * the main thread; only the String "evaluate_refresh" acts, resetting mode and page before a
     * reload that replaces the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object o) {
        if (o instanceof String) {
            String res = (String) o;
            if (TextUtils.equals(res, "evaluate_refresh")) {
                pullOrload = 1;
                mPageCurrent = 1;
                loadData(true);
            }
        }
    }
}
