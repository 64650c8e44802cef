/*
 * Displays one company agent's details passed in by the caller and lets the user move on to
 * editing them. onCreate reads the Content from the "data" intent extra. onStart fills the name,
 * ID number and phone fields from it, then fetches the agent's card pictures by id and loads the
 * first two into the two image views with Glide. The tv_add button hands the same Content to
 * AgentAuthorizationUpdateActivity in update mode and closes this screen.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.bean.CompanyAgentInfo;
import com.rentefen.fishseed.bean.CompanyAgents;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgentAuthorization2Activity extends BaseAvtivity implements View.OnClickListener {

    private ImageView go_back;
    private TextView tv_add;
    private ImageView imgpic;
    private ImageView imgpic2;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_cardId;
    /**
     * Set once in onCreate from the Serializable extra; onStart and the tv_add button both
     * dereference it, so the caller must supply it.
     */
    private CompanyAgents.Data.Content data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_authorization2);
        data = (CompanyAgents.Data.Content) getIntent().getSerializableExtra("data");
        initView();
    }

    private void initView() {
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        imgpic = (ImageView) findViewById(R.id.imgpic);
        imgpic2 = (ImageView) findViewById(R.id.imgpic2);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_cardId = (EditText) findViewById(R.id.et_cardId);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The text fields are refilled from the intent data on every start, and then the pictures
        // are fetched again.
        et_name.setText(data.getRealName());
        et_cardId.setText(data.getCardNo());
        et_phone.setText(data.getPhone());
        data.getCardPic();
        initData();
    }

    private void initData() {
        if (!progressDialog.isShowing())
            progressDialog.show();
        progressDialog.setMessage("数据加载中...");
        // Looks the agent up by the id of the passed-in Content; only the pictures come from this
        // response, while the text fields come from the intent.
        StringModel.getInstance().companyAgentInfo(data.getId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Both the code "200" and JSONParserUtil.isSuccess must pass before anything is
                // loaded into the image views; an empty body skips straight to dismissing the
                // dialog.
                if (!TextUtils.isEmpty(response.body())) {
                    try {
                        CompanyAgentInfo companyAgentInfo = new Gson().fromJson(response.body(), CompanyAgentInfo.class);
                        if (companyAgentInfo != null) {
                            if (companyAgentInfo.getCode().equals("200")) {
                                if (JSONParserUtil.isSuccess(response.body(), AgentAuthorization2Activity.this, true)) {
                                    Log.i("testcode", companyAgentInfo.toString());
                                    CompanyAgentInfo.Data.Content content = companyAgentInfo.getData().getContent();
                                    if (content != null) {
                                        List<CompanyAgentInfo.Data.Content.CardPic> list = content.getCardPic();
                                        if (list != null && list.size() > 0) {
                                            String imagUri = MyUtils.getImagUri(list.get(0).getResourceId(), list.get(0).getPicName());
                                            // With one picture only, imgpic2 gets a blank URL
                                            // along with the business drawable as its placeholder
                                            // and error image; entries after the second are
                                            // ignored.
                                            String imagUri2 = list.size() > 1 ? MyUtils.getImagUri(list.get(1).getResourceId(), list.get(1).getPicName()) : "";

                                            Glide.with(AgentAuthorization2Activity.this).load(imagUri).placeholder(R.mipmap.sfz)
                                                    .error(R.mipmap.sfz).into(imgpic);

                                            Glide.with(AgentAuthorization2Activity.this).load(imagUri2).placeholder(R.mipmap.business)
                                                    .error(R.mipmap.business).into(imgpic2);
                                        } else {
                                            // With no pictures, both views get a blank URL along
                                            // with their own fallback drawables.
                                            Glide.with(AgentAuthorization2Activity.this).load("").placeholder(R.mipmap.sfz)
                                                    .error(R.mipmap.sfz).into(imgpic);

                                            Glide.with(AgentAuthorization2Activity.this).load("").placeholder(R.mipmap.business)
                                                    .error(R.mipmap.business).into(imgpic2);
                                        }

                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed after every branch, including an empty body and a caught exception.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.tv_add:
                // Passes the same Content on as "data" with mode "update", then finishes, so going
                // back from the update screen does not return here.
                startActivity(intent.setClass(AgentAuthorization2Activity.this, AgentAuthorizationUpdateActivity.class).
                        putExtra("mode", "update").putExtra("data", data));
                finish();
                break;

        }
    }
}
