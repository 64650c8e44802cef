/*
 * Shows a two-tab screen for personal and enterprise certification, each tab hosting its own
 * fragment inside the fl_change container. The user info comes from the launching intent. When it
 * is present, its two certification status codes add a status suffix to the tab titles before the
 * tabs are built. When it is absent, a network refresh starts instead. The info is kept in a
 * static field so the hosted fragments can read it through getData, and a "type" extra can open
 * the enterprise tab first.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.ui.bean.TabEntity;
import com.rentefen.fishseed.ui.fragment.Enterprise_fr;
import com.rentefen.fishseed.ui.fragment.Personal_fr;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.StringUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthenticationActivity extends BaseAvtivity implements View.OnClickListener {

    public static final String PERSON = "AuthenticationActivity.person";
    public static final String ENTERPRISE = "AuthenticationActivity.enterprise";

    /**
     * Instance field, so each new activity starts from the plain titles and gets at most one
     * suffix per tab. Index 0 and 1 must stay in step with the fragment order added in initView.
     */
    private String[] mTitles = {"个人认证", "企业认证"};

    private CommonTabLayout mTabLayout_1;

    private ArrayList<Fragment> mFragments2 = new ArrayList<Fragment>();

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();

    private ImageView go_back;

    public static void startActivity(Activity activity, UserInfo userInfo) {
        Intent intent = new Intent(activity, AuthenticationActivity.class);
        intent.putExtra("userInfo", userInfo);
        activity.startActivity(intent);
    }

    /**
     * Static, so it outlives this activity and is shared with every caller of getData. onCreate
     * overwrites it each time, and refreshUserInfo replaces it when parsing succeeds.
     */
    private static UserInfo data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        // Through startActivity the extra is present but may be null; other callers pass no
        // extras at all. Either way a null value triggers a refresh.
        data = (UserInfo) getIntent().getSerializableExtra("userInfo");
        initView();
    }

    public static UserInfo getData() {
        return data;
    }

    private void initView() {
        if (data != null) {
            String personCert = StringUtil.getStr(data.getData().getContent().getPersonalCertification());
            String enterpriseCert = StringUtil.getStr(data.getData().getContent().getCompanyCertification());

            // Status codes map as "0" under review, "1" approved and "2" rejected; any other value
            // leaves the title bare. For example, personal "1" and enterprise "2" give "个人认证(已通过)"
            // and "企业认证(已驳回)".
            if (TextUtils.equals("0", personCert)) {
                mTitles[0] = mTitles[0] + "(审核中)";
            } else if (TextUtils.equals("1", personCert)) {
                mTitles[0] = mTitles[0] + "(已通过)";
            } else if (TextUtils.equals("2", personCert)) {
                mTitles[0] = mTitles[0] + "(已驳回)";
            }

            if (TextUtils.equals("0", enterpriseCert)) {
                mTitles[1] = mTitles[1] + "(审核中)";
            } else if (TextUtils.equals("1", enterpriseCert)) {
                mTitles[1] = mTitles[1] + "(已通过)";
            } else if (TextUtils.equals("2", enterpriseCert)) {
                mTitles[1] = mTitles[1] + "(已驳回)";
            }
        } else {
            // The request is asynchronous, so the titles below are built without suffixes. Its
            // response only updates the static data and the stored user details.
            refreshUserInfo();
        }

        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);

        mTabLayout_1 = (CommonTabLayout) findViewById(R.id.tl_1);

        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        mFragments2.add(Personal_fr.getInstance());
        mFragments2.add(Enterprise_fr.getInstance());

        // The tab layout swaps these fragments inside fl_change as tabs are tapped; the empty
        // listener below adds no extra behaviour.
        mTabLayout_1.setTabData(mTabEntities, this, R.id.fl_change, mFragments2);
        mTabLayout_1.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // Only an exact ENTERPRISE value selects the second tab; a missing or different "type"
        // extra keeps the first tab.
        if (ENTERPRISE.equals(getIntent().getStringExtra("type"))) {
            mTabLayout_1.setCurrentTab(1);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {

        // progressDialog is inherited. It is shown only if not already visible and is dismissed on
        // both the response and the failure path.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");

        StringModel.getInstance().qurryUserMsg().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                // Parsing runs only when the body passes the success check. Any exception while
                // parsing or saving is printed and swallowed, so the screen stays as it is.
                if (JSONParserUtil.isSuccess(response.body(), AuthenticationActivity.this)) {
                    try {
                        Gson gson = new Gson();
                        data = gson.fromJson(response.body(), UserInfo.class);
                        UserInfo.Data.Content content = data.getData().getContent();
                        // The user details and real name are saved only when the content block is
                        // present.
                        if (content != null) {
                            MyUtils.setUserDefalut(AuthenticationActivity.this, data);
                            MyUtils.saveUserInfo(AuthenticationActivity.this, data);

                            MyUtils.setUserName(AuthenticationActivity.this, StringUtil.getStr(content.getRealName()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }
}
