/*
 * One tab of a purchase-request list whose title selects the request: "全部" uses wantBuys, "正在进行中"
 * uses wantBuys1 and "已下架" uses wantBuys2, always with page size 100. The title reaches the
 * fragment through the arguments bundle set in getInstance and read back in onCreate. onStart
 * resets to page 1 and calls sendData, which shows a progress dialog and builds a new adapter from
 * the result. Pull-down, load-more and refreshData go through loadData, where pullOrload picks
 * which indicator the callbacks stop and isRefresh picks rebuild or append; pageCount from the
 * latest response limits load-more.
 */
package com.rentefen.fishseed.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.ui.adapter.WantToBuyAdapter;
import com.rentefen.fishseed.ui.bean.WantBuys;
import com.rentefen.fishseed.util.JSONParserUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class Whole_fr extends Fragment implements XRefreshView.XRefreshViewListener {

    /**
     * Never reset, so refreshData's callback stops whichever indicator the last gesture set.
     */
    private int pullOrload = 0;  //0不进行处理 1下拉刷新 2刷新更多
    /**
     * Total pages from the latest "200" response; starts at 1 until one arrives.
     */
    private int pageCount = 1;
    /**
     * One-based page to request; onStart and pull-down set it to 1, load-more raises it.
     */
    private int mPageCurrent = 1;
    private String titles; // 标题
    private WantToBuyAdapter adapter;
    private ListView listv;
    private XRefreshView mXrefreshview;

    /**
     * Used when the framework recreates the fragment; onCreate then restores the title from the
     * arguments.
     */
    public Whole_fr() {
    }

    /**
     * Each instance owns its own dialog. Each onCreateView replaces it with a dialog bound to the
     * newest context.
     */
    private ProgressDialog progressDialog;

    /**
     * Sets the title directly; getInstance also puts it in the arguments so it survives
     * recreation.
     */
    public Whole_fr(String title) {
        this.titles = title;
    }
    @Override
    public void onRefresh() {

    }

    public static Whole_fr getInstance(String title) {
        Whole_fr sf = new Whole_fr(title);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The bundle value wins over the constructor value when both exist.
            titles = args.getString("title");
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A new dialog is built with the current context each time the view is created, and taps
        // outside it do not close it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        View inflate = inflater.inflate(R.layout.fr_item, null);
        listv = (ListView) inflate.findViewById(R.id.listv);
        mXrefreshview = (XRefreshView) inflate.findViewById(R.id.xrefreshview);
        mXrefreshview.setXRefreshViewListener(this);
        // Sets up pull-to-refresh with load-more on scroll, a hidden footer once complete and an
        // empty-view layout.
        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);
        return inflate;

    }

    public void refreshData() {
        // Reloads whatever mPageCurrent holds now, not page 1, and replaces the list with that
        // page.
        this.loadData(true);
    }


    @Override
    public void onRefresh(boolean isPullDown) {
        // Marks a pull so the response stops the header and clears the load-complete state,
        // letting load-more work again.
        this.pullOrload = 1;
        mPageCurrent = 1;
        this.loadData(true);
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // mPageCurrent is incremented before the comparison. With pageCount 1, the first
        // load-more goes straight to marking loading complete.
        this.pullOrload = 2;

        // With pageCount 3 and mPageCurrent 3, it becomes 4, exceeds 3, and loading is marked
        // complete; the counter stays at 4 until a pull-down or onStart.
        mPageCurrent++;
        if (mPageCurrent <= pageCount) {
            this.loadData(false);
        } else {
            mXrefreshview.setLoadComplete(true);
        }
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the fragment always reloads page 1.
        mPageCurrent = 1;
        sendData();
    }
    /**
     * Replaces any earlier adapter with a new one built from the list, the context and the tab
     * title.
     */
    private void init(final List<WantBuys.Data.Content> list) {
        adapter = new WantToBuyAdapter(list, getContext(),titles);
        listv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    /**
     * 刚开始发送的方法
     */
    private void sendData() {
        if (!progressDialog.isShowing()){progressDialog.show();}
        progressDialog.setMessage("数据加载中...");
        Call<String> wantBuys = null;
        // A title matching none of the three leaves wantBuys null.
        if ("全部".equals(titles)) {
            wantBuys = StringModel.getInstance().wantBuys(mPageCurrent, 100);
        } else if ("正在进行中".equals(titles)) {
            wantBuys = StringModel.getInstance().wantBuys1(mPageCurrent, 100);
        } else if ("已下架".equals(titles)) {
            wantBuys = StringModel.getInstance().wantBuys2(mPageCurrent, 100);
        }


        wantBuys.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    String value = response.body();
                    boolean success = JSONParserUtil.isSuccess(value,getActivity(),true);
                    if (success) {
                        try {
                            WantBuys wantBuys1 = new Gson()
                                    .fromJson(response.body(),
                                            WantBuys.class);
                            // A "200" response always updates pageCount, but only a non-empty list
                            // rebuilds the adapter, so an empty first page keeps the previous
                            // rows.
                            if (wantBuys1 != null && wantBuys1.getCode().equals("200")) {
                                Log.i("regiscode", wantBuys1.toString());
                                    pageCount = wantBuys1.getData().getTotalPages();
                                    final List<WantBuys.Data.Content> content = wantBuys1.getData().getContent();
                                    if (content != null && content.size() > 0) {
                                        init(content);
                                    }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The dialog closes after every response, parsed or not.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }
        });
    }


    /**
     * Same request choice as sendData but without a dialog; indicator handling depends on
     * pullOrload.
     */
    private void loadData(final boolean isRefresh) {
        Call<String> wantBuys = null;
        if ("全部".equals(titles)) {
            wantBuys = StringModel.getInstance().wantBuys(mPageCurrent, 100);
        } else if ("正在进行中".equals(titles)) {
            wantBuys = StringModel.getInstance().wantBuys1(mPageCurrent, 100);
        } else if ("已下架".equals(titles)) {
            wantBuys = StringModel.getInstance().wantBuys2(mPageCurrent, 100);
        }


        wantBuys.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Indicators stop before parsing, so a bad body cannot leave them spinning.
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    mXrefreshview.setLoadComplete(false);

                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                if (!TextUtils.isEmpty(response.body())) {
                    String value = response.body();
                    boolean success = JSONParserUtil.isSuccess(value,getActivity(),true);
                    if (success) {
                        try {
                            WantBuys wantBuys1 = new Gson()
                                    .fromJson(response.body(),
                                            WantBuys.class);
                            if (wantBuys1 != null && wantBuys1.getCode().equals("200")) {
                                Log.i("regiscode", wantBuys1.toString());
                                pageCount = wantBuys1.getData().getTotalPages();
                                final List<WantBuys.Data.Content> content = wantBuys1.getData().getContent();
                                // A refresh rebuilds the list, and a next page is added below it.
                                // Unlike sendData, an empty list on a refresh does clear it.
                                if (content != null ) {
                                    // Append needs an adapter from an earlier load; without one, a
                                    // load-more result is dropped.
                                    if (isRefresh){
                                        init(content);
                                    } else if (adapter != null) {
                                        adapter.append(content);
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                // A failed load-more steps back: if page 2 fails, mPageCurrent returns to 1 and
                // the next load-more asks for 2 again.
                if (!isRefresh) {
                    mPageCurrent--;
                }
            }
        });
    }
}
