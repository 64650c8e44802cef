/*
 * Shows purchase requests as a paged list and lets the user withdraw them one at a time or in
 * bulk. A fresh load replaces the list and a load-more appends to it. onStart and pull-down both
 * reset paging to page 1, while load-more moves currentPage forward. The fields currentPage,
 * hasNextPage and needRefresh carry the paging state from the trigger to the network callback, and
 * needRefresh is set back to true after each displayed page. Adding a request or entering edit
 * mode first fetches the user's certification status and opens an authentication screen unless
 * that status is "1", while a successful withdrawal reloads the list from page 1.
 */
package com.rentefen.fishseed.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.PagerFragment;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.ui.activity.PersonalAuthenticationActivity;
import com.rentefen.fishseed.ui.activity.PersonalAuthenticationMsgActivity;
import com.rentefen.fishseed.ui.activity.PublishPurchaseMessageActivity;
import com.rentefen.fishseed.ui.activity.QuotationActivity;
import com.rentefen.fishseed.ui.activity.SearchBuyActivity;
import com.rentefen.fishseed.ui.adapter.WantBuyAdapter;
import com.rentefen.fishseed.ui.bean.ResponseModel;
import com.rentefen.fishseed.ui.bean.WantBuyInfo;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 求购界面
 */
public class WantBuy2Fragment extends PagerFragment implements XRefreshView.XRefreshViewListener, View.OnClickListener {

    private XRefreshView mXrefreshview;
    private ListView listView;
    private RelativeLayout flAdd;
    private WantBuyAdapter wantBuyAdapter;
    /**
     * Page index sent to the server, starting at 1; it is incremented before a load-more request
     * and decremented again if that request fails.
     */
    private int currentPage = 1;
    private int pageSize = 15;
    /**
     * Cleared once a response reports its page equal to the total page count; onLoadMore checks it
     * to skip further requests.
     */
    private boolean hasNextPage = true;
    private LinearLayout llSearch;
    /**
     * Chooses between replacing (true) and appending (false) the adapter's rows when a page
     * arrives; only onLoadMore sets it false.
     */
    private boolean needRefresh = true;
    private ProgressBar progressBar;
    /**
     * Bottom bar holding the delete button, shown only while the adapter is in check mode.
     */
    private RelativeLayout rlBottom;
    private Button btnDel;
    /**
     * Layout shown in place of the rows when a loaded page is empty.
     */
    private LinearLayout llEmpty;

    public static WantBuy2Fragment newInstance() {
        return new WantBuy2Fragment();
    }


    @Override
    protected int layout() {
        return R.layout.fragment_want_buy2;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        flAdd = (RelativeLayout) view.findViewById(R.id.flAdd);
        llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
        mXrefreshview = (XRefreshView) view.findViewById(R.id.xrefreshview);
        listView = (ListView) view.findViewById(R.id.listView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        btnDel = (Button) view.findViewById(R.id.btnDel);
        rlBottom = (RelativeLayout) view.findViewById(R.id.rlBottom);
        llEmpty = (LinearLayout) view.findViewById(R.id.llEmpty);
        flAdd.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        this.initRefreshView();
    }

    /**
     * Requests page currentPage with pageSize rows and, on a "200" code, passes the rows to
     * showWantBuyList, which reads needRefresh when the page arrives, so callers set needRefresh
     * and currentPage before calling.
     */
    private void loadWantBuyData() {
        StringModel.getInstance().wantBuyss1(currentPage, pageSize).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The spinner, header and footer are stopped on every response, including empty or
                // unsuccessful ones, so none of them stays running.
                progressBar.setVisibility(View.INVISIBLE);
                mXrefreshview.stopRefresh();
                mXrefreshview.stopLoadMore();
                String result = response.body();
                if(!TextUtils.isEmpty(result)) {
                    if(JSONParserUtil.isSuccess(result, getActivity())) {
                        Type type = new TypeToken<ResponseModel<WantBuyInfo>>() {
                        }.getType();
                        ResponseModel<WantBuyInfo> responseModel = new Gson().fromJson(result, type);
                        if(responseModel != null) {
                            if("200".equals(responseModel.getCode())) {
                                // Equality marks the last page: if the server reports totalPages
                                // 3, the response for page 3 clears hasNextPage and later
                                // load-more calls only stop the footer.
                                if(responseModel.getData().getPage() == responseModel.getData().getTotalPages()) {
                                    hasNextPage = false;
                                }
                                showWantBuyList(responseModel.getData().getContent());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                // Only a load-more failure rolls the page back: onLoadMore already moved from 2 to
                // 3, so returning to 2 makes the next attempt request page 3 again, while refresh
                // loads stay at page 1.
                if(!needRefresh && currentPage > 1) {
                    currentPage--;
                }
                mXrefreshview.stopRefresh();
                mXrefreshview.stopLoadMore();
            }
        });
    }

    private void showWantBuyList(List<WantBuyInfo.ContentBean> list) {
        // An empty page hides the delete bar and shows the empty layout, and this check also runs
        // for appended pages.
        if(list.isEmpty()) {
            if(rlBottom.getVisibility() == View.VISIBLE) {
                rlBottom.setVisibility(View.GONE);
            }
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }
        // The adapter is created once, when the first page arrives, and its delete callback
        // withdraws the single request it reports.
        if(wantBuyAdapter == null) {
            wantBuyAdapter = new WantBuyAdapter(getActivity());
            listView.setAdapter(wantBuyAdapter);
            wantBuyAdapter.setOnWantBuyListener(new WantBuyAdapter.OnWantBuyListener() {
                @Override
                public void onDelete(WantBuyInfo.ContentBean wantBuy) {
                    revocationWantBuy(wantBuy.getId());
                }
            });
        }
        if(needRefresh) {
            wantBuyAdapter.refresh(list);
        } else {
            wantBuyAdapter.append(list);
        }
        // Resetting here means any later load replaces the list unless onLoadMore clears the flag
        // again.
        needRefresh = true;
    }


    private void initRefreshView() {
        mXrefreshview.setXRefreshViewListener(this);
        // Enables pull-up loading with automatic load-more at the end of the list, and hides the
        // footer once loading completes.
        mXrefreshview.setPinnedTime(50);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);
    }

    @Override
    public void visible() {

    }

    @Override
    public void invisible() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs every time the fragment starts, for example after returning from the publish
        // screen. It reloads from page 1 and replaces the list.
        needRefresh = true;
        currentPage = 1;
        hasNextPage = true;
        loadWantBuyData();
    }

    /**
     * Refresh handling lives in the boolean overload below.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Only a pull-down resets paging; if the list is in check mode, resetEdit toggles it off
        // so the delete bar hides while the reload runs.
        if(isPullDown) {
            needRefresh = true;
            this.currentPage = 1;
            this.hasNextPage = true;
            this.loadWantBuyData();
            if(wantBuyAdapter != null) {
                if(wantBuyAdapter.isShowCheck()) {
                    resetEdit();
                }
            }
        }
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The flag is cleared before the hasNextPage check, so it stays false when no page
        // remains; onStart, pull-down and withdrawal set it back to true before their own loads.
        needRefresh = false;
        if(hasNextPage) {
            this.currentPage++;
            this.loadWantBuyData();
        } else {
            mXrefreshview.stopLoadMore();
        }
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.flAdd:
                // Goes on to the certification check only when MyUtils.intoLogins returns true.
                if(MyUtils.intoLogins(getActivity())) {
                    sendFindAuthentication("WANT_BUY");
                }
                break;
            case R.id.llSearch:
                SearchBuyActivity.startActivity(getActivity());
                break;
            case R.id.btnDel:
                // getCheckedIds returns the selected ids as one string, which is passed as-is to
                // the withdrawal request; an empty selection only shows a toast.
                String wantBuyId = wantBuyAdapter.getCheckedIds();
                if(TextUtils.isEmpty(wantBuyId)) {
                    ToastUtil.showShortToast("请选择");
                    return;
                }
                revocationWantBuy(wantBuyId);
                break;
            case R.id.tvEdit:
                // Edit mode is toggled only after the certification check passes.
                sendFindAuthentication("EDIT_WANT_BUY");
                break;
        }
    }

    private void resetEdit() {
        // Toggles rather than sets, so two calls restore the original mode; the bottom bar's
        // visibility follows the new mode.
        wantBuyAdapter.setShowCheck(!wantBuyAdapter.isShowCheck());
        if(wantBuyAdapter.isShowCheck()) {
            rlBottom.setVisibility(View.VISIBLE);
        } else {
            rlBottom.setVisibility(View.GONE);
        }
    }

    private void revocationWantBuy(String wantBuyId) {
        // progressDialog comes from PagerFragment and is dismissed in both callback branches.
        progressDialog.show();
        StringModel.getInstance().revocation(wantBuyId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                String result = response.body();
                if(!TextUtils.isEmpty(result)) {
                    if(JSONParserUtil.isSuccess(result, getActivity())) {
                        // Parsed with the raw ResponseModel class, since only the code field is
                        // read.
                        ResponseModel<WantBuyInfo.ContentBean> responseModel = new Gson().fromJson(result,
                                ResponseModel.class);
                        if(responseModel != null) {
                            if("200".equals(responseModel.getCode())) {
                                // A successful withdrawal resets paging and reloads page 1,
                                // replacing the list.
                                needRefresh = true;
                                currentPage = 1;
                                hasNextPage = true;
                                loadWantBuyData();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 获取认证信息并跳转对应界面
     *
     * @param opt
     */
    private void sendFindAuthentication(final String opt) {
        // The dialog is shown only if it is not already visible, and then its message is updated.
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("加载认证信息...");
        StringModel.getInstance().qurryUserMsg().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(!TextUtils.isEmpty(response.body())) {
                    if(JSONParserUtil.isSuccess(response.body(), getActivity(), true)) {
                        try {
                            UserInfo userInfo = new Gson().fromJson(response.body(), UserInfo.class);
                            if(userInfo != null) {
                                MyUtils.saveUserInfo(getActivity(), userInfo);
                                String status = userInfo.getData().getContent().getPersonalCertification();
                                MyUtils.setUserDefalut(getActivity(), userInfo);
                                MyUtils.saveUserInfo(getActivity(), userInfo);
                                // Certification status "1" lets the requested action run: opt
                                // picks publishing a request, the quotation screen or toggling
                                // edit mode.
                                if("1".equals(status)) {
                                    switch(opt) {
                                        case "WANT_BUY":
                                            startActivity(new Intent(getActivity(), PublishPurchaseMessageActivity.class));
                                            break;
                                        case "QUOTATION":
                                            //发布行情
                                            QuotationActivity.startActivity(getActivity());
                                            break;
                                        case "EDIT_WANT_BUY":
                                            //编辑求购
                                            if(wantBuyAdapter != null) {
                                                resetEdit();
                                            }
                                            break;
                                    }
                                } else {
                                    // Any status other than "1" opens an authentication screen
                                    // instead of the requested action, with empty and non-empty
                                    // statuses going to different screens.
                                    Intent intent = new Intent();
                                    if(TextUtils.isEmpty(status)) {
                                        // 如果是刚初始化的账户，跳到首次登陆时的个人认证页面
                                        startActivity(intent.setClass(getActivity(),
                                                PersonalAuthenticationActivity.class).putExtra("modes", "2" + null));
                                    } else {
                                        startActivity(intent.setClass(getActivity(),
                                                PersonalAuthenticationMsgActivity.class));
                                    }
                                }
                            }
                        } catch(Exception e) {
                            // Parsing or navigation exceptions are printed and swallowed, and the
                            // dialog is still dismissed below.
                            e.printStackTrace();
                        }
                    }
                }
                // Runs after every response, successful or not, so the dialog closes whichever
                // branch was taken.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

}
