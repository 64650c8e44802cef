/*
 * Shows a paged list of feedback entries, fetched with "0" as the second argument to
 * userComplainsList, and lets the user cancel an entry. An XRefreshView drives pull-down refresh
 * and load-more. Paging runs through mPageCurrent, pageCount and pullOrload, which the gesture
 * handlers and the loadData callback share; that callback fills mData and moves the page back when
 * a load-more fails. The adapter reports an entry's id through feedBackCallBack, which stores it
 * in mId and opens a confirmation dialog. On confirm, cancelFeebBack sends the cancel request and,
 * if it succeeds, reloads the list from page 1.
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
 * description：我的反馈（处理中）
 */
public class InHandFragment extends BaseRxFragment implements XRefreshView.XRefreshViewListener, MyFeedBackListAdapter.ObjectCallBack {

    private RecyclerView mRecyc;
    private XRefreshView mXrefreshview;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Backing list handed to the adapter; only the loadData callback clears or appends to it, and
     * each change is followed by notifyDataSetChanged.
     */
    private List<MyFeedBack.Data.Content> mData = new ArrayList<>();
    private MyFeedBackListAdapter mAdapter;
    /**
     * One-based page number sent with each list request; the loadData callback lowers it again
     * when a load-more fails, and a successful cancel sets it to 1.
     */
    private int mPageCurrent = 1;
    /**
     * Which gesture started the current request: 0 for the first load, 1 for pull-down refresh, 2
     * for load-more; a reload after a cancel does not change it.
     */
    private int pullOrload = 0;
    /**
     * Total pages from the last successful response; starting at 1 means a load-more before any
     * response reports more pages marks loading complete.
     */
    private int pageCount = 1;
    /**
     * The most recent id reported by the adapter; the confirm button reads it at click time.
     */
    private String mId;

    public static InHandFragment newInstance() {
        return new InHandFragment();
    }

    @Override
    protected int layout() {
        return R.layout.fragment_feedback;
    }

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
        // Registers this fragment so the adapter can report an entry through feedBackCallBack.
        mAdapter.setmCallBack(this);
        // The first load runs with pullOrload still 0, so its callback stops no refresh indicator.
        loadData(true);
    }

    //请求列表数据
    private void loadData(boolean pullToLoad) {
        // Requests page mPageCurrent with the user token, "0" and the fixed value 100; pullToLoad
        // is captured by the callback, so a refresh or post-cancel reload replaces the list and a
        // load-more appends to it.
        StringModel.getInstance().userComplainsList(MyUtils.getToken(MyApplication.getContext()), "0", mPageCurrent, 100).
                enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The list is cleared before the response is checked, so a reload whose
                        // answer fails leaves the list empty.
                        if (pullToLoad) {
                            mData.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        // Because pullOrload keeps the last gesture's value, a reload started by a
                        // cancel stops whichever indicator that gesture set.
                        if (pullOrload == 1) {
                            mXrefreshview.stopRefresh();
                            mXrefreshview.setLoadComplete(false);
                        } else if (pullOrload == 2) {
                            mXrefreshview.stopLoadMore();
                        }

                        if (response.isSuccessful()) {
                            if (JSONParserUtil.isSuccess(response.body(), getActivity(), false)) {
                                try {
                                    MyFeedBack myFeedBack = new Gson().fromJson(response.body(), MyFeedBack.class);
                                    if (myFeedBack.getCode().equals("200")) {
                                        MyFeedBack.Data data = myFeedBack.getData();
                                        if (data != null) {
                                            // Example: with totalPages 2, one load-more requests
                                            // page 2, and the next marks loading complete because
                                            // mPageCurrent becomes 3.
                                            pageCount = data.getTotalPages();
                                            if (data.getContent().size() > 0) {
                                                mLlEmpty.setVisibility(View.GONE);
                                                mData.addAll(data.getContent());
                                            } else {
                                                // An empty page after earlier pages keeps the list;
                                                // the empty view appears only when nothing has been
                                                // loaded.
                                                if (mData.size() == 0) {
                                                    mLlEmpty.setVisibility(View.VISIBLE);
                                                    mTvEmptyList.setText(R.string.no_data);
                                                }
                                            }
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception from parsing or a missing field lands here;
                                    // entries added before it stay in the list.
                                    ToastUtil.showLongToast("\u6211\u7684\u53cd\u9988(\u5904\u7406\u4e2d)\u5217\u8868\u89e3\u6790\u5f02\u5e38\uff1a" + e.getMessage());
                                }
                            } else {
                                // Undoes the increment from onLoadMore so the next load-more asks
                                // for the same page again; a rejected page 2 puts mPageCurrent
                                // back to 1.
                                if (!pullToLoad) {
                                    mPageCurrent--;
                                }
                                mLlEmpty.setVisibility(View.VISIBLE);
                                // The server's message, if present, becomes the empty text;
                                // otherwise the generic request-exception string is shown.
                                String message = JSONParserUtil.getJsonStr(response.body(), false);
                                if (TextUtils.isEmpty(message)) {
                                    mTvEmptyList.setText(R.string.request_exception);
                                } else {
                                    mTvEmptyList.setText(message);
                                }
                            }
                        } else {
                            if (!pullToLoad) {
                                mPageCurrent--;
                            }
                            ToastUtil.showShortToast("\u6211\u7684\u53cd\u9988(\u5904\u7406\u4e2d)\u54cd\u5e94\u7801\uff1a" + response.code());
                        }
                        // Besides ending a normal load, this also closes the progress dialog that
                        // cancelFeebBack opened when the reload follows a successful cancel.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A failed refresh shows the empty view without clearing mData; a failed
                        // load-more moves the page number back.
                        if (pullToLoad) {
                            mLlEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mPageCurrent--;
                        }
                        if (pullOrload == 1) {
                            mXrefreshview.stopRefresh();
                        } else if (pullOrload == 2) {
                            mXrefreshview.stopLoadMore();
                        }
                        ToastUtil.showLongToast("\u6211\u7684\u53cd\u9988(\u5904\u7406\u4e2d)\u5217\u8868\u9519\u8bef\u4fe1\u606f\uff1a" + t.getMessage());
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Only a pull-down gesture reloads, restarting from page 1 and replacing the list.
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
    public void onLoadMore(boolean isSilence) {
        pullOrload = 2;
        // This is incremented before the comparison and reset by a pull-down refresh or by the
        // reload after a cancel.
        mPageCurrent++;
        // Example: with pageCount 3 and mPageCurrent 3 before the increment, the value becomes 4,
        // nothing is requested and the footer is marked complete.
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
     * 取消投诉
     */
    @Override
    public void feedBackCallBack(Object result) {
        // Only a String result is taken as an id; any other type is ignored and no dialog appears.
        if (result instanceof String) {
            mId = (String) result;
            showHint("\u662f\u5426\u64a4\u9500\u6295\u8bc9?");
        }
    }

    //是否继续取消投诉操作
    private void showHint(String message) {
        // The dialog content comes from its own layout, with hint, cancel and confirm views; the
        // click listeners are attached after show and each one dismisses the dialog itself.
        View view = View.inflate(getActivity(), R.layout.dialog_cancel_confirm, null);
        TextView mTvHint = (TextView) view.findViewById(R.id.tv_hint);
        TextView mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView mTvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        mTvHint.setText(message);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("\u63d0\u793a")
                .setView(view)
                .create();
        alertDialog.show();
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mId is read when the button is clicked, so it is the last id the adapter
                // reported.
                cancelFeebBack(mId);
                alertDialog.dismiss();
            }
        });
    }

    private void cancelFeebBack(String id) {
        // The shared progress dialog is shown only if it is not already up; it stays open until
        // one of the callbacks here, or the callback of the following reload, dismisses it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("\u6570\u636e\u52a0\u8f7d\u4e2d...");
        StringModel.getInstance().userCancelComplain(MyUtils.getToken(MyApplication.getContext()), id).
                enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            // On success the page resets to 1 and loadData(true) replaces the list
                            // with a fresh first page; the progress dialog is left open here and
                            // closed by that reload's callback.
                            if (JSONParserUtil.isSuccess(response.body(), getActivity(), true)) {
                                ToastUtil.showShortToast("\u53d6\u6d88\u6210\u529f!");
                                mPageCurrent = 1;
                                loadData(true);
                            } else {
                                // A rejected cancel only closes the progress dialog; the list is
                                // left unchanged.
                                progressDialog.dismiss();
                            }
                        } else {
                            ToastUtil.showLongToast("\u53d6\u6d88\u7528\u6237\u6295\u8bc9\u54cd\u5e94\u7801\uff1a" + response.code());
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A network failure leaves the list as it is, shows the error text and
                        // closes the progress dialog.
                        ToastUtil.showLongToast("\u53d6\u6d88\u7528\u6237\u6295\u8bc9\u9519\u8bef\u4fe1\u606f\uff1a" + t.getMessage());
                        progressDialog.dismiss();
                    }
                });
    }
}
