/*
 * Runs the user's profile tab: it loads the user record and four counters, fills the header, name,
 * company line and counter buttons, and sends each tapped row to another screen. Loading runs from
 * initView and again on every onResume, and the pull-down gesture runs it too. In both calls each
 * request shows and dismisses the shared progressDialog. A stored login_type of "0" sends the user
 * to the login screen instead of loading, and the logout row clears the stored user data and
 * writes that "0". personC, companyC and data are filled by the user-record response and read
 * later by the authentication click.
 */
package com.rentefen.fishseed.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rentefen.fishseed.api.RequestUrl;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.PagerFragment;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.sql.bean.BuyerBean;
import com.rentefen.fishseed.ui.activity.AddressManagerActivity;
import com.rentefen.fishseed.ui.activity.AgentAuthorizationActivity;
import com.rentefen.fishseed.ui.activity.AuthenticationActivity;
import com.rentefen.fishseed.ui.activity.BankCardActivity;
import com.rentefen.fishseed.ui.activity.FlashActivity;
import com.rentefen.fishseed.ui.activity.FollowActivity;
import com.rentefen.fishseed.ui.activity.HistoryWantBuyActivity;
import com.rentefen.fishseed.ui.activity.LoginActivity;
import com.rentefen.fishseed.ui.activity.MyCollectionActivity;
import com.rentefen.fishseed.ui.activity.MyExtensionActivity;
import com.rentefen.fishseed.ui.activity.MyOrderActivity;
import com.rentefen.fishseed.ui.activity.PersonalAuthenticationActivity;
import com.rentefen.fishseed.ui.activity.PersonalAuthenticationMsgActivity;
import com.rentefen.fishseed.ui.activity.WantBuyActivity;
import com.rentefen.fishseed.ui.activity.mine.PersonalInfoActivity;
import com.rentefen.fishseed.ui.activity.mine.SettingInfoActivity;
import com.rentefen.fishseed.ui.bean.Headqty;
import com.rentefen.fishseed.ui.view.GlideCircleTransform;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeFragment extends PagerFragment implements View.OnClickListener, XRefreshView.XRefreshViewListener {

    /**
     * Starts at 0, meaning no gesture yet; set to 1 by onRefresh and 2 by onLoadMore, and read by
     * stopRefreshIndicators to pick which indicator to stop.
     */
    private int pullOrload = 0;
    /**
     * Never changes from 1, so the first onLoadMore already reaches it (mPageCurrent 2 >= 1) and
     * marks loading complete.
     */
    private int pageCount = 1;

    private ImageView img_head;
    private TextView tv_name, tv_account_info, tv_breed;
    private ImageView notify_msg;
    private Button loginOut;
    private LinearLayout my_authentication, my_bankcard, agent;


    private TextView my_order, my_collection, my_salemsg, my_follow;
    private LinearLayout my_address, my_extension, phone, my_his_salemsg;

    /**
     * Last parsed user response; null until the first successful user request, which the
     * authentication click checks before opening any screen.
     */
    private UserInfo data;

    /**
     * Certification flags as strings from StringUtil.getStr; the code only tests them against "1"
     * or for emptiness.
     */
    private String personC, companyC;

    /**
     * Reset to 1 on pull-down and incremented on load-more; compared against pageCount only.
     */
    private int mPageCurrent = 1;
    private XRefreshView mXrefreshview;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected int layout() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        img_head = (ImageView) view.findViewById(R.id.img_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_account_info = (TextView) view.findViewById(R.id.tv_account_info);
        tv_breed = (TextView) view.findViewById(R.id.tv_breed);
        notify_msg = (ImageView) view.findViewById(R.id.notify_msg);
        loginOut = (Button) view.findViewById(R.id.loginOut);
        my_authentication = (LinearLayout) view.findViewById(R.id.my_authentication);
        my_bankcard = (LinearLayout) view.findViewById(R.id.my_bankcard);
        agent = (LinearLayout) view.findViewById(R.id.agent);
        agent.setOnClickListener(this);

        my_order = (TextView) view.findViewById(R.id.my_order);
        my_order.setOnClickListener(this);
        my_collection = (TextView) view.findViewById(R.id.my_collection);
        my_collection.setOnClickListener(this);
        my_salemsg = (TextView) view.findViewById(R.id.my_salemsg);
        my_salemsg.setOnClickListener(this);
        my_follow = (TextView) view.findViewById(R.id.my_follow);
        my_follow.setOnClickListener(this);
        my_address = (LinearLayout) view.findViewById(R.id.my_address);
        my_address.setOnClickListener(this);
        my_extension = (LinearLayout) view.findViewById(R.id.my_extension);
        my_extension.setOnClickListener(this);
        phone = (LinearLayout) view.findViewById(R.id.phone);
        phone.setOnClickListener(this);
        my_his_salemsg = (LinearLayout) view.findViewById(R.id.my_his_salemsg);
        my_his_salemsg.setOnClickListener(this);

        mXrefreshview = (XRefreshView) view.findViewById(R.id.xrefreshview);

        img_head.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        notify_msg.setOnClickListener(this);
        loginOut.setOnClickListener(this);
        my_authentication.setOnClickListener(this);
        my_bankcard.setOnClickListener(this);

        // Only pull-down reloads here: load-more is switched off, and the footer hides once
        // loading is marked complete.
        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setPullLoadEnable(false);
        mXrefreshview.setMoveForHorizontal(false);
        mXrefreshview.setAutoLoadMore(false);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);

        // login_type "0" means the user has logged out
        String loginType = (String) SpUtil.get(getActivity(), "login_type", "-1");
        // Only the exact value "0" redirects; the default "-1" or any other value loads data.
        if (TextUtils.equals(loginType, "0")) {
            LoginActivity.startActivity(getActivity());
            // Finishing the host activity takes the logged-out profile out of the back stack.
            getActivity().finish();
        } else {
            refreshData();
        }
    }

    @Override
    public void onClick(View v) {

        // Runs for every click before the switch, whichever view was tapped, including the phone
        // row that otherwise does nothing.
        MyUtils.getPersonalCertification(getActivity());
        // One blank Intent, given a target class only in the branches that start an activity by
        // class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_head:
            case R.id.tv_name:
                PersonalInfoActivity.startActivity(getActivity(), "1");
                break;
            case R.id.my_order:
                MyOrderActivity.startActivity(getActivity());
                break;
            case R.id.my_collection:
                MyCollectionActivity.startActivity(getActivity());
                break;
            case R.id.my_salemsg:
                WantBuyActivity.startActivity(getActivity());
                break;
            case R.id.my_follow:
                FollowActivity.startActivity(getActivity());
                break;
            case R.id.my_address:
                startActivity(intent.setClass(getContext(), AddressManagerActivity.class));
                break;
            case R.id.my_extension:
                startActivity(intent.setClass(getContext(), MyExtensionActivity.class));
                break;
            case R.id.phone:
                break;
            case R.id.notify_msg:
                SettingInfoActivity.startActivity(getActivity());
                break;
            case R.id.loginOut:
                BuyerBean buyerBean = new BuyerBean();
                buyerBean.setIslogin(1);
                buyerBean.setUsername("");
                // Logout clears each stored user field with null or an empty string before marking
                // the session ended.
                MyUtils.setUserMsg(getContext(), null);
                MyUtils.setUserDefalut(getContext(), null);
                MyUtils.saveUserInfo(getContext(), null);
                MyUtils.saveUserPhone(getContext(), "");
                MyUtils.setUserName(getContext(), "");
                // This "0" is the value both fragments' initView check to redirect to the login
                // screen.
                SpUtil.put(getContext(), "login_type", "0");
                // Restarts at the flash screen and finishes this activity.
                startActivity(intent.setClass(getContext(), FlashActivity.class));
                getActivity().finish();
                break;
            case R.id.my_authentication:
                // data is null until a successful user response, so the click shows a wait message
                // and starts the request again instead of opening a screen.
                if (data != null) {
                    // Empty personC opens personal authentication, "1" opens
                    // AuthenticationActivity with the loaded user, and any other value, such as
                    // "0", opens the certification message screen.
                    if (TextUtils.isEmpty(personC)) {
                        PersonalAuthenticationActivity.startActivity(getActivity());
                    } else if (TextUtils.equals("1", personC)) {
                        AuthenticationActivity.startActivity(getActivity(), data);
                    } else {
                        PersonalAuthenticationMsgActivity.startActivity(getActivity());
                    }
                } else {
                    ToastUtil.showShortToast("数据加载中,请稍后再试...");
                    refreshUserInfo();
                }
                break;
            case R.id.my_bankcard:
                startActivity(intent.setClass(getActivity(), BankCardActivity.class));
                break;
            case R.id.my_his_salemsg:
                HistoryWantBuyActivity.startActivity(getActivity());
                break;
            case R.id.agent:
                AgentAuthorizationActivity.startActivity(getActivity());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Both requests are enqueued at once and share one progressDialog, so whichever answers first
     * dismisses it while the other may still be pending.
     */
    private void refreshData() {
        refreshUserInfo();
        headqty();
    }

    private void headqty() {
        // Shown only when not already visible, because refreshData starts two requests back to
        // back.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().headqty().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (JSONParserUtil.isSuccess(response.body(), getActivity(), false)) {
                    try {
                        // Any break in the data.content path or malformed JSON throws inside the
                        // try, leaving the counters as they were.
                        Headqty.Data.Content content = new Gson().fromJson(response.body(), Headqty.class).getData().getContent();
                        if (content != null) {
                            // Each label is the count, a line break, then the caption, e.g. 3
                            // collections gives "3\n我的收藏".
                            my_collection.setText(String.format("%s\n我的收藏", StringUtil.getStr(content.getCollections())));
                            my_salemsg.setText(String.format("%s\n我的求购", StringUtil.getStr(content.getWantBuys())));
                            my_order.setText(String.format("%s\n我的订单", StringUtil.getStr(content.getOrders())));
                            my_follow.setText(String.format("%s\n我的关注", StringUtil.getStr(content.getFollows())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached after a parse failure too, since the catch swallows it.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // String.valueOf turns a null exception message into the text "null".
                Log.e(this.getClass().getSimpleName(), String.valueOf(t.getMessage()));
                progressDialog.dismiss();
            }
        });
    }

    /**
     * pullOrload is 1 after a pull-down and 2 after a load-more, and it is never reset. Every
     * later call, including those from onResume, stops the matching XRefreshView indicator when
     * the request returns.
     */
    private void refreshUserInfo() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().qurryUserMsg().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Indicators and the dialog are stopped before parsing, so a bad response still
                // ends the spinner.
                stopRefreshIndicators();
                progressDialog.dismiss();
                if (JSONParserUtil.isSuccess(response.body(), getActivity())) {
                    try {
                        // data is assigned before the content is read, so if a later step throws
                        // it stays set and the authentication click will use it.
                        data = new Gson().fromJson(response.body(), UserInfo.class);

                        UserInfo.Data.Content content = data.getData().getContent();
                        SpUtil.put(getActivity(), "is_refersh_user_info", false);
                        // With a null content the stored user data and the views keep their
                        // previous values.
                        if (content != null) {
                            MyUtils.setUserDefalut(getContext(), data);
                            MyUtils.saveUserInfo(getContext(), data);
                            MyUtils.setUserName(getContext(), StringUtil.getStr(content.getRealName()));
                            // URL is the image base, then "user/user/", the user id, "/L/" and the
                            // head file name, e.g. id 42 and head "a.jpg" give base +
                            // "user/user/42/L/a.jpg".
                            String imgUrl = RequestUrl.imgUrl() + "user/user/" + content.getId() + "/L/" + content.getHead();
                            Log.e(this.getClass().getSimpleName(), "-img-url-" + imgUrl);
                            Glide.with(getActivity())
                                    .load(imgUrl)
                                    .placeholder(R.drawable.ic_empty_logo)
                                    .error(R.drawable.ic_empty_logo)
                                    .transform(new GlideCircleTransform(getActivity()))
                                    .into(img_head);
                            // Real name and phone separated by two spaces.
                            tv_name.setText(String.format("%s  %s", StringUtil.getStr(content.getRealName()), StringUtil.getStr(content.getPhone())));
                            personC = StringUtil.getStr(content.getPersonalCertification());
                            companyC = StringUtil.getStr(content.getCompanyCertification());
                            // The account line and agent row are updated only for a
                            // company-certified user; otherwise they keep what the layout or an
                            // earlier response set.
                            if (TextUtils.equals("1", companyC)) {

                                String str = "";
                                // IDType "0" labels a main account and shows the agent row only
                                // when personC is also "1"; any other IDType labels an agent and
                                // hides the row. E.g. IDType "0" with personC "0" gives "(主账号)"
                                // and a hidden row.
                                if (TextUtils.equals(StringUtil.getStr(content.getIDType()), "0")) {
                                    str = "(主账号)";
                                    if (TextUtils.equals("1", personC)) {
                                        agent.setVisibility(View.VISIBLE);
                                    } else {
                                        agent.setVisibility(View.GONE);
                                    }
                                } else {
                                    str = "(代理人)";
                                    agent.setVisibility(View.GONE);
                                }

                                // The label alone is set first and is replaced by company name
                                // plus label when a company is present, e.g. "X" becomes "X(主账号)".
                                tv_account_info.setText(str);
                                if (content.getCompany() != null) {
                                    tv_account_info.setText(String.format("%s%s", StringUtil.getStr(content.getCompany().getCompanyName()), str));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stopRefreshIndicators();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * With pullOrload 0 nothing is stopped; for 1 the header stops and setLoadComplete(false) lets
     * the footer load again.
     */
    private void stopRefreshIndicators() {
        if (pullOrload == 1) {
            mXrefreshview.stopRefresh();
            mXrefreshview.setLoadComplete(false);
        } else if (pullOrload == 2) {
            mXrefreshview.stopLoadMore();
        }
    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Marks the gesture as a pull-down so the user response stops the header, then reloads
        // both requests from page 1.
        pullOrload = 1;
        mPageCurrent = 1;
        refreshData();
    }

    @Override
    public void onLoadMore(boolean isSilent) {
        // No request is made here. The footer is stopped later only if a user request returns
        // while pullOrload is still 2, as on the next onResume.
        pullOrload = 2;
        mPageCurrent++;
        if (mPageCurrent >= pageCount) {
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
     * The no-argument callback is left empty; pull-down is handled by onRefresh(boolean).
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Empty; loading here is driven by initView and onResume, not by these PagerFragment hooks.
     */
    @Override
    public void visible() {

    }

    @Override
    public void invisible() {

    }
}
