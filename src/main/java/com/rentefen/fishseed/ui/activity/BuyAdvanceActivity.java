/*
 * Shows want-buy entries for a fish type name in a paged, pull-to-refresh list that can be edited
 * to delete entries. onStart and a pull refresh request page 1 and replace the rows. A load-more
 * requests the next page while hasNextPage holds. Each reply updates currentPage and hasNextPage,
 * then goes to showWantBuyList, which creates the adapter on first use. The edit toggle shows
 * checkboxes and the delete bar. Both the bulk delete and the per-row delete callback go through
 * revocationWantBuy, which reloads page 1 after a successful delete.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.ui.adapter.HistoryWantBuyAdapter;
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

public class BuyAdvanceActivity extends BaseRxActivity implements
        View.OnClickListener, XRefreshView.XRefreshViewListener {

    /**
     * Cleared when a reply's page equals its totalPages; set back to true by a pull refresh and by
     * a successful revocation. onLoadMore sends no request while it is false.
     */
    private boolean hasNextPage = true;
    /** The page of the last reply shown. A load-more asks for the one after it. */
    private int currentPage = 1;
    private XRefreshView mXrefreshview;
    private ListView listView;
    private TextView tvEdit;
    /**
     * When true, the next reply replaces the adapter's rows; when false, the reply is appended.
     * onLoadMore sets it false, and refresh, revocation and onStart set it true.
     */
    private boolean needRefresh = true;
    private HistoryWantBuyAdapter wantBuyAdapter;
    private ProgressBar progressBar;
    private Button btnDel;
    private RelativeLayout rlBottom;
    private ImageView go_back;
    private LinearLayout llEmpty;

    /**
     * 鱼种名称
     */
    private String fishTypeName;


    /**
     * Uses a plain startActivity, so no result is expected; the name travels under the
     * "fishTypeName" extra.
     */
    public static void startActivity(Context context, String fishTypeName) {

        Intent intent = new Intent(context, BuyAdvanceActivity.class);
        intent.putExtra("fishTypeName", fishTypeName);
        context.startActivity(intent);
    }


    @Override
    public int layout() {
        return R.layout.activity_buy_advance;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        mXrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        listView = (ListView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvEdit = (TextView) findViewById(R.id.tvEdit);
        btnDel = (Button) findViewById(R.id.btnDel);
        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
        go_back = (ImageView) findViewById(R.id.go_back);
        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read once here and sent with every later list request; it may be null if the extra is
        // absent.
        fishTypeName = getIntent().getStringExtra("fishTypeName");
        tvEdit.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        initRefreshView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvEdit:
                // The adapter exists only after the first reply has arrived, so tapping edit
                // before then does nothing.
                if (wantBuyAdapter != null) {
                    resetEdit();
                }
                break;
            case R.id.btnDel:
                // The checked ids come back as one string; an empty string means nothing is
                // selected, which only shows a toast and sends no request.
                String checkedIds = wantBuyAdapter.getCheckedIds();
                if (TextUtils.isEmpty(checkedIds)) {
                    ToastUtil.showShortToast("请选择");
                    return;
                }
                revocationWantBuy(checkedIds);
                break;
        }
    }

    /**
     * The request carries fishTypeName and the page: the first one when needRefresh is set, else
     * the one after the last shown. Whether the reply replaces or extends the list depends solely
     * on needRefresh.
     */
    private void loadWantBuyData() {
        // Example: with needRefresh false and currentPage 3 this requests page 4; with needRefresh
        // true it requests page 1, whatever currentPage holds.
        StringModel.getInstance().wantBuyss2(
                fishTypeName, needRefresh ? 1 : currentPage + 1).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The spinner is hidden and both refresh and load-more are stopped before the body
                // is inspected, so the header and footer never stay in the loading state, even on
                // an empty or failed body.
                progressBar.setVisibility(View.INVISIBLE);
                mXrefreshview.stopRefresh();
                mXrefreshview.stopLoadMore();
                String body = response.body();
                if (!TextUtils.isEmpty(body)) {
                    if (JSONParserUtil.isSuccess(body, BuyAdvanceActivity.this)) {
                        Type type = new TypeToken<ResponseModel<WantBuyInfo>>() {
                        }.getType();
                        ResponseModel<WantBuyInfo> responseModel = new Gson().fromJson(body, type);
                        if (responseModel != null && "200".equals(responseModel.getCode())) {
                            // Example: a reply with page 5 and totalPages 5 clears hasNextPage, so
                            // the next load-more only stops the footer. The check is an exact
                            // equality.
                            if (responseModel.getData().getPage() == responseModel.getData().getTotalPages()) {
                                hasNextPage = false;
                            }
                            // The page is taken from the reply rather than counted locally, so the
                            // next load-more asks for the page after the one the server actually
                            // returned.
                            currentPage = responseModel.getData().getPage();
                            showWantBuyList(responseModel.getData().getContent());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failure leaves currentPage, hasNextPage and the rows unchanged, so the next
                // load-more asks for the same page again.
                mXrefreshview.stopRefresh();
                mXrefreshview.stopLoadMore();
            }
        });
    }

    private void showWantBuyList(List<WantBuyInfo.ContentBean> contentBeanList) {
        // An empty page hides the delete bar and shows the empty layout. This also happens when an
        // appended later page comes back empty.
        if (contentBeanList.isEmpty()) {
            if (rlBottom.getVisibility() == View.VISIBLE) {
                rlBottom.setVisibility(View.GONE);
            }
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }
        if (wantBuyAdapter == null) {
            // Created only once, on the first reply. Its per-row delete callback sends that single
            // entry's id through the same revocationWantBuy path as the bulk delete.
            wantBuyAdapter = new HistoryWantBuyAdapter(
                    this);
            wantBuyAdapter.setOnHistoryWantBuyListener(
                    new HistoryWantBuyAdapter.OnHistoryWantBuyListener() {
                        @Override
                        public void onDelete(WantBuyInfo.ContentBean dataBean) {
                            revocationWantBuy(dataBean.getId());
                        }
                    });
            listView.setAdapter(wantBuyAdapter);
        }
        // needRefresh is read when the reply arrives, not when the request was sent. A refresh or
        // load-more that starts in between changes how this reply is applied.
        if (needRefresh) {
            wantBuyAdapter.refresh(contentBeanList);
        } else {
            wantBuyAdapter.append(contentBeanList);
        }
    }

    private void initRefreshView() {
        // Registers this activity so that XRefreshView's pull and load-more gestures reach
        // onRefresh(boolean) and onLoadMore below.
        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(50);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty); // 设置空view
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isPullRefresh) {
        // Only a real pull triggers a reload; it resets paging and leaves checkbox mode, so no
        // stale selection survives the new rows.
        if (isPullRefresh) {
            needRefresh = true;
            hasNextPage = true;
            loadWantBuyData();
            if (wantBuyAdapter != null && wantBuyAdapter.isShowCheck()) {
                resetEdit();
            }
        }
    }

    @Override
    public void onLoadMore(boolean isSilence) {

        // Set even when no request follows. The next reply to arrive is then appended, unless a
        // refresh sets the flag again first.
        needRefresh = false;
        if (hasNextPage) {
            loadWantBuyData();
        } else {
            mXrefreshview.stopLoadMore();
        }
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, including when returning from another screen,
        // so the first page is fetched again and replaces the rows.
        needRefresh = true;
        loadWantBuyData();
    }

    /**
     * 重置显示删除状态
     */
    private void resetEdit() {
        // Flips the adapter's checkbox mode and then shows or hides the bottom delete bar to
        // match. The adapter must already exist.
        wantBuyAdapter.setShowCheck(!wantBuyAdapter.isShowCheck());
        if (wantBuyAdapter.isShowCheck()) {
            rlBottom.setVisibility(View.VISIBLE);
        } else {
            rlBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Takes either one entry's id or the checked-ids string from the adapter. Only a reply whose
     * code is "200" resets paging and reloads page 1; any other outcome just closes the dialog and
     * leaves the list as it is.
     */
    private void revocationWantBuy(String id) {

        progressDialog.show();
        StringModel.getInstance()
                .wantBuyDelete(id).enqueue(
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressDialog.dismiss();
                        String body = response.body();
                        if (!TextUtils.isEmpty(body)) {
                            if (JSONParserUtil.isSuccess(body, BuyAdvanceActivity.this)) {
                                ResponseModel responseModel = new Gson().fromJson(body, ResponseModel.class);
                                if (responseModel != null && "200".equals(
                                        responseModel.getCode())) {
                                    needRefresh = true;
                                    hasNextPage = true;
                                    loadWantBuyData();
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
     * Fetches the current user's info and stores it through MyUtils. It then routes by
     * personalCertification: "1" opens the screen that matches opt, an empty value opens the
     * authentication screen, and any other value opens the authentication status screen.
     */
    private void sendFindAuthentication(final String opt) {
        if (!progressDialog.isShowing()) progressDialog.show();
        progressDialog.setMessage("加载认证信息...");
        StringModel.getInstance().qurryUserMsg().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    if (JSONParserUtil.isSuccess(response.body(), BuyAdvanceActivity.this, true)) {
                        try {
                            UserInfo userInfo = new Gson().fromJson(response.body(), UserInfo.class);
                            if (userInfo != null) {
                                MyUtils.saveUserInfo(BuyAdvanceActivity.this, userInfo);
                                String personalCertification = userInfo.getData().getContent().getPersonalCertification();
                                MyUtils.setUserDefalut(BuyAdvanceActivity.this, userInfo);
                                MyUtils.saveUserInfo(BuyAdvanceActivity.this, userInfo);
                                if ("1".equals(personalCertification)) {
                                    // Only "QUOTATION" and "WANT_BUY" open a screen; any other opt
                                    // does nothing, even for a certified user.
                                    switch (opt) {
                                        case "QUOTATION":
                                            QuotationActivity.startActivity(BuyAdvanceActivity.this);
                                            break;
                                        case "WANT_BUY":
                                            startActivity(new Intent(BuyAdvanceActivity.this, PublishPurchaseMessageActivity.class));
                                            break;
                                    }
                                } else {
                                    Intent intent = new Intent();
                                    if (TextUtils.isEmpty(personalCertification)) {
                                        //去认证
                                        startActivity(intent.setClass(BuyAdvanceActivity.this, PersonalAuthenticationActivity.class).putExtra("modes", "2" + null));
                                    } else {
                                        //查看状态
                                        startActivity(intent.setClass(BuyAdvanceActivity.this, PersonalAuthenticationMsgActivity.class));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors and missing nested data are caught and printed. The
                            // dialog below is still dismissed.
                            e.printStackTrace();
                        }
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }
}
