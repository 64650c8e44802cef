/*
 * Lists the user's past purchase requests in pages of 15 inside a pull-to-refresh view, with an
 * edit mode for deleting several at once. The paging state is shared by all loaders: onStart,
 * pull-down and a successful delete reset it to page 1 and replace the rows, while load-more
 * advances the page and appends. Every load goes through loadWantBuyData. Its reply decides
 * whether more pages remain and feeds showWantBuyList. The add button first fetches the user's
 * profile and opens the publish screen only when personal certification is "1"; otherwise it
 * routes to an authentication screen.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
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

/**
 * 历史求购
 */

public class HistoryWantBuyActivity extends BaseRxActivity implements View.OnClickListener, XRefreshView.XRefreshViewListener {

    private FrameLayout flAdd;
    private XRefreshView mXrefreshview;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView tvEdit;
    private Button btnDel;
    private ImageView go_back;
    private LinearLayout llEmpty;
    private RelativeLayout rlBottom;
    private HistoryWantBuyAdapter wantBuyAdapter;
    /**
     * A 1-based page index sent with each request. It is advanced before a load-more and restored
     * when that load fails.
     */
    private int currentPage = 1;
    /**
     * The number of rows asked for per page. It never changes.
     */
    private int pageSize = 15;
    /**
     * Cleared when a reply's page equals totalPages. After that, onLoadMore stops the footer
     * without sending a request.
     */
    private boolean hasNextPage = true;
    /**
     * When true, the next reply replaces the adapter's rows; when false, it is appended. onFailure
     * also reads it to decide whether to roll back currentPage.
     */
    private boolean needRefresh = true;
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, HistoryWantBuyActivity.class));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        flAdd = (FrameLayout) findViewById(R.id.flAdd);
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
        flAdd.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        btnDel.setOnClickListener(this);

        initRefreshView();
    }


    @Override
    public void onClick(View v) {
        // One listener serves three views; back is handled separately in initView.
        switch (v.getId()) {
            case R.id.flAdd:
                // "WANT_BUY" selects the publish-purchase branch in sendFindAuthentication.
                sendFindAuthentication("WANT_BUY");
                break;
            case R.id.tvEdit:
                // The adapter only exists once the first page has arrived, so edit does nothing
                // before then.
                if (wantBuyAdapter != null) {
                    resetEdit();
                }
                break;
            case R.id.btnDel:
                // The checked rows come back as one ids string. If none are checked, a prompt
                // shows and no request is sent.
                String ids = wantBuyAdapter.getCheckedIds();
                if (TextUtils.isEmpty(ids)) {
                    ToastUtil.showShortToast("请选择");
                    return;
                }
                revocationWantBuy(ids);
                break;
        }
    }

    private void loadWantBuyData() {
        // Sends the current page and size. Both callbacks stop the refresh and load-more
        // animations first, whatever the outcome.
        StringModel.getInstance().wantBuys2(currentPage, pageSize).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressBar.setVisibility(View.INVISIBLE);
                mXrefreshview.stopRefresh();
                mXrefreshview.stopLoadMore();

                String result = response.body();
                if (TextUtils.isEmpty(result)) return;
                if (JSONParserUtil.isSuccess(result, HistoryWantBuyActivity.this)) {
                    Type type = new TypeToken<ResponseModel<WantBuyInfo>>() {
                    }.getType();
                    ResponseModel<WantBuyInfo> model = new Gson().fromJson(result, type);
                    if (model != null && "200".equals(model.getCode())) {
                        // Detects the last page. For example, with totalPages 3, the reply for
                        // page 3 sets hasNextPage to false, so the next onLoadMore only stops the
                        // footer.
                        if (model.getData().getPage() == model.getData().getTotalPages()) {
                            hasNextPage = false;
                        }
                        showWantBuyList(model.getData().getContent());
                    }
                }
            }


            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                // A failed load-more undoes the increment from onLoadMore. For example, if page 3
                // fails, currentPage goes back to 2 and the next load-more asks for 3 again.
                if (!needRefresh) {
                    currentPage--;
                }
                mXrefreshview.stopRefresh();
                mXrefreshview.stopLoadMore();
            }
        });
    }

    private void showWantBuyList(List<WantBuyInfo.ContentBean> list) {
        // An empty page shows llEmpty and hides the delete bar, because there is nothing left to
        // select.
        if (list.isEmpty()) {
            if (rlBottom.getVisibility() == View.VISIBLE){
                rlBottom.setVisibility(View.GONE);
            }
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }
        // The adapter and its per-row delete listener are built once, on the first reply, and
        // reused afterwards.
        if (wantBuyAdapter == null) {
            wantBuyAdapter = new HistoryWantBuyAdapter(this);
            wantBuyAdapter.setOnHistoryWantBuyListener(new HistoryWantBuyAdapter.OnHistoryWantBuyListener() {
                @Override
                public void onDelete(WantBuyInfo.ContentBean contentBean) {
                    // Deleting a single row uses the same call as the batch delete, with that
                    // row's id as ids.
                    revocationWantBuy(contentBean.getId());
                }
            });
            listView.setAdapter(wantBuyAdapter);
        }
        // Pull-down, onStart and delete set needRefresh so the rows are replaced; load-more clears
        // it so the rows are appended.
        if (needRefresh) {
            wantBuyAdapter.refresh(list);
        } else {
            wantBuyAdapter.append(list);
        }
    }

    private void initRefreshView() {
        // With auto load-more on, reaching the list end calls onLoadMore, and the footer hides
        // once loading completes.
        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(50);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Reloads every time the activity becomes visible, for example on return from the publish
     * screen. It restarts from page 1 and replaces the rows.
     */
    @Override
    public void onStart() {
        super.onStart();
        needRefresh = true;
        currentPage = 1;
        hasNextPage = true;
        loadWantBuyData();
    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Only pull-down reloads; the no-argument onRefresh below is left empty.
        if (isPullDown) {
            needRefresh = true;
            currentPage = 1;
            hasNextPage = true;
            loadWantBuyData();
            // Pull-down also leaves edit mode, which hides the delete bar through resetEdit.
            if (wantBuyAdapter != null && wantBuyAdapter.isShowCheck()){
                resetEdit();
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // Set before the hasNextPage check, so the next reply is treated as an append even when no
        // request is sent here.
        needRefresh = false;
        if (hasNextPage) {
            // The page is advanced before the call; onFailure decrements it again if the call
            // fails.
            currentPage++;
            loadWantBuyData();
        } else {
            mXrefreshview.stopLoadMore();
        }
    }

    @Override
    public int layout() {
        return R.layout.activity_history_want_buy;
    }

    private void resetEdit() {
        // Toggles the checkbox mode and keeps the bottom delete bar in step, so the bar is visible
        // only while the checkboxes show.
        wantBuyAdapter.setShowCheck(!wantBuyAdapter.isShowCheck());
        if (wantBuyAdapter.isShowCheck()) {
            rlBottom.setVisibility(View.VISIBLE);
        } else {
            rlBottom.setVisibility(View.GONE);
        }
    }

    //撤销求购
    private void revocationWantBuy(String ids){
        // ids is either one row's id or the joined checked ids. On a "200" reply, paging resets to
        // page 1 and the list reloads, replacing its rows.
        progressDialog.show();
        StringModel.getInstance().wantBuyDelete(ids).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                String result = response.body();
                if (TextUtils.isEmpty(result)) return;
                if (JSONParserUtil.isSuccess(result, HistoryWantBuyActivity.this)) {
                    // A raw ResponseModel is enough here, since only the code is read.
                    ResponseModel model = new Gson().fromJson(result, ResponseModel.class);
                    if (model != null && "200".equals(model.getCode())) {
                        needRefresh = true;
                        currentPage = 1;
                        hasNextPage = true;
                        loadWantBuyData();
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
     * Fetches the user's profile, saves it locally, then routes on its personal-certification
     * status. "1" opens the screen chosen by opt. An empty status opens the authentication form
     * with the mode extra "2null". Any other status opens the authentication-info screen.
     */
    private void sendFindAuthentication(final String opt) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("加载认证信息...");
        StringModel.getInstance().qurryUserMsg().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {

                // An empty or rejected reply skips straight to dismissing the dialog.
                if (!TextUtils.isEmpty(response.body()) && JSONParserUtil.isSuccess(response.body(), HistoryWantBuyActivity.this, true)) {//判断请求是否成功
                    try {
                        UserInfo userInfo = new Gson().fromJson(response.body(), UserInfo.class);
                        if (userInfo != null) {
                            MyUtils.saveUserInfo(HistoryWantBuyActivity.this, userInfo);
                            final String status = userInfo.getData().getContent().getPersonalCertification();
                            MyUtils.setUserDefalut(HistoryWantBuyActivity.this, userInfo);//保存用户的信息
                            MyUtils.saveUserInfo(HistoryWantBuyActivity.this, userInfo);
                            if ("1".equals(status)) {
                                // This screen only passes "WANT_BUY"; any opt other than the two
                                // listed cases opens nothing.
                                switch (opt) {
                                    case "WANT_BUY"://求购
                                        startActivity(new Intent(HistoryWantBuyActivity.this, PublishPurchaseMessageActivity.class));
                                        break;
                                    case "QUOTATION":
                                        QuotationActivity.startActivity(HistoryWantBuyActivity.this);
                                        break;
                                }

                            } else {
                                Intent intent = new Intent();
                                if (TextUtils.isEmpty(status)) {
                                    startActivity(intent.setClass(HistoryWantBuyActivity.this, PersonalAuthenticationActivity.class).putExtra("modes", "2null"));
                                } else {
                                    startActivity(intent.setClass(HistoryWantBuyActivity.this, PersonalAuthenticationMsgActivity.class));
                                }
                            }

                        }

                    } catch (Exception e) {
                        // Parse errors, or a null anywhere in the data/content chain, land here;
                        // the dialog is still dismissed below.
                        e.printStackTrace();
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
