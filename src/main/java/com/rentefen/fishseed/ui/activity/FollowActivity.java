/*
 * Shows the follow screen: a fragment holding the followed list and, above it, up to two suggested
 * sellers fetched from the server. initView wires the back and "more" buttons, finds the fragment
 * and starts the suggestion request. The reply is parsed with Gson and drawn as inflated rows in
 * llInterested. Each row's follow button posts a follow request. On a "200" reply, refresh reloads
 * both the suggestions and the fragment's list. Tapping elsewhere on a row opens that seller's
 * page.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.Collection;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.bean.Common;
import com.rentefen.fishseed.ui.bean.InterestedSellerInfo;
import com.rentefen.fishseed.ui.bean.ResponseModel;
import com.rentefen.fishseed.ui.fragment.FollowFragment;
import com.rentefen.fishseed.ui.view.CircleImageView;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 关注页面
 */

public class FollowActivity extends BaseRxActivity{

    private ImageView go_back;
    private LinearLayout llInterested;
    private TextView tvMore;
    /**
     * Looked up in initView from the layout. refresh calls it directly, so the fragment must be
     * present in activity_follow.
     */
    private FollowFragment followFragment;
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context,FollowActivity.class));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        llInterested = (LinearLayout) findViewById(R.id.llInterested);
        tvMore = (TextView) findViewById(R.id.tvMore);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterestedActivity.startActivity(FollowActivity.this);
            }
        });
        // Kept so that refresh can ask the fragment to reload its list after a successful follow.
        followFragment = (FollowFragment) getSupportFragmentManager().findFragmentById(R.id.fgFollow);

        // The suggestions load asynchronously, and the rows appear only when the reply arrives.
        loadInterestedSeller();
    }

    private void loadInterestedSeller(){
        // The reply comes back as a raw JSON string, which is parsed by hand below; the "2"
        // argument is passed as is.
        StringModel.getInstance().interestedSeller("2").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = response.body();
                // An empty or null body leaves the current rows untouched. Retrofit's body() is
                // null on HTTP errors. onFailure likewise does nothing.
                if (TextUtils.isEmpty(result)) return;
                // Two gates apply: JSONParserUtil must accept the reply, and the parsed code must
                // then also be "200".
                if (JSONParserUtil.isSuccess(result, FollowActivity.this)) {
                    // The TypeToken keeps the generic argument at runtime, so Gson builds
                    // ResponseModel<InterestedSellerInfo> instead of a raw map.
                    Type type = new TypeToken<ResponseModel<InterestedSellerInfo>>(){}.getType();
                    ResponseModel<InterestedSellerInfo> model = new Gson().fromJson(result,type);
                    if (model != null && "200".equals(model.getCode())){
                        showInterestedSeller(model.getData().getContent());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    private void showInterestedSeller(List<InterestedSellerInfo.ContentBean> list){
        // The reply can arrive after this screen has closed, and Glide rejects a destroyed activity,
        // so showing stops here.
        if (isDestroyed())
            return;
        // Rows are cleared first, so each reload (including the one after a follow) replaces the
        // rows instead of appending.
        llInterested.removeAllViews();
        if (list != null && list.size() > 0) {
            // At most two suggestions are shown. With five sellers in the reply, length is min(5,
            // 2) = 2; with one seller it is 1. tvMore leads to the full list.
            int length = Math.min(list.size(), 2);
            for (int i = 0; i < length; i++) {
                // Inflated against llInterested so its layout params apply, with attachToRoot
                // false because addView below does the attaching.
                View view = getLayoutInflater().inflate(R.layout.item_list_follow, llInterested, false);
                CircleImageView imgLogo = (CircleImageView) view.findViewById(R.id.imgLogo);
                TextView tvTop = (TextView) view.findViewById(R.id.tvTop);
                TextView tvBottom = (TextView) view.findViewById(R.id.tvBottom);
                TextView tvMiddle = (TextView) view.findViewById(R.id.tvMiddle);
                TextView tvRight = (TextView) view.findViewById(R.id.tvRight);
                RelativeLayout rlItem = (RelativeLayout) view.findViewById(R.id.rlItem);
                // Declared final so the two click listeners below capture this row's seller.
                final InterestedSellerInfo.ContentBean cnt = list.get(i);
                // Without a company object, the three text views keep their layout defaults, but
                // the logo and buttons are still set.
                if (cnt.getCompany() != null) {
                    tvTop.setText(StringUtil.getStringEmpty(cnt.getCompany().getCompanyName()));
                    tvMiddle.setText(StringUtil.getStr(cnt.getCompany().getAddr()));
                    tvBottom.setText(cnt.getProductCount() + "件商品");
                }
                // Every suggestion is drawn in the unfollowed style. A tap does not restyle the
                // button; the list is reloaded instead.
                tvRight.setBackgroundResource(R.drawable.shape_follow_btn_unfollow);
                tvRight.setText("+关注");
                tvRight.setTextColor(0xFF29A5FF);

                // Glide is tied to this activity's lifecycle. A missing or failed image falls back
                // to the empty logo.
                Glide.with(this).load(StringUtil.getUserImg(cnt.getId(), cnt.getHead())).error(R.drawable.ic_empty_logo).into(imgLogo);

                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //关注
                        collection(cnt.getId());
                    }
                });
                rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SellerInfoActivity.startActivity(FollowActivity.this,cnt.getId());
                    }
                });
                llInterested.addView(view);
            }
        }
    }

    /**
     * Follows the seller with the given id. The dialog stays up until one of the callbacks
     * dismisses it.
     */
    private void collection(String followId) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // The stored token is sent together with a Collection built from the seller id and the
        // type "2".
        StringModel.getInstance().userCollection(SpUtil.get(FollowActivity.this, "token", ""), new Collection(followId, "2")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = response.body();

                if (!TextUtils.isEmpty(result) && JSONParserUtil.isSuccess(result, FollowActivity.this)) {//判断请求是否成功
                    try {
                        Common data = new Gson().fromJson(result, Common.class);

                        if (data != null) {
                            // Only "200" triggers refresh; any other code shows the server's own
                            // message.
                            if (data.getCode().equals("200")) {  //成功
                                refresh();
                                ToastUtil.showShortToast("关注成功!");//关注成功
                            } else {
                                ToastUtil.showShortToast(data.getMsg());//关注失败
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON is caught here, so the dismiss below still runs.
                        e.printStackTrace();
                    }

                } else {
                    // An empty body or a rejected reply shows only the HTTP status, for example
                    // "500".
                    ToastUtil.showLongToast(String.valueOf(response.code()));
                }
                // Reached on every onResponse path, because the parse errors are caught above.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();

            }
        });
    }

    /**
     * Reloads both halves of the screen: the suggestions here and the followed list in the
     * fragment.
     */
    private void refresh(){
        loadInterestedSeller();
        followFragment.loadFollowList();
    }
    @Override
    public int layout() {
        return R.layout.activity_follow;
    }
}
