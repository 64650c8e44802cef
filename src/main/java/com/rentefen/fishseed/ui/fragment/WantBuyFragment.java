/*
 * Shows the user's own purchase requests in a paged pull-to-refresh list, with an edit mode for
 * deleting several at once. Start-up, pull-down, load-more and a successful revoke all end in
 * loadWantBuyData, which reads and updates the shared fields currentPage, hasNextPage and
 * needRefresh. needRefresh tells showWantBuyList whether to replace or extend the adapter's rows.
 * Publishing and entering edit mode both first go through sendFindAuthentication, which fetches
 * and stores the user record and continues only when certification is "1"; otherwise it opens an
 * authentication screen. Deletes go through revocationWantBuy, which reloads from page 1 when the
 * server answers "200".
 */
package com.rentefen.fishseed.ui.fragment;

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
import com.rentefen.fishseed.base.PagerFragment;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.ui.activity.LoginActivity;
import com.rentefen.fishseed.ui.activity.PersonalAuthenticationActivity;
import com.rentefen.fishseed.ui.activity.PersonalAuthenticationMsgActivity;
import com.rentefen.fishseed.ui.activity.PublishPurchaseMessageActivity;
import com.rentefen.fishseed.ui.activity.QuotationActivity;
import com.rentefen.fishseed.ui.adapter.WantBuyAdapter;
import com.rentefen.fishseed.ui.bean.ResponseModel;
import com.rentefen.fishseed.ui.bean.WantBuyInfo;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WantBuyFragment extends PagerFragment implements XRefreshView.XRefreshViewListener, View.OnClickListener {

    private FrameLayout flAdd;
    private XRefreshView mXrefreshview;
    private ListView listView;
    private ProgressBar progressBar;
    private ImageView go_back;
    /**
     * One-based page to request next; onLoadMore raises it before the call, a failed load-more
     * lowers it again, and every full reload sets it back to 1.
     */
    private int currentPage = 1;
    /**
     * Page size sent with every wantBuys1 request.
     */
    private int pageSize = 15;
    /**
     * Cleared once a response reports its page equal to the total page count, so onLoadMore then
     * stops the footer without a request.
     */
    private boolean hasNextPage = true;
    private WantBuyAdapter wantBuyAdapter;
    private TextView tvEdit;
    private Button btnDel;
    private RelativeLayout rlBottom;
    /**
     * True means the next result replaces the list, false means it is appended; only onLoadMore
     * sets it false, and showWantBuyList or a failed load-more set it back to true.
     */
    private boolean needRefresh = true;
    private LinearLayout llEmpty;

    public static WantBuyFragment newInstance() {
        return new WantBuyFragment();
    }


    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        flAdd = view.findViewById(R.id.flAdd);
        mXrefreshview = view.findViewById(R.id.xrefreshview);
        listView = view.findViewById(R.id.listView);
        progressBar = view.findViewById(R.id.progressBar);
        go_back = view.findViewById(R.id.go_back);
        tvEdit = view.findViewById(R.id.tvEdit);
        btnDel = view.findViewById(R.id.btnDel);
        rlBottom = view.findViewById(R.id.rlBottom);
        llEmpty = view.findViewById(R.id.llEmpty);

        // The back icon ends the host activity rather than popping the fragment; showBackIcon
        // makes it visible.
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        flAdd.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        // Runs after the lookups above because it configures mXrefreshview.
        initRefreshView();

    }

    public void showBackIcon() {
        go_back.setVisibility(View.VISIBLE);
    }


    @Override
    protected int layout() {
        return R.layout.fragment_want_buy;
    }

    @Override
    public void visible() {

    }

    @Override
    public void invisible() {

    }

    /**
     * Requests page currentPage of size pageSize through wantBuys1, and on a "200" answer passes
     * its rows to showWantBuyList, which decides between replacing and appending.
     */
    private void loadWantBuyData() {
        StringModel.getInstance()
                .wantBuys1(currentPage, pageSize)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Both the refresh header and the load-more footer are stopped whichever
                        // of them started the call.
                        progressBar.setVisibility(View.INVISIBLE);
                        mXrefreshview.stopRefresh();
                        mXrefreshview.stopLoadMore();
                        String value = response.body();
                        if (!TextUtils.isEmpty(value)) {
                            // isSuccess gates parsing; a non-empty body it rejects leaves the list
                            // and flags as they were.
                            boolean success = JSONParserUtil.isSuccess(value, getActivity());
                            if (success) {
                                // The anonymous TypeToken subclass keeps the generic argument, so
                                // Gson builds a WantBuyInfo for the data field instead of a plain
                                // map.
                                Type cacheType =
                                        new TypeToken<ResponseModel<WantBuyInfo>>() {
                                        }.getType();
                                ResponseModel<WantBuyInfo> cacheModel = new Gson()
                                        .fromJson(value, cacheType);
                                if (cacheModel != null) {
                                    // Any code other than "200" changes nothing, not even
                                    // currentPage or needRefresh.
                                    if ("200".equals(cacheModel.getCode())) {
                                        // Exact equality: on page 3 of 3, hasNextPage becomes
                                        // false and the next onLoadMore only stops the footer.
                                        if (cacheModel.getData().getPage() == cacheModel.getData()
                                                .getTotalPages()) {
                                            hasNextPage = false;
                                        }
                                        WantBuyInfo wantBuyInfo = cacheModel.getData();
                                        showWantBuyList(wantBuyInfo.getContent());
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progressBar.setVisibility(View.INVISIBLE);
                        mXrefreshview.stopRefresh();
                        mXrefreshview.stopLoadMore();
                        // Only a failed load-more rolls back; if page 3 fails, currentPage returns
                        // to 2, so the next load-more asks for 3 again.
                        if (!needRefresh) {
                            currentPage--;
                            needRefresh = true;
                        }
                    }
                });
    }

    /**
     * An empty result shows the empty layout and also hides the delete bar, since nothing is left
     * to select.
     */
    private void showWantBuyList(List<WantBuyInfo.ContentBean> contentBeans) {
        if (contentBeans.isEmpty()) {
            if (rlBottom.getVisibility() == View.VISIBLE) {
                rlBottom.setVisibility(View.GONE);
            }
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }
        // The adapter is built on the first successful load only, and its per-row delete sends a
        // single id to revocationWantBuy.
        if (wantBuyAdapter == null) {
            wantBuyAdapter = new WantBuyAdapter(getActivity());
            listView.setAdapter(wantBuyAdapter);
            wantBuyAdapter.setOnWantBuyListener(
                    new WantBuyAdapter.OnWantBuyListener() {
                        @Override
                        public void onDelete(WantBuyInfo.ContentBean bean) {
                            revocationWantBuy(bean.getId());
                        }
                    });
        }
        if (needRefresh) {
            wantBuyAdapter.refresh(contentBeans);
        }else{
            wantBuyAdapter.append(contentBeans);
        }
        // Reset so that any later load replaces the list unless onLoadMore clears it again.
        needRefresh = true;

    }

    /**
     * Sets up the pull-to-refresh view with this fragment as listener, load-more on scroll, a
     * hidden footer once loading completes and an empty-view layout.
     */
    private void initRefreshView() {
        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(50);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Login type "0" opens login and closes the host activity. Any other value, including the
        // "-1" default, reloads from page 1, and this runs every time the fragment starts.
        String loginType = (String) SpUtil.get(getActivity(), "login_type", "-1");
        if (TextUtils.equals(loginType, "0")) {
            LoginActivity.startActivity(getActivity());
            getActivity().finish();
        } else {
            needRefresh = true;
            currentPage = 1;
            hasNextPage = true;
            loadWantBuyData();
        }
    }

    /**
     * The no-argument callback does nothing; the work is in the boolean variant below.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Only a pull-down reloads. Because resetEdit toggles, calling it while checks are shown
        // turns edit mode off and hides the delete bar.
        if (isPullDown) {
            needRefresh = true;
            currentPage = 1;
            hasNextPage = true;
            loadWantBuyData();
            if (wantBuyAdapter != null && wantBuyAdapter.isShowCheck()) {
                resetEdit();
            }
        }

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // Set even when no page remains; every path that reloads page 1 sets it back to true
        // first.
        needRefresh = false;
        if (hasNextPage) {
            // Raised before the request so the callback's failure branch can undo it.
            currentPage++;
            loadWantBuyData();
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
        switch (v.getId()) {
            case R.id.flAdd:
                sendFindAuthentication("WANT_BUY");
                break;
            case R.id.btnDel:
                // The adapter's checked ids come back as one string and are passed unchanged to
                // the revoke call; an empty string only shows a prompt.
                String checkedIds = wantBuyAdapter.getCheckedIds();
                if (TextUtils.isEmpty(checkedIds)) {
                    ToastUtil.showShortToast("请选择");
                } else {
                    revocationWantBuy(checkedIds);
                }
                break;
            case R.id.tvEdit:
                sendFindAuthentication("EDIT_WANT_BUY");
                break;
            default:
                break;
        }
    }

    /**
     * Flips the adapter's check mode and shows the delete bar exactly while check boxes are shown.
     */
    private void resetEdit() {
        wantBuyAdapter.setShowCheck(!wantBuyAdapter.isShowCheck());
        if (wantBuyAdapter.isShowCheck()) {
            rlBottom.setVisibility(View.VISIBLE);
        } else {
            rlBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the inherited progress dialog, revokes the given ids and, on a "200" answer, reloads
     * from page 1 with all paging flags reset. The dialog is dismissed on either callback.
     */
    private void revocationWantBuy(String ids) {
        progressDialog.show();
        StringModel.getInstance()
                .revocation(ids)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressDialog.dismiss();
                        String value = response.body();
                        if (!TextUtils.isEmpty(value)) {
                            boolean success = JSONParserUtil.isSuccess(value, getActivity());
                            if (success) {
                                // Parsed with the raw class because only the code is read.
                                ResponseModel<String> cacheModel = new Gson()
                                        .fromJson(value, ResponseModel.class);
                                if (cacheModel != null) {
                                    if ("200".equals(cacheModel.getCode())) {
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
     * 发布前查询用户信息
     */
    private void sendFindAuthentication(final String opt) {
        // show() runs only when the dialog is hidden, so a dialog that is already open just gets
        // the new message.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("加载认证信息...");
        StringModel.getInstance().qurryUserMsg().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    String value = response.body();
                    boolean success = JSONParserUtil
                            .isSuccess(value, getActivity(), true);
                    if (success) {
                        try {
                            UserInfo userInfo = new Gson()
                                    .fromJson(response.body(), UserInfo.class);
                            if (userInfo != null) {
                                // The user record is stored before the certification branch, so it
                                // is saved whichever screen opens next.
                                MyUtils.saveUserInfo(getActivity(), userInfo);
                                String personalCertification = userInfo.getData()
                                        .getContent().getPersonalCertification();
                                MyUtils.setUserDefalut(getActivity(), userInfo);
                                MyUtils.saveUserInfo(getActivity(), userInfo);
                                // 如果认证了直接跳转
                                if ("1".equals(personalCertification)) {
                                    // This class passes only "WANT_BUY" and "EDIT_WANT_BUY"; any
                                    // other value matches no case and nothing opens.
                                    switch (opt) {
                                        case "QUOTATION":
                                            // 去行情报价
                                            QuotationActivity.startActivity(getActivity());
                                            break;
                                        case "WANT_BUY":
                                            startActivity(new Intent(getActivity(),
                                                    PublishPurchaseMessageActivity.class));
                                            break;
                                        case "EDIT_WANT_BUY":
                                            // Edit mode can only toggle after a first load has
                                            // built the adapter; before that the tap just closes
                                            // the dialog.
                                            if (wantBuyAdapter != null) {
                                                resetEdit();
                                            }
                                            break;
                                    }
                                } else {// 否则去认证
                                    Intent intent = new Intent();
                                    // TextUtils.isEmpty treats null and "" alike, so both open the
                                    // authentication form with the "modes" extra, while any other
                                    // value except "1" opens the details screen.
                                    if (TextUtils.isEmpty(personalCertification)) {
                                        // 小于权限 去认证
                                        startActivity(
                                                intent.setClass(getActivity(),
                                                        PersonalAuthenticationActivity.class)
                                                        .putExtra("modes", "2null"));
                                    } else {
                                        // 非小于权限 查看认证信息
                                        startActivity(intent.setClass(getActivity(),
                                                PersonalAuthenticationMsgActivity.class));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A missing data or content object lands here, and no screen opens.
                            e.printStackTrace();
                        }


                    }
                }
                // Dismissed after every response, whether or not the body parsed.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }
}
