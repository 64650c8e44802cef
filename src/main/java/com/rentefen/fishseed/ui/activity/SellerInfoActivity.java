/*
 * Shows one seller's profile and goods list for the seller id passed in the launching intent, and
 * lets the signed-in user follow or unfollow that seller. initView reads the id and fires two
 * independent Retrofit requests, one for the seller's details and one for their products; each
 * reply is parsed with Gson and used only when its code is the string "200". Either reply may
 * arrive first, so showGoodsList keeps the list in goodsContent and showSellerInfo rebuilds it
 * once the source and enterprice flags are known. The details reply also starts a follow-status
 * check that sets isStar and the tvStar label, and hasData blocks the follow button until details
 * are shown. Follow and unfollow requests flip isStar and the label after a "200" reply.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentefen.fishseed.MyApplication;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.Collection;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.ui.adapter.SellerGoodsAdapter;
import com.rentefen.fishseed.ui.bean.Common;
import com.rentefen.fishseed.ui.bean.CommonContent;
import com.rentefen.fishseed.ui.bean.ProductsInfo;
import com.rentefen.fishseed.ui.bean.ResponseModel;
import com.rentefen.fishseed.ui.bean.SellerInfo;
import com.rentefen.fishseed.ui.view.CircleImageView;
import com.rentefen.fishseed.util.ChatUtil;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 商家信息
 */
public class SellerInfoActivity extends BaseRxActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_back;
    private TextView tvSellerName;
    private ListView listGoods;
    private CircleImageView imgSellerLogo;
    private TextView tvEnterpriseRec;
    private TextView tvSourceRec;
    private TextView tvQuarantineRec;
    private TextView tvAddrInfo;
    private TextView tvGoodsCount;
    private TextView tvStar;
    private LinearLayout ratingBar;
    private TextView tvScore;
    private ProgressBar progressBar;
    /**
     * Seller id from the "user_id" extra; it is sent with the goods, details, follow, unfollow and
     * chat requests, and is null if the extra was never put.
     */
    private String userId;
    /**
     * Seller phone, filled only by showSellerInfo, so it stays null until the details reply
     * succeeds; dialing and chat both refuse to go on while it is empty.
     */
    private String tell;
    /**
     * Decides whether a tap on tvStar unfollows or follows; set by checkCollection and collection,
     * cleared by deleteCollection.
     */
    private boolean isStar = false;//默认没有关注
    /**
     * Set to true only in showSellerInfo, so a failed or non-200 details reply leaves the follow
     * button answering "无法操作".
     */
    private boolean hasData = false;//是否有数据

    /**
     * 跳转
     *
     * @param context
     */
    public static void startActivity(Context context, String uuid) {
        // The extra key must match the "user_id" key read in initView.
        Intent intent = new Intent(context, SellerInfoActivity.class);
        intent.putExtra("user_id", uuid);
        context.startActivity(intent);
    }

    @Override
    public int layout() {
        // The layout must hold every id looked up in initView, and ratingBar must have at least
        // five ImageView children, because showSellerInfo casts children 0 to 4.
        return R.layout.activity_seller_info;
    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        tv_title =  (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tvSellerName = (TextView) findViewById(R.id.tvSellerName);
        listGoods = (ListView) findViewById(R.id.listGoods);
        imgSellerLogo = (CircleImageView) findViewById(R.id.imgSellerLogo);
        tvEnterpriseRec = (TextView) findViewById(R.id.tvEnterpriseRec);
        tvSourceRec = (TextView) findViewById(R.id.tvSourceRec);
        tvQuarantineRec = (TextView) findViewById(R.id.tvQuarantineRec);
        tvAddrInfo = (TextView) findViewById(R.id.tvAddrInfo);

        tvGoodsCount = (TextView) findViewById(R.id.tvGoodsCount);
        tvStar = (TextView) findViewById(R.id.tvStar);

        tvScore = (TextView) findViewById(R.id.tvScore);
        ratingBar = (LinearLayout) findViewById(R.id.ratingBar);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        tv_title.setText("商家信息");

        iv_back.setOnClickListener(this);
        tvStar.setOnClickListener(this);

        listGoods.setFocusable(false);
        // Read before the two loads below, since both send it.
        userId = getIntent().getStringExtra("user_id");

        // Both requests are sent at once and run in parallel; showGoodsList and showSellerInfo
        // cope with either finishing first.
        loadUserInfo();//账户信息
        loadSellerGoodsList();//账户商品列表
    }



    /**
     * Stays false until the details reply carries "1"; nothing in this class sets it back to
     * false.
     */
    private boolean enterprice;//企业认证
    private boolean source;//原种
    /**
     * Kept so showSellerInfo can rebuild the adapter with the final flags if the goods reply came
     * first.
     */
    private List<ProductsInfo.ContentBean> goodsContent;//已加载的商品列表

    private void loadSellerGoodsList() {
        Callback<String> stringCallback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Hidden on every reply, including error or empty bodies, so the spinner never
                // stays up after the request ends.
                progressBar.setVisibility(View.INVISIBLE);
                String s = response.body();
                // TextUtils.isEmpty also covers a null body, which Retrofit gives for non-2xx
                // replies.
                if (!TextUtils.isEmpty(s)) {
                    // The TypeToken keeps the generic argument so Gson fills ProductsInfo inside
                    // the ResponseModel wrapper.
                    Type type = new TypeToken<ResponseModel<ProductsInfo>>() {
                    }.getType();
                    ResponseModel<ProductsInfo> productsInfoResponseModel = new Gson().fromJson(s, type);
                    if (productsInfoResponseModel != null) {
                        // The code is compared as a string; any other code leaves the list and
                        // count untouched without a message.
                        if ("200".equals(productsInfoResponseModel.getCode())) {
                            showGoodsList(productsInfoResponseModel.getData().getContent());
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        };
        // enqueue returns at once; Retrofit on Android runs the callback on the main thread, so it
        // may touch views.
        StringModel.getInstance().productListBySellerId(userId).enqueue(stringCallback);

    }

    private void showGoodsList(List<ProductsInfo.ContentBean> content) {
        // A list of 3 items shows "3商品"; a fixed locale keeps the digits the same on every device.
        tvGoodsCount.setText(String.format(Locale.CHINA, "%d商品", content.size()));
        // source and enterprice are read when the adapter is built. If the seller-info response
        // has not arrived yet, both are still false until showSellerInfo rebuilds this list.
        goodsContent = content;
        // A new adapter is built on each call, so the second call from showSellerInfo fully
        // replaces the first.
        final SellerGoodsAdapter adapter = new SellerGoodsAdapter(this, source, enterprice);
        listGoods.setAdapter(adapter);
        adapter.refresh(content);
        //设置点击事件
        listGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter at the clicked position, and its resource id
                // opens the detail screen.
                ProductsInfo.ContentBean item = (ProductsInfo.ContentBean) adapter.getItem(position);
                GoodsDetailActivity.startActivity(SellerInfoActivity.this, item.getResourceId());
            }
        });
    }

    private void loadUserInfo() {
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String s = response.body();
                if (!TextUtils.isEmpty(s)) {
                    Type type = new TypeToken<ResponseModel<SellerInfo>>() {
                    }.getType();
                    // Parsed the same way as the goods reply, with SellerInfo as the wrapped type.
                    ResponseModel<SellerInfo> sellerInfoResponseModel = new Gson().fromJson(s, type);
                    if (sellerInfoResponseModel != null) {
                        //操作成功
                        if ("200".equals(sellerInfoResponseModel.getCode())) {
                            // Only a "200" reply fills the header; otherwise hasData stays false.
                            showSellerInfo(sellerInfoResponseModel.getData().getContent());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        };

        StringModel.getInstance().getBusinessById(userId)
                .enqueue(callback);

    }

    private void showSellerInfo(SellerInfo.ContentBean content) {
        // Set before the destroyed check, so it is true even if the screen closed meanwhile.
        hasData = true;
        //判断是否已经关注
        checkCollection(content.getId());

        // The reply can arrive after this screen has closed, and Glide rejects a destroyed activity,
        // so showing stops here.
        if (isDestroyed())
            return;
        Log.e(getClass().getSimpleName(), "---url--" + (StringUtil.getUserImg(content.getId(), content.getHead())));
        // The URL is built from the seller id and head value; if loading fails, the default logo
        // drawable is shown.
        Glide.with(this)
                .load(StringUtil.getUserImg(content.getId(), content.getHead()))
                .error(R.drawable.ic_empty_logo)
                .into(imgSellerLogo);
        // Saved for the dial and chat paths in onClick and sendFindAuthentication.
        tell = content.getPhone();
        tvScore.setText(content.getScore());
        ratingBar.setClickable(false);
        //显示星级
        if (!TextUtils.isEmpty(StringUtil.getStr(content.getScore()))) {
            // Float.parseFloat throws NumberFormatException on text that is not a number, and
            // nothing here catches it.
            float scroce = Float.parseFloat(content.getScore());//星级转换
            int intscroce = (int) scroce;//强制装换成整型
            // half is the score rounded up; it differs from intscroce only when there is a
            // fractional part.
            int half = intscroce < scroce ? intscroce + 1 : intscroce;
            // Trace for score "3.5": intscroce 3, half 4, so stars 0 to 2 are full, star 3 is half
            // and star 4 is empty; for "4" half equals 4, so four full and one empty; any score of
            // 5 or more fills all five.
            for (int i = 0; i < 5; i++) {
                if (i < intscroce) {
                    ((ImageView) ratingBar.getChildAt(i)).setImageResource(R.drawable.ic_star_full);//为ImageView填充星星
                } else {
                    if ((intscroce !=half) && (i == intscroce)) {//代表有半颗星
                        ((ImageView) ratingBar.getChildAt(i)).setImageResource(R.drawable.ic_star_half);
                    } else {
                        ((ImageView) ratingBar.getChildAt(i)).setImageResource(R.drawable.ic_star_empty);
                    }
                }

            }
        }

        // With no company object, name and address keep their layout text.
        if (content.getCompany() != null) {
            tvSellerName.setText(String.format("%s %s", content.getCompany().getCompanyName(), content.getCompany().getContactsName()));
            tvAddrInfo.setText(content.getCompany().getAddr());
        }
        // Only the exact string "1" counts as signed; null or any other value hides the badge.
        if ("1".equals(content.getSourceSeed())) {//商家原种签约
            source = true;
            tvSourceRec.setVisibility(View.VISIBLE);
        } else {//商家原种未签约
            tvSourceRec.setVisibility(View.GONE);
        }

        // Same rule as above: only "1" sets enterprice and shows the badge.
        if ("1".equals(content.getCompanyCertification())) {//商家企业已认证
            enterprice = true;
            tvEnterpriseRec.setVisibility(View.VISIBLE);
        } else {
            tvEnterpriseRec.setVisibility(View.GONE);
        }
        // If the goods reply came first, the list is rebuilt so the adapter sees the flags just
        // set; if it comes later, showGoodsList reads them itself.
        if (goodsContent != null) {
            showGoodsList(goodsContent);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Closes this screen and returns to the previous one.
                finish();
                break;
            case R.id.tvTell:
                // tell is empty until the details reply succeeds, so dialing is refused with a
                // toast.
                if (TextUtils.isEmpty(tell)) {
                    ToastUtil.showShortToast("无法操作");
                    return;
                }
                call(tell);
                break;
            case R.id.btnChat:
                // 进行聊天
                sendFindAuthentication("CHAT");

                break;
            case R.id.tvStar://关注
                // The action goes on only when MyUtils.intoLogins returns true.
                if (MyUtils.intoLogins(this)) {
                    // Follow status is only known after details load, so a tap before that is
                    // refused.
                    if (!hasData) {
                        ToastUtil.showShortToast("无法操作");
                        return;
                    }
                    // isStar picks the request, and the reply handler flips it, so repeated taps
                    // alternate.
                    if (isStar) {//已关注
                        //取消关注
                        deleteCollection(userId);
                    } else {
                        collection(userId);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reloads the current user's profile and stores it, then runs opt only if personal
     * certification is "1"; otherwise it opens the certification screen, or the certification
     * details screen when a status exists but is not "1".
     */
    private void sendFindAuthentication(final String opt) {
        // The dialog may already be up from another request, so it is only shown when hidden.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("加载认证信息...");
        StringModel.getInstance()
                .qurryUserMsg()
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (!TextUtils.isEmpty(response.body())) {
                            if (JSONParserUtil.isSuccess(response.body(), SellerInfoActivity.this, true)) {
                                try {

                                    UserInfo userInfo = null;
                                    userInfo = new Gson().fromJson(response.body(), UserInfo.class);
                                    if (userInfo != null) {
                                        MyUtils.saveUserInfo(SellerInfoActivity.this, userInfo);
                                        // A null data or content throws here, and the catch below
                                        // absorbs it, so nothing happens for that reply.
                                        String personalCertification = userInfo.getData().getContent().getPersonalCertification();
                                        MyUtils.setUserDefalut(SellerInfoActivity.this, userInfo);
                                        MyUtils.saveUserInfo(SellerInfoActivity.this, userInfo);
                                        if ("1".equals(personalCertification)) {
                                            // Only "CHAT" is handled; any other opt does nothing
                                            // after the profile is stored.
                                            switch (opt) {
                                                case "CHAT":
                                                    if (MyUtils.intoLogins(SellerInfoActivity.this)) {
                                                        if (TextUtils.isEmpty(tell)) {
                                                            ToastUtil.showShortToast("无法操作");
                                                            return;
                                                        }
                                                        ChatUtil.startChat(SellerInfoActivity.this, userId);
                                                    }
                                                    break;
                                            }

                                        } else {
                                            Intent intent = new Intent();
                                            //进行个人认证
                                            if (TextUtils.isEmpty(personalCertification)) {
                                                //还未进行认证
                                                startActivity(intent.setClass(SellerInfoActivity.this, PersonalAuthenticationActivity.class).putExtra("modes", "2" + "null"));
                                            } else {
                                                //查看认证信息
                                                startActivity(intent.setClass(SellerInfoActivity.this, PersonalAuthenticationMsgActivity.class));

                                            }

                                        }
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        }
                        // Closes the dialog after a reply whether or not the body parsed.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A network failure only closes the dialog, with no message.
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * 拨打电话
     */
    private void call(String tell) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tell));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Asks the server whether the signed-in user follows this seller, using the stored token, the
     * seller id and type "2", the same type sent by collection.
     */
    private void checkCollection(String uuid) {
        // An empty string is sent as the token when none is stored.
        StringModel.getInstance().collectionShow(SpUtil.get(SellerInfoActivity.this,"token",""),uuid,"2")
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String body = response.body();
                        if(!TextUtils.isEmpty(body)){

                            try {
                                CommonContent content = new Gson().fromJson(body,CommonContent.class);
                                if(content != null){
                                    // A null code throws here and the catch shows the exception
                                    // message.
                                    if(content.getCode().equals("200")){//操作成功
                                        if(JSONParserUtil.isSuccess(body,SellerInfoActivity.this)){
                                            if(content.getData() != null){
                                                // The reply content "否" means not followed; any
                                                // other non-null content marks the seller as
                                                // followed.
                                                if(TextUtils.equals(content.getData().getContent(),"否")){
                                                    tvStar.setText("关注");
                                                }else {
                                                    isStar = true;
                                                    tvStar.setText("已关注");
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                               ToastUtil.showLongToast(e.getMessage());
                            }

                        }
                        // Closes the dialog if another request left it open; this request never
                        // shows it itself.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // On a network failure the label keeps its layout text and isStar stays as
                        // it was.
                        ToastUtil.showLongToast(t.getMessage());
                        progressDialog.dismiss();
                    }
                });
    }


    /**
     * 关注
     */
    private void collection(String uuid) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");

        // Sends the stored token and a Collection of the seller id with type "2".
        StringModel.getInstance().userCollection(SpUtil.get(SellerInfoActivity.this,"token",""),new Collection(uuid,"2"))
        .enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                // Needs a non-empty body that JSONParserUtil accepts; otherwise the HTTP status
                // code is shown as a toast.
                if(!TextUtils.isEmpty(body) && JSONParserUtil.isSuccess(body,SellerInfoActivity.this)){
                    try {
                        Common common = new Gson().fromJson(body,Common.class);
                        if(common != null){
                            // Only "200" marks the seller as followed; any other code shows the
                            // server's message and leaves isStar as it was.
                            if(common.getCode().equals("200")){//操作成功
                                isStar = true;
                                ToastUtil.showShortToast("关注成功!");
                                tvStar.setText("已关注");
                            }else{
                                ToastUtil.showShortToast(common.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.showLongToast(e.getMessage());
                    }
                }else {
                    ToastUtil.showLongToast(response.code()+"");
                }

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showLongToast(t.getMessage());
                progressDialog.dismiss();
            }
        });

    }

    /**
     * 取消关注
     */
    private void deleteCollection(String uuid) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("加载中...");
        // The token here comes from MyUtils.getToken with the application context.
        StringModel.getInstance().deleteCollection(MyUtils.getToken(MyApplication.getContext()), uuid)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // isSuccessful is true only for 2xx status codes; other codes show "响应码："
                        // followed by the code.
                        if(response.isSuccessful()){
                            if (JSONParserUtil.isSuccess(response.body(),SellerInfoActivity.this,true)) {
                                try {
                                    Common common = new Gson().fromJson(response.body(), Common.class);
                                    if (common != null) {
                                        // Only "200" clears isStar and resets the label, so the
                                        // next tap follows again.
                                        if(common.getCode().equals("200")){//操作成功
                                            isStar = false;
                                            ToastUtil.showShortToast("关注取消成功!");
                                            tvStar.setText("关注");
                                        }else{
                                            ToastUtil.showShortToast(common.getMsg());
                                        }
                                    }
                                } catch (Exception e) {
                                    ToastUtil.showLongToast(e.getMessage());
                                }
                            }
                        }else {
                            ToastUtil.showLongToast("响应码："+ response.code());
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A network failure shows the exception message and leaves isStar and the
                        // label as they were.
                        ToastUtil.showLongToast(t.getMessage());
                        progressDialog.dismiss();
                    }
                });
    }

}
