/*
 * Shows the user's personal certification details and leads on to re-certification, enterprise
 * certification, the fish list or the phone change screen. Each onStart calls refreshUserInfo,
 * which fetches the profile and has MyUtils store it. It then reads the name, card number and two
 * card images back from the user info preferences and sets the title and btn_goto from the
 * certification status. When a personal status exists, sendData makes a second profile request to
 * show the number of main fishes. The click handler reads the status again through
 * MyUtils.isCertified at tap time.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalAuthenticationMsgActivity extends BaseAvtivity implements View.OnClickListener {
    private Button update_phone;
    private Button btn_goto;
    private LinearLayout main_fishing_species;
    private Intent intent;
    /**
     * Copied from the launching intent in onStart, and only when that extra is non-empty.
     */
    private String modes;
    private TextView tv_num;
    private ImageView go_back;
    private TextView tv_name;
    private TextView tv_cardId;
    private ImageView imgCard;
    private ImageView imgCard2;
    private TextView tvTitle;

    /**
     * Starts the screen with no extras, so modes stays null.
     */
    public static void startActivity(Activity ac) {
        Intent intent = new Intent(ac, PersonalAuthenticationMsgActivity.class);
        ac.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_authentication_msg);
        initView();

    }

    private void initView() {
        tv_num = (TextView) findViewById(R.id.tv_num);
        main_fishing_species = (LinearLayout) findViewById(R.id.main_fishing_species);
        main_fishing_species.setOnClickListener(this);
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        btn_goto = (Button) findViewById(R.id.btn_goto);
        btn_goto.setOnClickListener(this);
        update_phone = (Button) findViewById(R.id.update_phone);
        update_phone.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_cardId = (TextView) findViewById(R.id.tv_cardId);

        imgCard = (ImageView) findViewById(R.id.imgCard);
        imgCard2 = (ImageView) findViewById(R.id.imgCard2);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    /**
     * The dialog closes as soon as any response arrives, before parsing; sendData may open it
     * again for its own request.
     */
    private void refreshUserInfo() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().qurryUserMsg().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (!TextUtils.isEmpty(response.body())) {
                    if (JSONParserUtil.isSuccess(response.body(), PersonalAuthenticationMsgActivity.this)) {
                        try {
                            Gson gson = new Gson();
                            UserInfo userInfo = gson.fromJson(response.body(), UserInfo.class);
                            if (userInfo != null && userInfo.getCode().equals("200")) {
                                Log.i("testcode", userInfo.toString());
                                // The profile is stored through MyUtils first, and the views below
                                // are filled from the user info preferences rather than from
                                // userInfo, so they show what was saved.
                                MyUtils.setUserDefalut(PersonalAuthenticationMsgActivity.this, userInfo);
                                //跟新sp
                                MyUtils.saveUserInfo(PersonalAuthenticationMsgActivity.this, userInfo);
                                MyUtils.setUserName(PersonalAuthenticationMsgActivity.this, userInfo.getData().getContent().getRealName());
                                //显示数据


                                SharedPreferences userInfoSp = MyUtils.getUserInfoSp(PersonalAuthenticationMsgActivity.this);
                                tv_name.setText(userInfoSp.getString("realName",""));
                                tv_cardId.setText(userInfoSp.getString("cardNo",""));
                                // getImagUri builds each image address from a stored id and name;
                                // empty strings are passed when a key is missing.
                                String path = MyUtils.getImagUri(userInfoSp.getString("cardPic1Id", ""), userInfoSp.getString("cardPic1Name", ""));
                                String path2 = MyUtils.getImagUri(userInfoSp.getString("cardPic2Id", ""), userInfoSp.getString("cardPic2Name", ""));

                                // Glide shows the placeholder while loading and the same image if
                                // the load fails, so a missing card photo still leaves a picture
                                // in place.
                                Glide.with(PersonalAuthenticationMsgActivity.this)
                                        .load(path)
                                        .placeholder(R.mipmap.sfz)
                                        .error(R.mipmap.sfz)
                                        .into(imgCard);

                                Glide.with(PersonalAuthenticationMsgActivity.this)
                                        .load(path2)
                                        .placeholder(R.mipmap.business)
                                        .error(R.mipmap.business)
                                        .into(imgCard2);


                                Map<String, Integer> isCertified = MyUtils.isCertified(PersonalAuthenticationMsgActivity.this);
                                int person = isCertified.get("personalCertification");
                                int company = isCertified.get("companyCertification");
                                main_fishing_species.setEnabled(true);

                                // Status -1 skips the fish count request; every other status
                                // fetches it.
                                if (-1 != person) {
                                    //获取信息 填充主营构成
                                    sendData();
                                }
                                // btn_goto is hidden first. It is shown for status 2, labelled for
                                // re-certification, or for status 1 while the company status is
                                // -1, labelled for continuing to enterprise certification. Status
                                // 0 only changes the title to mark the review as pending.
                                btn_goto.setVisibility(View.GONE);
                                if (person == 2) {
                                    tvTitle.setText("个人认证（重新认证）");
                                    btn_goto.setText("重新认证");
                                    btn_goto.setVisibility(View.VISIBLE);
                                } else if (person == 1) {
                                    if (company == -1) {
                                        btn_goto.setText("继续企业认证");
                                        btn_goto.setVisibility(View.VISIBLE);
                                    }
                                } else if (person == 0) {
                                    tvTitle.setText("个人认证（审核中）");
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
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        intent = getIntent();
        // An empty modes extra is treated like a missing one and keeps the previous value.
        if (intent.getStringExtra("modes") != null && !"".equals(intent.getStringExtra("modes"))) {
            modes = intent.getStringExtra("modes");
        }
        // Refreshing on every start lets the screen pick up changes made in the screens it opens,
        // such as a re-certification or an edited fish list.
        refreshUserInfo();
    }

    /**
     * Repeats the profile request to count the main fishes. The count is shown only when the list
     * is non-empty, so an empty or missing list leaves tv_num's previous text.
     */
    private void sendData() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().qurryUserMsg().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    try {
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(response.body(), UserInfo.class);
                        // The count is used only if both the code check and isSuccess accept the
                        // response.
                        if (userInfo != null && userInfo.getCode().equals("200") && JSONParserUtil.isSuccess(response.body(), PersonalAuthenticationMsgActivity.this, true)) {
                            Log.i("testcode", userInfo.toString());
                            List<UserInfo.Data.Content.MainFishes> mainFishes = userInfo.getData().getContent().getMainFishes();
                            if (mainFishes != null && mainFishes.size() > 0) {
                                tv_num.setText(mainFishes.size() + "");
                            }
                        }
                    } catch (Exception e) {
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

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.main_fishing_species:
                // MyFishsActivity is opened with modes set to "update".
                intent.putExtra("modes", "update");
                intent.setClass(PersonalAuthenticationMsgActivity.this, MyFishsActivity.class);
                startActivity(intent);
                break;

            // UpdatePhoneActivity is opened without waiting for a result; the next onStart
            // refreshes this screen anyway.
            case R.id.update_phone:
                intent.setClass(PersonalAuthenticationMsgActivity.this, UpdatePhoneActivity.class);
                startActivity(intent);
                break;

            // The status is read again at tap time. Status 2 sends the displayed name and card
            // number, with modes "again", to PersonalAuthenticationActivity, which prefills its
            // fields from them. Any other status opens enterprise certification only while the
            // company status is -1; otherwise the tap does nothing.
            case R.id.btn_goto://企业认证 重新 个人
                Map<String, Integer> isCertified = MyUtils.isCertified(this);
                int person = isCertified.get("personalCertification");
                int company = isCertified.get("companyCertification");
                if (person == 2) {
                    intent.putExtra("personal_name", tv_name.getText().toString());
                    intent.putExtra("personal_card", tv_cardId.getText().toString());
                    intent.putExtra("modes", "again");
                    intent.setClass(this, PersonalAuthenticationActivity.class);
                    startActivity(intent);
                } else {
                    if (company == -1) {
                        intent.setClass(this, EnterpriseCertificationActivity.class);
                        startActivity(intent);
                    }
                }
                break;
        }
    }


}
