/*
 * Drives the account page: it shows the user's name with a certification label and a red dot for
 * unread notices, and opens the matching screen for each row tapped. Every time the page starts or
 * is shown again, refreshData first draws the label from stored values, then sends two requests:
 * one for the user's details and one for notices. Replies are parsed with Gson, stored through
 * MyUtils and used to redraw the label or dot. Three request methods share one progress dialog,
 * and pull-to-refresh runs the same two requests, with pullOrload telling the reply handler which
 * indicator to stop.
 */
package com.rentefen.fishseed.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.PagerFragment;
import com.rentefen.fishseed.bean.Notices;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.sql.bean.BuyerBean;
import com.rentefen.fishseed.ui.activity.AddressManagerActivity;
import com.rentefen.fishseed.ui.activity.AgentAuthorizationActivity;
import com.rentefen.fishseed.ui.activity.AuthenticationActivity;
import com.rentefen.fishseed.ui.activity.BankCardActivity;
import com.rentefen.fishseed.ui.activity.LoginActivity;
import com.rentefen.fishseed.ui.activity.MyCollectionActivity;
import com.rentefen.fishseed.ui.activity.MyExtensionActivity;
import com.rentefen.fishseed.ui.activity.MyFeedBackActivity;
import com.rentefen.fishseed.ui.activity.MyNoticeActivity;
import com.rentefen.fishseed.ui.activity.MyOrderActivity;
import com.rentefen.fishseed.ui.activity.MyPurchaseInformationActivity;
import com.rentefen.fishseed.ui.activity.PersonalAuthenticationActivity;
import com.rentefen.fishseed.ui.activity.PersonalAuthenticationMsgActivity;
import com.rentefen.fishseed.ui.activity.ProductHistoryActivity;
import com.rentefen.fishseed.ui.view.CircleImageView;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的
 */
public class UserFragment extends PagerFragment implements View.OnClickListener, XRefreshView.XRefreshViewListener {

    private CircleImageView img_head;
    /**
     * Holds the real name plus a certification label; only companyAuthenStatusUpate and
     * personAuthenStatusUpate write it.
     */
    private TextView tv_name;

    private Button loginOut;
    private LinearLayout my_authentication;
    private LinearLayout my_bankcard;
    private LinearLayout agent;
    private LinearLayout my_order;
    private LinearLayout my_collection;
    private LinearLayout my_salemsg;
    private LinearLayout my_history;
    private LinearLayout my_address;
    private LinearLayout my_extension;
    private LinearLayout phone;
    private LinearLayout my_feedback;
    /**
     * Pull-to-refresh container; its listener is this fragment, so onRefresh and onLoadMore below
     * get its gestures.
     */
    private XRefreshView mXrefreshview;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * Tapping this frame opens the notice list, and iv_dot inside it is shown or hidden by
     * initNotice from the unread count.
     */
    private FrameLayout notify_msg;
    private ImageView iv_dot;
    /**
     * 0 until the user drags: 1 after a pull-down refresh, 2 after a load-more. Read only by
     * stopRefreshIndicators to pick which indicator to end.
     */
    private int pullOrload = 0;
    /**
     * pageCount stays 1 and mPageCurrent starts at 1, so the first load-more lifts mPageCurrent to
     * 2 and meets the 2 >= 1 test at once.
     */
    private int pageCount = 1;
    private int mPageCurrent = 1;

    /**
     * Plain factory; it passes no arguments, so the fragment needs no Bundle to work.
     */
    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the host to include this fragment in options menu callbacks.
        setHasOptionsMenu(true);
    }

    /**
     * Looks up every view in the layout and registers this fragment as click listener on the head
     * image, notice frame, logout button and each menu row, so all taps end up in onClick.
     */
    protected void initView(View view, @Nullable Bundle savedInstanceState) {

        iv_dot = (ImageView) view.findViewById(R.id.iv_dot);
        img_head = (CircleImageView) view.findViewById(R.id.img_head);
        img_head.setOnClickListener(this);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        notify_msg = (FrameLayout) view.findViewById(R.id.notify_msg);
        notify_msg.setOnClickListener(this);

        loginOut = (Button) view.findViewById(R.id.loginOut);
        loginOut.setOnClickListener(this);
        my_authentication = (LinearLayout) view.findViewById(R.id.my_authentication);
        my_authentication.setOnClickListener(this);
        my_bankcard = (LinearLayout) view.findViewById(R.id.my_bankcard);
        my_bankcard.setOnClickListener(this);
        agent = (LinearLayout) view.findViewById(R.id.agent);
        agent.setOnClickListener(this);
        my_order = (LinearLayout) view.findViewById(R.id.my_order);
        my_order.setOnClickListener(this);
        my_collection = (LinearLayout) view.findViewById(R.id.my_collection);
        my_collection.setOnClickListener(this);
//        我的求购信息
        my_salemsg = (LinearLayout) view.findViewById(R.id.my_salemsg);
        my_salemsg.setOnClickListener(this);
//        浏览记录
        my_history = (LinearLayout) view.findViewById(R.id.my_history);
        my_history.setOnClickListener(this);
        my_address = (LinearLayout) view.findViewById(R.id.my_address);
        my_address.setOnClickListener(this);
        my_extension = (LinearLayout) view.findViewById(R.id.my_extension);
        my_extension.setOnClickListener(this);
        phone = (LinearLayout) view.findViewById(R.id.phone);
        phone.setOnClickListener(this);
        my_feedback = (LinearLayout) view.findViewById(R.id.my_feedback);
        my_feedback.setOnClickListener(this);

        // Sets the refresh view to pull-down only: pull-up loading and auto load-more are off,
        // horizontal moves are not taken as drags, and the footer is hidden once loading
        // completes.
        mXrefreshview = (XRefreshView) view.findViewById(R.id.xrefreshview);
        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setPullLoadEnable(false);
        mXrefreshview.setMoveForHorizontal(false);
        mXrefreshview.setAutoLoadMore(false);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);
    }

    @Override
    public void onClick(final View view) {

        // One Intent per click; each branch sets its target class, and the my_authentication
        // branch hands it on to the async request.
        Intent intent = new Intent();
        switch (view.getId()) {
            // Tapping the head image does nothing.
            case R.id.img_head:
                break;
//            我的求购信息
            case R.id.my_salemsg:
                // A value of -1 opens the personal certification form with "modes" set to the
                // string "2null" (the two literals joined). Any other value except 1 opens the
                // certification message screen. Only 1 opens the purchase information list.
                // Example: a value of 0 opens the message screen.
                int isCertified = MyUtils.getPersonalCertification(getActivity());
                if (isCertified == -1) {
                    startActivity(intent.setClass(getActivity(), PersonalAuthenticationActivity.class)
                            .putExtra("modes", "2"+"null"));
                } else if (isCertified != 1) {
                    startActivity(intent.setClass(getActivity(), PersonalAuthenticationMsgActivity.class));
                } else {
                    startActivity(intent.setClass(getContext(), MyPurchaseInformationActivity.class));

                }
                break;
//               浏览记录
            case R.id.my_history:
                startActivity(intent.setClass(getContext(), ProductHistoryActivity.class));
                break;
//                我的地址
            case R.id.my_address:
                startActivity(intent.setClass(getContext(), AddressManagerActivity.class));
                break;
//                申请推广
            case R.id.my_extension:
                startActivity(intent.setClass(getContext(), MyExtensionActivity.class));
                break;
//                意见反馈
            case R.id.my_feedback:
                // Feedback is gated the same way as purchase information: -1 opens the form, any
                // value except 1 opens the message screen, and 1 opens the feedback screen.
                int feedBackAuth = MyUtils.getPersonalCertification(getActivity());
                if (feedBackAuth == -1) {
                    startActivity(intent.setClass(getActivity(), PersonalAuthenticationActivity.class)
                            .putExtra("modes", "2"+"null"));
                } else if (feedBackAuth != 1) {
                    startActivity(intent.setClass(getActivity(), PersonalAuthenticationMsgActivity.class));
                } else {
                    MyFeedBackActivity.startActivity(getActivity());
                }
                break;
//                我的通知
            case R.id.notify_msg:
                startActivity(intent.setClass(getContext(), MyNoticeActivity.class));
                break;
//                登出系统
            case R.id.loginOut:
                // Logging out clears the stored user message, defaults and info by passing null,
                // clears phone and name with empty strings, then opens the login screen.
                BuyerBean user = new BuyerBean();
                user.setIslogin(1);
                user.setUsername("");
                MyUtils.setUserMsg(getContext(), null);
                MyUtils.setUserDefalut(getContext(), null);
                MyUtils.saveUserInfo(getContext(), null);
                MyUtils.saveUserPhone(getContext(), "");
                MyUtils.setUserName(getContext(), "");
                startActivity(intent.setClass(getContext(), LoginActivity.class));
                break;
//                我的认证
            case R.id.my_authentication:
                // The two certification entries use different overloads. This one routes on
                // personal and company status only; the agent row also checks the apply-pass flag
                // and sets a "type" extra.
                sendFindAuthentication(intent);
                break;
            case R.id.my_bankcard:
                startActivity(intent.setClass(getActivity(), BankCardActivity.class));
                break;
            case R.id.agent:
                sendFindAuthentication();
                break;
            case R.id.my_order:
                MyOrderActivity.startActivity(getActivity());
                break;
            case R.id.my_collection:
                MyCollectionActivity.startActivity(getActivity());
                break;
            default:
                break;
        }
    }


    /**
     * Shows the shared dialog and fetches the user's details asynchronously. On a "200" reply it
     * stores the info, turns the two status strings into ints (-1 when null or empty) and opens a
     * screen chosen by them. The dialog is dismissed on every exit: empty or failed reply,
     * success, exception or network failure.
     */
    private void sendFindAuthentication(final Intent intent) {
        // The dialog is shown only when it is not already up, because refreshData and
        // pull-to-refresh can start overlapping requests that all use it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().qurryUserMsg().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // An empty body or a reply that JSONParserUtil rejects ends here with the dialog
                // closed and no navigation.
                if (TextUtils.isEmpty(response.body()) || !JSONParserUtil.isSuccess(response.body(), getActivity(), true)) {
                    progressDialog.dismiss();
                    return;
                }
                try {
                    UserInfo userInfo = new Gson().fromJson(response.body(), UserInfo.class);
                    if (userInfo != null) {
                        // Any code other than "200" skips navigation and falls through to the
                        // dismiss below. A null code or data throws, and the catch handles it the
                        // same way.
                        if (userInfo.getCode().equals("200")) {
                            Log.i("testcode", userInfo.toString());
                            MyUtils.saveUserInfo(getContext(), userInfo);
//                            personalCertification	个人认证	0-待审核,1-通过，2-未认证
//                            companyCertification	公司认证	0：待审核；1：通过(代理商)；2：未认证
                            UserInfo.Data.Content datas = userInfo.getData().getContent();
                            int personal;
                            // A status string becomes an int. Example: "0" gives 0, "" or null
                            // gives -1, and a non-numeric string like "x" throws
                            // NumberFormatException, which the catch turns into no navigation.
                            if (datas.getPersonalCertification() != null && !"".equals(datas.getPersonalCertification())) {
                                personal = Integer.parseInt(userInfo.getData().getContent().getPersonalCertification());
                            } else {
                                personal = -1;
                            }

                            int company;
                            if (datas.getCompanyCertification() != null && !"".equals(datas.getCompanyCertification())) {
                                company = Integer.parseInt(userInfo.getData().getContent().getCompanyCertification());
                            } else {
                                company = -1;
                            }
                            MyUtils.setUserDefalut(getContext(), userInfo);
                            MyUtils.saveUserInfo(getContext(), userInfo);
                            // The form opens only when both statuses are missing. A company status
                            // alone, even with no personal one, goes to AuthenticationActivity
                            // with the whole UserInfo as "userInfo".
                            if (-1 == personal && -1 == company) {
                                startActivity(intent.setClass(getContext(), PersonalAuthenticationActivity.class).putExtra("modes", "2"+"null"));
                            } else if (-1 == company) {
                                if (personal == 2) {
                                    startActivity(intent.setClass(getContext(), PersonalAuthenticationMsgActivity.class));
                                } else {
                                    startActivity(intent.setClass(getContext(), PersonalAuthenticationMsgActivity.class));
                                }
                            } else {
                                intent.putExtra("userInfo", userInfo);
                                startActivity(intent.setClass(getContext(), AuthenticationActivity.class));
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after success and after a caught exception alike, so the dialog never
                // stays open after a reply.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // String.valueOf turns a null message into the text "null" so the log call gets a
                // non-null string.
                Log.e(getClass().getSimpleName(), String.valueOf(t.getMessage()));

                progressDialog.dismiss();
            }
        });
    }

    /**
     * Agent entry: the same request as above, with routing checked in this order. Missing personal
     * status opens the form. Otherwise an apply-pass flag of "1" opens agent authorization,
     * whatever the company status. Otherwise company -1 opens the message screen, 0 or 2 opens
     * AuthenticationActivity, and 1 opens agent authorization. Example: personal "1", applyPass
     * null, company "0" gives AuthenticationActivity with the type extra.
     */
    private void sendFindAuthentication() {
        Intent intent = new Intent();
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().qurryUserMsg().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (TextUtils.isEmpty(response.body()) || !JSONParserUtil.isSuccess(response.body(), getActivity(), true)) {
                    progressDialog.dismiss();
                    return;
                }
                try {
                    UserInfo userInfo = new Gson().fromJson(response.body(), UserInfo.class);
                    if (userInfo != null) {
                        if (userInfo.getCode().equals("200")) {
                            Log.i("testcode", userInfo.toString());
                            MyUtils.saveUserInfo(getContext(), userInfo);
//                            personalCertification	个人认证	0-待审核,1-通过，2-未认证
//                            companyCertification	公司认证	0：待审核；1：通过；2：未认证
                            UserInfo.Data.Content datas = userInfo.getData().getContent();
                            // Compared later as "1".equals(applyPass), so a null flag simply fails
                            // the test.
                            String applyPass = datas.getApplyPassHistory();
                            int personal;
                            if (datas.getPersonalCertification() != null && !"".equals(datas.getPersonalCertification())) {
                                personal = Integer.parseInt(userInfo.getData().getContent().getPersonalCertification());
                            } else {
                                personal = -1;
                            }

                            int company;
                            if (datas.getCompanyCertification() != null && !"".equals(datas.getCompanyCertification())) {
                                company = Integer.parseInt(userInfo.getData().getContent().getCompanyCertification());
                            } else {
                                company = -1;
                            }
                            MyUtils.setUserDefalut(getContext(), userInfo);
                            MyUtils.saveUserInfo(getContext(), userInfo);
                            // Personal status is checked first, so with no personal status even an
                            // apply-pass of "1" leads to the form, not to agent authorization.
                            if (-1 == personal) {
                                startActivity(intent.setClass(getContext(), PersonalAuthenticationActivity.class).putExtra("modes", "2"+"null"));
                            } else if ("1".equals(applyPass)) {
                                startActivity(intent.setClass(getActivity(), AgentAuthorizationActivity.class));
                            } else if (-1 == company) {
                                if (personal == 2) {
                                    startActivity(intent.setClass(getContext(), PersonalAuthenticationMsgActivity.class));
                                } else {
                                    startActivity(intent.setClass(getContext(), PersonalAuthenticationMsgActivity.class));
                                }
                            } else if (company == 0) {
                                intent.putExtra("userInfo", userInfo);
                                // The extra holds the literal text
                                // "AuthenticationActivity.enterprise", not the value of any
                                // constant.
                                intent.putExtra("type", "AuthenticationActivity.enterprise");
                                startActivity(intent.setClass(getContext(), AuthenticationActivity.class));
                            } else if (company == 1) {
                                startActivity(intent.setClass(getActivity(), AgentAuthorizationActivity.class));
                            } else if (company == 2) {
                                intent.putExtra("userInfo", userInfo);
                                intent.putExtra("type", "AuthenticationActivity.enterprise");
                                startActivity(intent.setClass(getContext(), AuthenticationActivity.class));
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(getClass().getSimpleName(), String.valueOf(t.getMessage()));

                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected int layout() {
        // Resource inflated for this page; initView looks up its views by id.
        return R.layout.activity_my;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from any screen opened here reloads the label and
        // the unread dot.
        refreshData();
        Log.d("UserFragment", "onStart: ");
    }

    /**
     * 重新请求网络刷新
     */
    private void refreshData() {
        // This first draws the badge from the stored certification values, so the name shows at
        // once. refreshUserInfo later redraws it from the fresh reply, and initNotice shares the
        // dialog for its own request.
        companyAuthenStatusUpate();
//        刷新用户信息
        refreshUserInfo();
//              标记红点
        initNotice();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("UserFragment", "onHiddenChanged: ");
        if (!hidden) {
            refreshData();
        }
    }

    /**
     * Required by XRefreshViewListener; header movement and release need no handling here.
     */
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    public void onRelease(float direction) {

    }

    /**
     * 个人认证刷新状态
     */
    private void personAuthenStatusUpate() {
        // Personal label from stored values: 0 gives "under review", 1 gives "certified", and 2 or
        // any other value gives "not certified". realName defaults to "" when not stored, so the
        // label can show alone.
        SharedPreferences sp = MyUtils.getUserInfoSp(getContext());
        Map map = MyUtils.isCertified(getContext());
        int certified = (Integer) map.get("personalCertification");
        String realName = sp.getString("realName", "");
        switch (certified) {
            case 0:
                tv_name.setText(realName + "(个人认证审核中)");
                break;
            case 1:
                tv_name.setText(realName + "(个人认证)");
                break;
            case 2:
                tv_name.setText(realName + "(未认证)");
                break;
            default:
                tv_name.setText(realName + "(未认证)");
                break;

        }
    }

    /**
     * 公司认证刷新状态
     */
    private void companyAuthenStatusUpate() {
        // Company status wins when it is 0 or 1. Any other value, 2 included, falls back to the
        // personal label. Example: company 2 and personal 1 show realName + "(个人认证)".
        SharedPreferences sp = MyUtils.getUserInfoSp(getContext());
        Map map = MyUtils.isCertified(getContext());
        int certified = (Integer) map.get("companyCertification");
        String realName = sp.getString("realName", "");

        switch (certified) {
            case 0:
                tv_name.setText(realName + "(企业认证审核中)");
                break;
            case 1:
                tv_name.setText(realName + "(企业认证)");
                break;
            case 2:
//                显示个人认证状态
                personAuthenStatusUpate();
                break;
            default:
                personAuthenStatusUpate();
                break;

        }
    }

    /**
     * 公告通知标记
     */
    private void initNotice() {
        // Requests notices with arguments 1 and 100 and shows the red dot when noReadNumber is
        // above zero. Example: "3" makes the dot VISIBLE and "0" makes it GONE. A parse error or
        // non-"200" code leaves the dot as it was.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().notices(1, 100).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (TextUtils.isEmpty(response.body()) || !JSONParserUtil.isSuccess(response.body(), getActivity(), true)) {
                    progressDialog.dismiss();
                    return;
                }
                try {
                    Notices mNotices = new Gson().fromJson(response.body(), Notices.class);
                    if (mNotices != null) {
                        if (mNotices.getCode().equals("200")) {
                            Log.i("regiscode", mNotices.toString());
//                            更新视图,获取未读公告数量，如果>0就有红点
                            if (Integer.parseInt(mNotices.getData().getNoReadNumber()) > 0) {
                                iv_dot.setVisibility(View.VISIBLE);
                            } else {
                                iv_dot.setVisibility(View.GONE);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This request shares the dialog with refreshUserInfo, so whichever reply arrives
                // first closes it while the other may still be pending.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only closes the dialog; the dot keeps its last state.
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void visible() {

    }

    @Override
    public void invisible() {

    }

    /**
     * 拉取用户详细信息
     */
    private void refreshUserInfo() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().qurryUserMsg().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (TextUtils.isEmpty(response.body()) || !JSONParserUtil.isSuccess(response.body(), getActivity())) {
                    // The refresh indicator is stopped on this early return, after parsing and on
                    // failure, so a pull-down never leaves the header spinning.
                    stopRefreshIndicators();
                    progressDialog.dismiss();
                    return;
                }
                try {
                    UserInfo userInfo = new Gson().fromJson(response.body(), UserInfo.class);
                    if (userInfo != null) {
                        if (userInfo.getCode().equals("200")) {
                            Log.i("testcode", userInfo.toString());
                            MyUtils.setUserDefalut(getContext(), userInfo);
                            MyUtils.saveUserInfo(getContext(), userInfo);
                            // saveUserInfo above stores the real name ("realName" in "userInfo"),
                            // which companyAuthenStatusUpate reads back for the badge text.
                            MyUtils.setUserName(getContext(), userInfo.getData().getContent().getRealName());
                            companyAuthenStatusUpate();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopRefreshIndicators();
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stopRefreshIndicators();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * With pullOrload still 0, before any drag, neither branch runs and the view is left alone.
     */
    private void stopRefreshIndicators() {
        // The refresh and load indicators stop when the request returns. pullOrload is never
        // reset, so once it is 1, every later onStart also calls stopRefresh.
        if (pullOrload == 1) {
            mXrefreshview.stopRefresh();
            mXrefreshview.setLoadComplete(false);
        } else if (pullOrload == 2) {
            mXrefreshview.stopLoadMore();
        }
    }

    /**
     * The no-argument form does nothing; the refresh view's pull-down work is done in the boolean
     * overload below.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Setting 1 before the requests go out makes stopRefreshIndicators end the pull-down
        // header when the user info reply returns. The label is redrawn only after a successful
        // reply, not here.
        pullOrload = 1;
        mPageCurrent = 1;
//        刷新数据
        refreshUserInfo();
//        刷新公告红点信息
        initNotice();
    }

    @Override
    public void onLoadMore(boolean isPullUp) {
        // Sends no request; it only moves the page counter. Example: mPageCurrent 1 becomes 2, and
        // 2 >= pageCount 1 marks loading complete, hiding the footer as set in initView. Pull-up
        // loading is disabled in initView.
        pullOrload = 2;
        mPageCurrent++;
        if (mPageCurrent >= pageCount) {
            mXrefreshview.setLoadComplete(true);
        }
    }
}
