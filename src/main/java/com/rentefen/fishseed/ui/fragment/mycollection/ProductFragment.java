/*
 * Shows the user's collected products as a paged, pull-to-refresh list with an edit bar for
 * deleting entries. Loading takes two requests: loadData fetches one page of collected resource
 * ids, joins them with commas, and hands them to loadResourceData, which fetches the resource
 * details and appends them to mResourceData, the list the adapter renders. Page state
 * (mPageCurrent, pageCount) and the pull-or-load mode decide which refresh indicator each callback
 * stops. Flags stored through SpUtil ("is_collection_pro", "is_edit", "is_all_select") are shared
 * with the adapter and event handling. An "edit_product" EventBus string toggles the edit bar, and
 * delete() sends the chosen ids and then reloads from page 1.
 */
package com.rentefen.fishseed.ui.fragment.mycollection;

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
import com.rentefen.fishseed.ui.adapter.MyCollectionProuctReSourceAdapter;
import com.rentefen.fishseed.ui.bean.CheckResource;
import com.rentefen.fishseed.ui.bean.Common;
import com.rentefen.fishseed.ui.bean.MyCollection;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own refresh listener, as the adapter's checkbox callback target and as the click
 * listener for the select-all and delete buttons.
 */
public class ProductFragment extends BaseRxFragment implements XRefreshView.XRefreshViewListener, MyCollectionProuctReSourceAdapter.ObjectCallBack, View.OnClickListener {

    private RecyclerView mRecyc;
    private LinearLayout mLlEmpty;
    private XRefreshView mXrefreshview;
    /**
     * 1-based page of the id list to request next. It is reset to 1 by a pull refresh and after a
     * delete, and incremented by onLoadMore.
     */
    private int mPageCurrent = 1;
    private MyCollectionProuctReSourceAdapter mAdapter;
    private List<MyCollection.Data.Content> mData = new ArrayList<>();
    /**
     * The same list instance is passed to the adapter in initView, so clearing or adding here
     * followed by notifyDataSetChanged is what updates the rows.
     */
    private List<CheckResource.Data.Content> mResourceData = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;

    //选中的在集合中的位置
    private Map<Integer, String> mOrderNoMap = new HashMap<>();
    /**
     * Holds every resource id loaded since the last refresh, keyed by itself. Select-all deletion
     * sends its values, and unchecking a row while select-all is on removes that id from it.
     */
    private Map<String, String> mOrderNoMapAll = new HashMap<>();
    /**
     * Comma-terminated ids from all pages loaded since the last refresh. Its length is used to
     * tell whether any id has arrived, which decides whether the empty view may show.
     */
    private StringBuilder mSbAll;
    private TextView mTvAllSelect, mTvDelete, mTvEmptyList;
    private LinearLayout mLlEdit;

    public static ProductFragment newInstance() {
        ProductFragment fragment = new ProductFragment();
        return fragment;
    }

    @Override
    protected int layout() {
        return R.layout.fragment_producet;
    }

    @Override
    protected void initView(View mRootView, @Nullable Bundle savedInstanceState) {
        // The guard avoids a second registration if the view is built again. onDestroyView
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mXrefreshview = (XRefreshView) mRootView.findViewById(R.id.xrefreshview);
        mRecyc = (RecyclerView) mRootView.findViewById(R.id.recyc);
        mLlEmpty = (LinearLayout) mRootView.findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) mRootView.findViewById(R.id.tv_empty_list);
        mLlEdit = (LinearLayout) mRootView.findViewById(R.id.ll_edit);
        mTvAllSelect = (TextView) mRootView.findViewById(R.id.tv_all_select);
        mTvDelete = (TextView) mRootView.findViewById(R.id.tv_delete);
        mTvAllSelect.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        mAdapter = new MyCollectionProuctReSourceAdapter(getActivity(), mResourceData);
        mAdapter.setmCallBack(this);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);
        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(1000);//设置刷新完成以后，headerview固定的时间
        mXrefreshview.setPullLoadEnable(true);// 是否可以上拉加载
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);// 自动加载更多
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);
        mSbAll = new StringBuilder();
        // The first load passes isRefresh false while pullOrload is still 0, so no refresh
        // indicator is stopped in the callbacks.
        loadData(false);
    }

    /**
     * 0 before any gesture, 1 after a pull refresh, 2 after a load-more. It keeps its last value,
     * so later callbacks stop whichever indicator the latest gesture started.
     */
    private int pullOrload = 0;
    /**
     * Total page count reported by the id request; onLoadMore stops requesting once mPageCurrent
     * passes it.
     */
    private int pageCount = 1;

    private void loadData(final boolean isRefresh) {
        // Asks for page mPageCurrent of collected ids, 100 per page, passing the token and "1"
        // exactly as shown.
        StringModel.getInstance().userCollectionListIds(MyUtils.getToken(MyApplication.getContext()), "1", mPageCurrent, 100).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // On a refresh the accumulated rows, id string and id map are emptied before page
                // 1 is added, so the new page replaces the list instead of extending it.
                if (isRefresh) {
                    mResourceData.clear();
                    mSbAll.setLength(0);
                    mOrderNoMapAll.clear();
                }
                // After a pull refresh, setLoadComplete(false) re-enables load-more, which
                // onLoadMore may have marked complete on the last page.
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    mXrefreshview.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                if (response.isSuccessful()) {
                    // If JSONParserUtil.isSuccess rejects the body, nothing below runs and the
                    // list is left as it was.
                    if (JSONParserUtil.isSuccess(response.body(), getActivity(), true)) {
                        try {
                            MyCollection collection = new Gson().fromJson(response.body(), MyCollection.class);
                            if (collection.getCode().equals("200")) {
                                SpUtil.put(getActivity(), "is_refersh_collection_pro", false);
                                MyCollection.Data data = collection.getData();
                                if (data != null) {
                                    // Overwritten on every successful page, so onLoadMore always
                                    // compares against the latest server count.
                                    pageCount = data.getTotalPages();
                                    if (data.getContent() != null && data.getContent().size() > 0) {
                                        //获得列表之后的处理
                                        mLlEmpty.setVisibility(View.GONE);
                                        List<MyCollection.Data.Content> content = data.getContent();
                                        // Ids are comma-joined without a trailing comma, e.g. ids
                                        // 7, 9 and 12 give "7,9,12". The same ids are also
                                        // appended to mSbAll, each followed by a comma.
                                        StringBuilder sb = new StringBuilder();
                                        for (int i = 0; i < content.size(); i++) {
                                            if (i < content.size() - 1) {
                                                sb.append(content.get(i).getResourceId());
                                                sb.append(",");
                                                mSbAll.append(content.get(i).getResourceId()).append(",");
                                            } else {
                                                sb.append(content.get(i).getResourceId());
                                                mSbAll.append(content.get(i).getResourceId()).append(",");
                                            }
                                            // Keying the id by itself lets callBack remove a
                                            // single id by value when a row is unchecked under
                                            // select-all.
                                            mOrderNoMapAll.put(content.get(i).getResourceId(), content.get(i).getResourceId());
                                        }
                                        // The detail request runs asynchronously, so the
                                        // notifyDataSetChanged below runs before these rows
                                        // arrive; loadResourceData notifies again when they do.
                                        loadResourceData(sb.toString(), isRefresh);
                                    } else {
                                        SpUtil.put(getActivity(), "is_collection_pro", false);
                                        // The empty view appears only if no page has produced ids
                                        // since the last refresh, so an empty later page leaves
                                        // earlier rows on screen.
                                        if (mSbAll.length() == 0) {
                                            mLlEmpty.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    SpUtil.put(getActivity(), "is_collection_pro", false);
                                    if (mSbAll.length() == 0) {
                                        mLlEmpty.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                SpUtil.put(getActivity(), "is_collection_pro", false);
                                ToastUtil.showShortToast(collection.getMsg());
                            }
                        } catch (Exception e) {
                            // Catches Gson parse failures and any exception from reading the
                            // parsed fields, such as a missing code, and clears the collection
                            // flag.
                            SpUtil.put(getActivity(), "is_collection_pro", false);
                            ToastUtil.showLongToast("我的收藏(产品)ids解析异常：" + e.getMessage());
                        }
                    }
                } else {
                    ToastUtil.showShortToast("我的收藏(产品)" + MyApplication.getContext().getResources().getString(R.string.load_hint));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                SpUtil.put(getActivity(), "is_collection_pro", false);
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                ToastUtil.showLongToast("我的收藏(产品)ids错误信息："+t.getMessage());
                // progressDialog is inherited from the base fragment and is dismissed here if
                // delete() left it showing.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Page 1 with a size of 100 is asked, which holds every one of the ids that one id request
     * produced.
     */
    private void loadResourceData(String ids, final boolean isRefresh) {
        StringModel.getInstance().checkResourcesList(MyUtils.getToken(MyApplication.getContext()), ids, 1, 100).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Clears again on refresh so that the list is empty at the moment page 1's details
                // are added.
                if (isRefresh) {
                    mResourceData.clear();
                }
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    mXrefreshview.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                if (response.isSuccessful()) {
                    if (JSONParserUtil.isSuccess(response.body(), getActivity(), true)) {
                        try {
                            CheckResource collectionIds = new Gson().fromJson(response.body(), CheckResource.class);
                            if (collectionIds.getCode().equals("200")) {
                                SpUtil.put(getActivity(), "is_refersh_collection_pro", false);
                                CheckResource.Data data = collectionIds.getData();
                                if (data != null) {
                                    if (data.getContent() != null && data.getContent().size() > 0) {
                                        mLlEmpty.setVisibility(View.GONE);
                                        // "is_collection_pro" becomes true only when details
                                        // actually arrive. onEvent reads it to decide whether the
                                        // edit bar may appear.
                                        SpUtil.put(getActivity(), "is_collection_pro", true);
                                        // Rows are appended in the order responses arrive, so
                                        // load-more pages accumulate below the existing ones.
                                        mResourceData.addAll(data.getContent());
                                    } else {
                                        SpUtil.put(getActivity(), "is_collection_pro", false);
                                        if (mResourceData.size() == 0)
                                            mLlEmpty.setVisibility(View.VISIBLE);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    SpUtil.put(getActivity(), "is_collection_pro", false);
                                    if (mResourceData.size() == 0) {
                                        mLlEmpty.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                SpUtil.put(getActivity(), "is_collection_pro", false);
                                ToastUtil.showShortToast(collectionIds.getMsg());
                            }
                        } catch (Exception e) {
                            SpUtil.put(getActivity(), "is_collection_pro", false);
                            ToastUtil.showLongToast("我的收藏(产品)列表资源解析异常：" + e.getMessage());
                        }
                    }
                } else {
                    SpUtil.put(getActivity(), "is_collection_pro", false);
                    ToastUtil.showShortToast("我的收藏(产品)列表资源响应码：" + response.code());
                }
                // Dismissed on every response path, which closes the dialog that delete() opened
                // before its reload.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                SpUtil.put(getActivity(), "is_collection_pro", false);
                // A refresh has already emptied the list in loadData, so a failed detail request
                // on refresh leaves nothing to show but the empty view.
                if (isRefresh)
                    mLlEmpty.setVisibility(View.VISIBLE);
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    mXrefreshview.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                ToastUtil.showLongToast("我的收藏(文章)列表资源错误信息：" + t.getMessage());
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
    public void onRefresh(boolean isSilence) {
        if (isSilence) {
            pullOrload = 1;
            mPageCurrent = 1;
            loadData(true);
        }
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        pullOrload = 2;
        ++mPageCurrent;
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
        if (event instanceof String) {
            if (TextUtils.equals((String) event, "edit_product")) {
                if (SpUtil.get(getActivity(), "is_edit", false)) {
                    if (SpUtil.get(getActivity(), "is_collection_pro", false))
                        mLlEdit.setVisibility(View.VISIBLE);
                    else mLlEdit.setVisibility(View.GONE);
                } else mLlEdit.setVisibility(View.GONE);
                // Rows are rebound after the edit state changes.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_delete) {
            delete();

        } else if (i == R.id.tv_all_select) {
            // The view's selected state is the select-all switch. It is mirrored into
            // "is_all_select" before the rows are rebound.
            mTvAllSelect.setSelected(!mTvAllSelect.isSelected());
            if (mTvAllSelect.isSelected()) {
                SpUtil.put(getActivity(), "is_all_select", true);
            } else {
                SpUtil.put(getActivity(), "is_all_select", false);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a comma-joined id list from the current selection and asks the server to delete those
     * collections.
     */
    private void delete() {
        // This return also guarantees that the individual-pick branch below has at least one
        // entry, so deleteCharAt has a trailing comma to remove.
        if (mOrderNoMap.size() == 0 && !mTvAllSelect.isSelected()) {
            ToastUtil.showShortToast("请选择要删除的产品!");
            return;
        }
        String ids = "";
        // With nothing picked individually and select-all on, every id still in mOrderNoMapAll is
        // deleted. Any individual pick takes precedence over select-all.
        if (mOrderNoMap.size() == 0 && mTvAllSelect.isSelected()) {
            // 去掉末尾多余的逗号
            if (mSbAll.length() > 0 && mSbAll.charAt(mSbAll.length() - 1) == ',')
                mSbAll.deleteCharAt(mSbAll.length() - 1);
            // The values come from a HashMap, so their order is unspecified. For example, ids 7
            // and 9 may join as "7,9" or "9,7".
            ids = TextUtils.join(",", mOrderNoMapAll.values());
        } else {
            StringBuilder sb = new StringBuilder();
            // Example: mOrderNoMap {0:"7", 2:"12"} builds "7,12," and the last comma is then
            // dropped, giving "7,12".
            for (Map.Entry<Integer, String> entry : mOrderNoMap.entrySet()) {
                sb.append(entry.getValue());
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            ids = sb.toString();
        }
        ToastUtil.showShortToast("删除ids: " + ids);
        // The dialog stays up until the delete callback dismisses it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().deleteCollection(MyUtils.getToken(MyApplication.getContext()), ids).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // TextUtils.isEmpty treats a null body as empty, so an error response with no body
                // falls through to the response-code toast.
                if (!TextUtils.isEmpty(response.body())) {
                    try {
                        Common common = new Gson().fromJson(response.body(), Common.class);
                        if (common != null) {
                            // On success the edit and select-all flags are reset and the integer 1
                            // and "edit_encyclopedias" are posted for other subscribers. All
                            // selection state is then cleared, and page 1 is reloaded as a
                            // refresh.
                            if (common.getCode().equals("200")) {
                                SpUtil.put(getActivity(), "is_edit", false);
                                SpUtil.put(getActivity(), "is_all_select", false);
                                EventBus.getDefault().post(1);
                                EventBus.getDefault().post("edit_encyclopedias");
                                mSbAll.delete(0, mSbAll.length());
                                mPageCurrent = 1;
                                mOrderNoMap.clear();
                                mOrderNoMapAll.clear();
                                mTvAllSelect.setSelected(false);
                                mLlEdit.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged();
                                ToastUtil.showShortToast("删除成功!");
                                loadData(true);
                            } else {
                                ToastUtil.showShortToast(common.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.showLongToast("我的收藏(产品删除)解析异常：" + e.getMessage());
                    }
                } else {
                    ToastUtil.showLongToast("我的收藏(产品删除)响应码：" + response.code());
                }
                // Dismissed here even though the reload started above may still be running; that
                // reload's detail callback dismisses it again if needed.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showLongToast("我的收藏(产品删除)错误信息：" + t.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void callBack(boolean isChecked, String orderNo, int position) {
        if (!TextUtils.isEmpty(orderNo)) {
            if (isChecked) {
                mOrderNoMap.put(position, orderNo);
            } else {
                if (SpUtil.get(getActivity(), "is_all_select", false)) {
                    mOrderNoMapAll.remove(orderNo);
                } else
                    mOrderNoMap.remove(position);
            }
        }
    }

    @Override
    public void onDestroyView() {
        SpUtil.put(getActivity(), "is_edit", false);
        SpUtil.put(getActivity(), "is_all_select", false);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
