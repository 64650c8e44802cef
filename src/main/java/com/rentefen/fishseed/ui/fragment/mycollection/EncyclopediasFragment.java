/*
 * Shows the user's collected resources in a pull-to-refresh list and lets them delete some or all
 * of them. Loading has two steps. loadData fetches one page of up to 100 collected resource ids
 * and joins them with commas. It hands that string to loadResourceData, which fetches the matching
 * resource rows and appends them to mResourceData. A pull-down or a successful delete restarts at
 * page 1, and old state is cleared when the response arrives; load-more advances the page instead.
 * Edit mode is driven by EventBus strings and shared preference flags, and the adapter reports row
 * checks through callBack, which fills the two maps that delete reads.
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
import com.rentefen.fishseed.ui.adapter.MyCollectionSpeciesReSourceAdapter;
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
 * 百科页面
 * 1.百科
 */
public class EncyclopediasFragment extends BaseRxFragment implements MyCollectionSpeciesReSourceAdapter.ObjectCallBack, XRefreshView.XRefreshViewListener, View.OnClickListener {
    private XRefreshView mXrefreshview;
    private RecyclerView mRecyc;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;
    private LinearLayout mLlEdit;
    private TextView mTvAllSelect;
    private TextView mTvDelete;
    private LinearLayoutManager mLinearLayoutManager;
    private MyCollectionSpeciesReSourceAdapter mAdapter;
    /**
     * The page number is 1-based. It is reset to 1 on pull-down and after a delete, and advanced
     * only in onLoadMore.
     */
    private int mPageCurrent = 1;
    /**
     * Rows given to the adapter; cleared on a pull response and extended by each resource
     * response, so load-more pages accumulate.
     */
    private List<CheckResource.Data.Content> mResourceData = new ArrayList<>();
    /**
     * Checked ids keyed by adapter position, used by delete when select-all is off; checking the
     * same position again replaces its id.
     */
    private Map<Integer, String> mOrderNoMap = new HashMap<>();//选中数据
    /**
     * Ids keyed by themselves, so duplicates collapse. Every id of each loaded ids page is added,
     * so with select-all on, a delete covers all loaded items except those unchecked afterwards.
     */
    private Map<String, String> mOrderNoMapAll = new HashMap<>();//全选中
    /**
     * 1 after a pull-down, 2 after a load-more, 0 only before any gesture; it is never reset, so
     * later callbacks stop whichever indicator the last gesture started.
     */
    private int pullOrload = 0;//下拉刷新or上拉加载更多
    /**
     * Total pages from the last ids response; starting at 1 makes a load-more before any response
     * only mark loading complete.
     */
    private int pageCount = 1;
    /**
     * Ids of every loaded page; in the shown code only its length is read, to decide whether an
     * empty response should show the empty view.
     */
    private StringBuilder mSbAll;//已加载的收藏资源ids

    @Override
    protected int layout() {
        return R.layout.fragment_producet;
    }

    public static EncyclopediasFragment newInstance() {
        EncyclopediasFragment fragment = new EncyclopediasFragment();
        return fragment;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // EventBus throws when the same subscriber registers twice, so the check keeps a repeated
        // initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mXrefreshview = (XRefreshView) view.findViewById(R.id.xrefreshview);
        mRecyc = (RecyclerView) view.findViewById(R.id.recyc);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) view.findViewById(R.id.tv_empty_list);
        mLlEdit = (LinearLayout) view.findViewById(R.id.ll_edit);
        mTvAllSelect = (TextView) view.findViewById(R.id.tv_all_select);
        mTvDelete = (TextView) view.findViewById(R.id.tv_delete);
        mTvAllSelect.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        mAdapter = new MyCollectionSpeciesReSourceAdapter(getActivity(), mResourceData);//常规列表
        // Row check changes come back through callBack.
        mAdapter.setmCallBack(this);//添加回调
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);
        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        // Auto load-more calls onLoadMore when the list end is reached; the footer hides once
        // onLoadMore calls setLoadComplete(true).
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);
        mSbAll = new StringBuilder();
        // First load: pull is false and pullOrload is still 0, so nothing is cleared and no
        // refresh indicator is stopped.
        loadData(false);
    }

    /**
     * Requests page mPageCurrent of collection ids with type "0" and size 100. With pull true the
     * old ids, select-all set and rows are discarded only when the response arrives, so the old
     * list stays visible while waiting.
     */
    private void loadData(boolean pull) {
        StringModel.getInstance().userCollectionListIds(MyUtils.getToken(MyApplication.getContext()),
                "0", mPageCurrent, 100).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (pull) {
                    if (mSbAll.length() != 0) {
                        mSbAll.delete(0, mSbAll.length());
                    }
                    mOrderNoMapAll.clear();
                    mResourceData.clear();
                }
                // setLoadComplete(false) after a pull re-enables the load-more that an earlier
                // last page turned off.
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    mXrefreshview.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                if (response.isSuccessful()) {
                    if (JSONParserUtil.isSuccess(response.body(), getActivity(), false)) {
                        try {
                            Gson gson = new Gson();
                            MyCollection myCollection = gson.fromJson(response.body(), MyCollection.class);
                            // A non-200 code inside a successful body leaves the flags and empty
                            // view unchanged; on a pull the old state was already cleared above.
                            if (myCollection.getCode().equals("200")) {
                                SpUtil.put(getActivity(), "is_refersh_collection_art", false);
                                MyCollection.Data data = myCollection.getData();
                                if (data != null) {
                                    // Example: if the server reports 3 pages, onLoadMore requests
                                    // pages 2 and 3, and on the call after that it marks loading
                                    // complete.
                                    pageCount = data.getTotalPages();
                                    if (data.getContent() != null && data.getContent().size() > 0) {
                                        mLlEmpty.setVisibility(View.GONE);//数据非空
                                        List<MyCollection.Data.Content> content = data.getContent();
                                        StringBuilder sb = new StringBuilder();
                                        // Example: ids 4, 9, 12 give "4,9,12" in sb, with a comma
                                        // after every id except the last. Each id is also appended
                                        // to mSbAll and added to the select-all set.
                                        for (int i =0 ;i<content.size();i++){
                                            if (i<content.size()-1){
                                                sb.append(content.get(i).getResourceId()).append(",");
                                                mSbAll.append(content.get(i).getResourceId()).append(",");
                                            }else {
                                                sb.append(content.get(i).getResourceId());
                                                mSbAll.append(content.get(i).getResourceId());
                                            }
                                            mOrderNoMapAll.put(content.get(i).getResourceId(), content.get(i).getResourceId());
                                        }
                                        // The rows arrive asynchronously, so the
                                        // notifyDataSetChanged below runs before them;
                                        // loadResourceData notifies again when they come.
                                        loadResourceData(sb.toString(), pull);
                                    } else {
                                        // An empty page keeps the edit bar hidden on the next edit
                                        // event; the empty view appears only if no earlier page
                                        // loaded ids.
                                        SpUtil.put(getActivity(), "is_collection_art", false);
                                        if (mSbAll.length() == 0){
                                            mLlEmpty.setVisibility(View.VISIBLE);//数据为空
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    SpUtil.put(getActivity(), "is_collection_art", false);
                                    if (mSbAll.length() == 0){
                                        mLlEmpty.setVisibility(View.VISIBLE);//数据为空
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure keeps the rows as they were; the refresh indicator
                            // was already stopped above.
                            SpUtil.put(getActivity(), "is_collection_art", false);
                            ToastUtil.showLongToast("我的收藏(文章)ids解析异常：" + e.getMessage());
                        }
                    }
                } else {
                    SpUtil.put(getActivity(), "is_collection_art", false);
                    ToastUtil.showShortToast("我的收藏(文章)响应码：" + response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                SpUtil.put(getActivity(), "is_collection_art", false);
                // Only a failed pull shows the empty view; a failed load-more keeps the current
                // rows on screen.
                if (pull) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                }
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                ToastUtil.showLongToast("我的收藏(文章)ids错误信息：" + t.getMessage());
                // progressDialog comes from the base class; this closes the one shown by delete
                // when its reload fails at the ids step.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });


    }

    /**
     * 加载资源列表页
     */
    private void loadResourceData(String ids, boolean pull) {
        // Page 1 with a size of 100 is asked, which holds every one of the joined ids of one ids
        // page.
        StringModel.getInstance().checkResourcesList(MyUtils.getToken(MyApplication.getContext()), ids, 1, 100)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // On a pull the rows are cleared again right before the new ones are
                        // appended, so the refreshed page replaces the list rather than extending
                        // it.
                        if (pull) {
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
                                    Gson gson = new Gson();
                                    CheckResource checkResource = gson.fromJson(response.body(), CheckResource.class);
                                    if (checkResource.getCode().equals("200")) {
                                        SpUtil.put(getActivity(), "is_refersh_collection_art", false);
                                        CheckResource.Data data = checkResource.getData();
                                        if (data != null) {
                                            if (data.getContent() != null && data.getContent().size() > 0) {
                                                // A true is_collection_art is what lets onEvent show
                                                // the edit bar; any empty or failed response sets it
                                                // back to false, so it follows the latest response.
                                                SpUtil.put(getActivity(), "is_collection_art", true);
                                                mResourceData.addAll(data.getContent());
                                            } else {
                                                SpUtil.put(getActivity(), "is_collection_art", false);
                                                if (mResourceData.size() == 0){
                                                    mLlEmpty.setVisibility(View.VISIBLE);//数据为空
                                                }

                                            }
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            SpUtil.put(getActivity(), "is_collection_art", false);
                                            if (mResourceData.size() == 0){
                                                mLlEmpty.setVisibility(View.VISIBLE);//数据为空
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    SpUtil.put(getActivity(), "is_collection_art", false);
                                    ToastUtil.showLongToast("我的收藏(文章)列表资源解析异常：" + e.getMessage());
                                }
                            }
                        } else {
                            SpUtil.put(getActivity(), "is_collection_art", false);
                            ToastUtil.showLongToast("我的收藏(文章)列表资源响应码：" + response.code());
                        }
                        // Dismissed whatever the outcome, so any dialog still showing is closed
                        // when the resource step ends.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        SpUtil.put(getActivity(), "is_collection_art", false);
                        if (pull) {
                            mLlEmpty.setVisibility(View.VISIBLE);
                        }
                        // Unlike the failure path in loadData, this also re-enables load-more
                        // after a pull.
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
    public void onRefresh(boolean isPullDown) {
        // Only a pull-down resets the page and reloads; a call with false does nothing.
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
        // The page is advanced before it is compared. With pageCount 3 and page 1, the first call
        // loads page 2. The second call loads page 3, and the third only marks loading complete.
        if (++mPageCurrent <= pageCount) {
            loadData(false);
        } else {
            // Marks that no more pages exist so the footer hides; mPageCurrent keeps growing on
            // further calls until a pull or delete resets it.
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
     * Receives every posted event but handles only the String "edit_encyclopedias"; the Integer 1
     * and "edit_product" that delete posts pass through with no effect here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
        if (event instanceof String) {
            String str = (String) event;
            if (TextUtils.equals(str, "edit_encyclopedias")) {
                // The edit bar shows only when edit mode is on and the latest load found content;
                // example: is_edit true with is_collection_art false keeps it hidden.
                if (SpUtil.get(getActivity(), "is_edit", false)) {
                    if (SpUtil.get(getActivity(), "is_collection_art", false)) {
                        mLlEdit.setVisibility(View.VISIBLE);
                    } else {
                        mLlEdit.setVisibility(View.GONE);
                    }
                } else {
                    mLlEdit.setVisibility(View.GONE);
                }
                // Rebinds every row so the list can be redrawn for the new edit state.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Edit and select-all flags live in shared preferences, so they are reset here or they
        // would carry into the next view of this fragment.
        SpUtil.put(getActivity(), "is_edit", false);
        SpUtil.put(getActivity(), "is_all_select", false);
        // Pairs with the registration in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Called by the adapter when a row is checked or unchecked; an empty orderNo is ignored. A
     * check goes into both maps so either delete mode sees it, but an uncheck removes it from just
     * one map, chosen by the select-all flag. Example: with select-all off, checking position 2
     * with id "7" and then unchecking it removes position 2 from mOrderNoMap but leaves "7" in
     * mOrderNoMapAll.
     */
    @Override
    public void callBack(boolean check, String orderNo, int position) {
        if (!TextUtils.isEmpty(orderNo)) {
            if (check) {
                mOrderNoMap.put(position, orderNo);
                mOrderNoMapAll.put(orderNo, orderNo);
            } else {
                if (SpUtil.get(getActivity(), "is_all_select", false)) {
                    mOrderNoMapAll.remove(orderNo);
                } else {
                    mOrderNoMap.remove(position);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all_select:
                // The button's selected state is what delete reads to pick an id map; the
                // preference copy is set to match so the rows can read it.
                mTvAllSelect.setSelected(!mTvAllSelect.isSelected());
                if (mTvAllSelect.isSelected()) {
                    SpUtil.put(getActivity(), "is_all_select", true);

                } else {
                    SpUtil.put(getActivity(), "is_all_select", false);
                }
                //刷新列表
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_delete:
                delete();
                break;
        }

    }

    /**
     * Builds a comma-joined id list from the map that matches the select-all state and sends it to
     * deleteCollection; on success it resets edit state and reloads from page 1.
     */
    private void delete() {
        // Delete needs at least one checked row, or with select-all active at least one id in the
        // full set.
        if (mTvAllSelect.isSelected() ? mOrderNoMapAll.isEmpty() : mOrderNoMap.size() == 0) {
            ToastUtil.showShortToast("请选择要删除的产品!");
        } else {
            String ids = "";
            if (mTvAllSelect.isSelected()) {
                StringBuilder sb = new StringBuilder();
                // Example: values "3" and "8" give "3,8,", and deleteCharAt trims it to "3,8". The
                // check above ensures the map is not empty, so a trailing comma is always there to
                // trim. HashMap iteration order is unspecified, so the id order can vary.
                for (Map.Entry<String, String> entry : mOrderNoMapAll.entrySet()) {
                    sb.append(entry.getValue()).append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                ids = sb.toString();
            } else {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<Integer, String> entry : mOrderNoMap.entrySet()) {
                    sb.append(entry.getValue()).append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                ids = sb.toString();
            }
            // Shows the joined id string before the request is sent.
            ToastUtil.showShortToast(ids);

            // Dismissed in both delete callbacks whatever the outcome.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            progressDialog.setMessage("数据加载中...");
            StringModel.getInstance().deleteCollection(MyUtils.getToken(MyApplication.getContext()), ids)
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (response.isSuccessful()) {
                                if (JSONParserUtil.isSuccess(response.body(), getActivity(), true)) {
                                    try {
                                        Gson gson = new Gson();
                                        Common common = gson.fromJson(response.body(), Common.class);
                                        if (common != null) {
                                            if (common.getCode().equals("200")) {
                                                //清空
                                                SpUtil.put(getActivity(), "is_edit", false);
                                                SpUtil.put(getActivity(), "is_all_select", false);
                                                // These notify other subscribers; this fragment's
                                                // onEvent ignores both.
                                                EventBus.getDefault().post(1);
                                                EventBus.getDefault().post("edit_product");
                                                // State is reset before loadData(true) so the reload
                                                // starts at page 1 with no id record and no
                                                // selection; the rows themselves are cleared when
                                                // the reload's response arrives.
                                                mSbAll.delete(0, mSbAll.length());
                                                mPageCurrent = 1;
                                                mOrderNoMap.clear();
                                                mOrderNoMapAll.clear();
                                                mTvAllSelect.setSelected(false);
                                                mLlEdit.setVisibility(View.GONE);
                                                //刷新列表
                                                mAdapter.notifyDataSetChanged();
                                                ToastUtil.showShortToast("删除成功!");
                                                loadData(true);
                                            } else {
                                                // A non-200 code keeps the selection and edit bar as
                                                // they were, so the user can try again.
                                                ToastUtil.showShortToast(common.getMsg());
                                            }
                                        }
                                    } catch (Exception e) {
                                        ToastUtil.showLongToast("我的收藏(文章删除)解析异常：" + e.getMessage());
                                    }
                                }
                            } else {
                                ToastUtil.showLongToast("我的收藏(文章删除)响应码：" + response.code());
                            }
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            ToastUtil.showLongToast("我的收藏(文章删除)错误信息：" + t.getMessage());
                            progressDialog.dismiss();
                        }
                    });

        }

    }

}
