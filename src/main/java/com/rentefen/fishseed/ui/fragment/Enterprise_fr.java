/*
 * Shows a company certification page from the user info held by AuthenticationActivity, then
 * fetches that info again from the server on each start. onCreateView reads the certification
 * status. An empty status shows the empty layout with a link to the certification screen. Status
 * "2" shows a re-submit button that sends the displayed company fields to
 * EnterpriseCertificationActivity. Company name, phone, merge code and the first business picture
 * are filled when a company is present. onStart builds the progress dialog before calling
 * refreshUserInfo, which uses it, stores the new info and shows or hides the button by the same
 * status rule.
 */
package com.rentefen.fishseed.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.bean.UserMsg;
import com.rentefen.fishseed.ui.activity.AuthenticationActivity;
import com.rentefen.fishseed.ui.activity.EnterpriseCertificationActivity;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.StringUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/***************************************
 * 类的功能描述:企业认证
 *****************************************/
@SuppressLint("ValidFragment")
public class Enterprise_fr extends Fragment {

    /*******
     * 重新发布*******/
    private Button btn_again;
    /******
     * 公司名称*******/
    private TextView tv_enterprise_name;
    /*******
     * 联系电话*********/
    private TextView tv_enterprise_phone;
    protected ProgressDialog progressDialog;
    private TextView tv_go;
    private TextView etCredentialsMergeCode;
    private LinearLayout ll_empty;
    private UserInfo data;

    /**
     * No arguments are set; the fragment gets its data from AuthenticationActivity.getData() when
     * the view is created.
     */
    public static Enterprise_fr getInstance() {
        Enterprise_fr fragment = new Enterprise_fr();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_enterprise, null);
        btn_again = (Button) view.findViewById(R.id.btn_again);
        tv_enterprise_name = (TextView) view.findViewById(R.id.tv_enterprise_name);
        tv_enterprise_phone = (TextView) view.findViewById(R.id.tv_enterprise_phone);
        etCredentialsMergeCode = (TextView) view.findViewById(R.id.etCredentialsMergeCode);
        tv_go = (TextView) view.findViewById(R.id.tv_go);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        ImageView img_yingye_new = (ImageView) view.findViewById(R.id.imgs);
        // When this static getter returns null, nothing below runs and every view keeps its layout
        // default.
        data = AuthenticationActivity.getData();
        if (data != null) {
            // An empty string here means no certification status was returned, and that case alone
            // shows ll_empty.
            String str = StringUtil.getStr(data.getData().getContent().getCompanyCertification());
            if (TextUtils.isEmpty(str)) {
                ll_empty.setVisibility(View.VISIBLE);
                tv_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EnterpriseCertificationActivity.startActivity(getActivity());
                    }
                });
            } else {
                // Only status "2" makes the button visible here; any other non-empty status leaves
                // it as the layout set it.
                if (TextUtils.equals("2", str)) {
                    btn_again.setVisibility(View.VISIBLE);
                    btn_again.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The extras are read from the TextViews at click time, so they carry
                            // the company values filled in further down in onCreateView.
                            Intent in = new Intent(getContext(), EnterpriseCertificationActivity.class);
                            in.putExtra("enterprise_name", tv_enterprise_name.getText().toString());
                            in.putExtra("enterprise_phone", tv_enterprise_phone.getText().toString());
                            in.putExtra("CredentialsMergeCode", etCredentialsMergeCode.getText().toString());
                            getContext().startActivity(in);
                        }
                    });
                }
            }
            // Without a company object, the text fields and the image keep their layout defaults.
            if (data.getData().getContent().getCompany() != null) {
                tv_enterprise_phone.setText(data.getData().getContent().getCompany().getContactsPhone());
                tv_enterprise_name.setText(data.getData().getContent().getCompany().getCompanyName());
                String str1 = StringUtil
                        .getStringEmpty(data.getData().getContent().getCompany().getCredentialsMergeCode());
                etCredentialsMergeCode.setText(str1);
                List<UserMsg.Data.Content.Company.BusinessPic> pic = data.getData().getContent().getCompany().getBusinessPic();
                // Only the first picture in the list is shown; its URI is built from that entry's
                // resource id and picture name.
                if (pic != null && pic.size() > 0) {
                    String imgs = MyUtils.getImagUri(data.getData().getContent().getCompany().getBusinessPic().get(0)
                            .getResourceId(), data.getData().getContent().getCompany().getBusinessPic().get(0)
                            .getPicName());
                    Glide.with(this).load(imgs).placeholder(R.mipmap.business).error(R.mipmap.business).into(img_yingye_new);
                } else {
                    // With no picture, the empty URL still goes through Glide with the same
                    // business drawable as placeholder and error image.
                    Glide.with(this).load("").placeholder(R.mipmap.business).error(R.mipmap.business).into(img_yingye_new);
                }
            }
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new dialog is made on every start, so refreshUserInfo always finds one to show.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        // The check keeps an already visible dialog from being shown a second time.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().qurryUserMsg().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Only a body that JSONParserUtil.isSuccess accepts is parsed; in both cases the
                // dialog is dismissed at the end.
                if (JSONParserUtil.isSuccess(response.body(), getActivity())) {
                    try {
                        UserInfo userMsg = new Gson().fromJson(response.body(), UserInfo.class);
                        Log.i("testcode", userMsg.toString());
                        // The fresh user info is stored through MyUtils before the button state is
                        // updated.
                        MyUtils.setUserDefalut(getContext(), userMsg);
                        MyUtils.saveUserInfo(getContext(), userMsg);
                        MyUtils.setUserName(getContext(), userMsg.getData().getContent().getRealName());
                        if (userMsg.getData() != null && userMsg.getData().getContent() != null) {
                            // Unlike onCreateView, every status other than "2" hides the button,
                            // so a status change since the view was created shows here; the text
                            // fields are not updated.
                            if (TextUtils.equals("2", StringUtil.getStr(userMsg.getData().getContent()
                                    .getCompanyCertification()))) {
                                btn_again.setVisibility(View.VISIBLE);
                            } else {
                                btn_again.setVisibility(View.GONE);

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
                // When the request fails, the page keeps what onCreateView built from the data it
                // already had.
                progressDialog.dismiss();
            }
        });
    }
}
