/*
 * Shows the signed-in user's certification profile and a count of their main fish species. Name,
 * card number, up to two certificate images and the enterprise button come from the user data that
 * AuthenticationActivity.getData() returns when the view is built. On every start the fragment
 * asks the server for the user message again and writes the species count into tv_num. The fields
 * tv_num, main_fishing_species and progressDialog are set in onCreate and onCreateView and then
 * read in onStart and the network callback, so both must run before onStart.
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
import com.rentefen.fishseed.ui.activity.AuthenticationActivity;
import com.rentefen.fishseed.ui.activity.EnterpriseCertificationActivity;
import com.rentefen.fishseed.ui.activity.MyFishsActivity;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.StringUtil;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class Personal_fr extends Fragment {
    private LinearLayout main_fishing_species;
    protected ProgressDialog progressDialog;
    private TextView tv_num;
    /**
     * Each call returns a new fragment with no arguments.
     */
    public static Personal_fr getInstance(){
        return new Personal_fr();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is built once, against the attached context, and every sendData call reuses
        // it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, and the fragment manager attaches the returned
        // view.
        View view = inflater.inflate(R.layout.fr_personal, null);
        Button go_enterprise = (Button) view.findViewById(R.id.go_enterprise);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_cardId = (TextView) view.findViewById(R.id.tv_cardId);
        TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        tv_num= (TextView) view.findViewById(R.id.tv_num);
        //身份证
        ImageView imgCard = (ImageView) view.findViewById(R.id.imgCard);
        main_fishing_species=(LinearLayout)view.findViewById(R.id.main_fishing_species);
        //营业执照
        ImageView imgCard2 = (ImageView) view.findViewById(R.id.imgCard2);
        // If no user data is held, the layout defaults stay in place, but both click listeners are
        // still set below.
        UserInfo data = AuthenticationActivity.getData();
        if (data != null) {
            // The enterprise button shows only when personal certification is not "1" and company
            // certification is empty. For example, personal "0" with no company shows the button
            // and also the hint, while personal "1" keeps the button hidden.
            String company = StringUtil.getStr(data.getData().getContent().getCompanyCertification());
            String personalCertification = StringUtil.getStr(data.getData().getContent().getPersonalCertification());
            if (!TextUtils.equals(personalCertification, "1") && TextUtils.isEmpty(company))
                go_enterprise.setVisibility(View.VISIBLE);
            // The hint appears only for exactly "0", not for other uncertified values.
            if(TextUtils.equals(personalCertification, "0")) {
                tv_hint.setVisibility(View.VISIBLE);
            }
            tv_name.setText(data.getData().getContent().getRealName());
            tv_cardId.setText(data.getData().getContent().getCardNo());
            List<UserInfo.Data.Content.CardPic> cardPics = data.getData().getContent().getCardPic();
            // The first picture goes to imgCard (identity card) and the second to imgCard2
            // (business licence). With one picture, imgCard2 gets an empty load so only its
            // business drawable shows. With none, both views show their fallback drawables.
            if (cardPics != null && cardPics.size() > 0) {
                String card1 = MyUtils.getImagUri(data.getData().getContent().getCardPic().get(0).getResourceId(),data.getData().getContent().getCardPic().get(0).getPicName());
                if (cardPics.size() > 1) {
                    String card2 = MyUtils.getImagUri(data.getData().getContent().getCardPic().get(1).getResourceId(),data.getData().getContent().getCardPic().get(1).getPicName());
                    Glide.with(this)
                            .load(card2)
                            .placeholder(R.mipmap.business)
                            .error(R.mipmap.business)
                            .into(imgCard2);
                } else {
                    Glide.with(this)
                            .load("")
                            .placeholder(R.mipmap.business)
                            .error(R.mipmap.business)
                            .into(imgCard2);
                }
                Glide.with(this)
                        .load(card1)
                        .placeholder(R.mipmap.sfz)
                        .error(R.mipmap.sfz)
                        .into(imgCard);
            } else {
                Glide.with(this)
                        .load("")
                        .error(R.mipmap.sfz)
                        .into(imgCard);
                Glide.with(this)
                        .load("")
                        .error(R.mipmap.business)
                        .into(imgCard2);
            }
        }
        // Both listeners are set whether or not user data was found.
        go_enterprise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnterpriseCertificationActivity.startActivity(getActivity());
            }
        });
        main_fishing_species.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                getContext().startActivity(intent.setClass(getContext(),MyFishsActivity.class));
            }});
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The species row is enabled again and the count is queried again on every start, so
        // coming back from MyFishsActivity refreshes tv_num.
        Map<String, Integer> certifiedMap = MyUtils.isCertified(getContext());
        int status = (int) certifiedMap.get("personalCertification");
        main_fishing_species.setEnabled(true);
        sendData();
    }
    private void sendData(){
        // The dialog is shown only if it is not already up, so repeated starts do not stack
        // dialogs.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().qurryUserMsg().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // An empty body skips parsing, but the dialog is still dismissed below.
                if (!TextUtils.isEmpty(response.body())) {
                    boolean success = JSONParserUtil.isSuccess(response.body(), getActivity(),true);
                    if (success) {
                        try {
                            UserInfo info = new Gson().fromJson(response.body(), UserInfo.class);
                            // The count is written only for code "200" and a non-empty list. A
                            // count of zero leaves whatever tv_num already showed.
                            if (info != null && info.getCode().equals("200")) {
                                Log.i("testcode",info.toString());
                                List<UserInfo.Data.Content.MainFishes> mainFishes = info.getData().getContent().getMainFishes();
                                if (mainFishes !=null) {
                                    int num = mainFishes.size();
                                    if(num > 0) {
                                        tv_num.setText(String.valueOf(num));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The dialog is dismissed on every response path as well as on failure.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                progressDialog.dismiss();
            }
        });
    }
}
