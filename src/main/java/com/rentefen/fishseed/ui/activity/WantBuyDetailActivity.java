/*
 * Shows one want-buy request and the sellers' offers for it. startActivity passes the request id
 * as an extra. initView binds the views, then makes three network calls with that id: the request
 * detail, the offer list (through changeTabView(0), which picks the first sort key), and a status
 * change whose reply is not read. The sort field orderBy is shared state: each tab click rewrites
 * it and reloads the offers, and a reply is shown only if orderBy still matches the key it was
 * requested with. Every reply arrives as a raw string and is parsed with Gson.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.adapter.SellerOfferAdapter;
import com.rentefen.fishseed.ui.bean.ResponseModel;
import com.rentefen.fishseed.ui.bean.SellerOfferInfo;
import com.rentefen.fishseed.ui.bean.WantBuyDetail;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WantBuyDetailActivity extends BaseRxActivity implements View.OnClickListener {

    private ImageView go_back;
    private ImageView img;
    private TextView tv_fishMsg;
    private TextView tv_specifications;
    private TextView tv_number;
    private TextView tv_placeOfOrigin;
    private TextView tv_isConduct;
    private ListView listSeller;
    private FrameLayout flCredit;
    private TextView tvCredit;
    private FrameLayout flDistance;
    private TextView tvDistance;
    private FrameLayout flPrice;
    private TextView tvPrice;
    private SellerOfferAdapter sellerOfferAdapter;
    /**
     * Sort key sent with the offer request: "1", "2" or "3" for the credit, distance and price
     * tabs; null until changeTabView first runs.
     */
    private String orderBy;
    private ProgressBar progressBar;

    public static void startActivity(Activity act, String wantBuyId) {
        act.startActivity(new Intent(act, WantBuyDetailActivity.class)
                .putExtra("wantBuyId", wantBuyId));
    }

    @Override
    public int layout() {
        return R.layout.activity_want_buy_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        go_back = (ImageView) findViewById(R.id.go_back);
        img = (ImageView) findViewById(R.id.img);
        tv_fishMsg = (TextView) findViewById(R.id.tv_fishMsg);
        tv_isConduct = (TextView) findViewById(R.id.tv_isConduct);
        tv_specifications = (TextView) findViewById(R.id.tv_specifications);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_placeOfOrigin = (TextView) findViewById(R.id.tv_placeOfOrigin);
        listSeller = (ListView) findViewById(R.id.listSeller);
        flCredit = (FrameLayout) findViewById(R.id.flCredit);
        tvCredit = (TextView) findViewById(R.id.tvCredit);
        flDistance = (FrameLayout) findViewById(R.id.flDistance);
        tvDistance = (TextView) findViewById(R.id.tvDistance);
        flPrice = (FrameLayout) findViewById(R.id.flPrice);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        flCredit.setOnClickListener(this);
        tvCredit.setOnClickListener(this);
        flDistance.setOnClickListener(this);
        tvDistance.setOnClickListener(this);
        flPrice.setOnClickListener(this);
        tvPrice.setOnClickListener(this);
        go_back.setOnClickListener(this);
        // An empty id only raises a toast; the loads below still run with that id.
        wantBuyId = getIntent().getStringExtra("wantBuyId");
        if (TextUtils.isEmpty(wantBuyId)) {
            ToastUtil.showShortToast("数据异常");
        }
        loadWantBuyData(wantBuyId);
        // Sets orderBy to "1" before the first offer load; it must run after the views above are
        // bound, because it changes the tab icons.
        changeTabView(0);
        changeSellerOfferStatus(wantBuyId);
    }

    private void loadSellerOffers(String id) {
        // Snapshot of the key this request was made with, compared in onResponse against the live
        // field.
        final String requestedOrderBy = orderBy;
        StringModel.getInstance().sellerOffersById(id, orderBy).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The spinner is hidden before the sort check, so a stale reply still clears it.
                progressBar.setVisibility(View.INVISIBLE);
                // A response for a sort key other than the current one leaves the list as it was.
                if (!TextUtils.equals(requestedOrderBy, orderBy)) {
                    return;
                }
                String body = response.body();
                // isSuccess screens the body before Gson parses it; the parsed code must then also
                // equal the string "200" before the list is shown.
                if (!TextUtils.isEmpty(body) && JSONParserUtil.isSuccess(body, WantBuyDetailActivity.this)) {
                    // The TypeToken subclass keeps the generic argument SellerOfferInfo, which a
                    // plain class literal would lose to erasure.
                    Type type = new TypeToken<ResponseModel<SellerOfferInfo>>() {
                    }.getType();
                    Gson gson = new Gson();
                    ResponseModel<SellerOfferInfo> model = gson.fromJson(body, type);
                    if (model != null && "200".equals(model.getCode())) {
                        showSellerList(model.getData().getContent());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Empty-state view, shown when the offer list comes back empty.
     */
    private LinearLayout llEmpty;

    private void changeSellerOfferStatus(String id) {
        // Sent once when the screen opens; neither callback looks at the outcome.
        StringModel.getInstance().changeSellerOfferStatus(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    private void showSellerList(List<SellerOfferInfo.ContentBean> content) {
        // An empty list only shows llEmpty; rows already in the adapter stay as they are.
        if (content.isEmpty()) {
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
            // The adapter is created on the first non-empty result and then reused, so later sorts
            // only replace its data through refresh.
            if (sellerOfferAdapter == null) {
                sellerOfferAdapter = new SellerOfferAdapter(this);
                listSeller.setAdapter(sellerOfferAdapter);
            }
            sellerOfferAdapter.refresh(content);
        }
    }

    private void loadWantBuyData(String id) {
        StringModel.getInstance().wantBuyById(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                // Same parse path as the offer list: non-empty body, isSuccess, then code "200".
                if (!TextUtils.isEmpty(body) && JSONParserUtil.isSuccess(body, WantBuyDetailActivity.this)) {
                    Type type = new TypeToken<ResponseModel<WantBuyDetail>>() {
                    }.getType();
                    Gson gson = new Gson();
                    ResponseModel<WantBuyDetail> model = gson.fromJson(body, type);
                    if (model != null && "200".equals(model.getCode())) {
                        showWantBuyDetail(model.getData().getContent());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Maps a tab index to a sort key and an arrow icon, then reloads the offers. Index 0 gives "1"
     * with the arrow on tvCredit, 1 gives "2" on tvDistance, and 2 gives "3" on tvPrice; the other
     * two labels lose their drawable. Both branches of each case set the same values, so the
     * previous key does not change the result. Any other index leaves orderBy and the icons
     * unchanged.
     */
    private void changeTabView(int index) {
        switch (index) {
            case 0:
                if (TextUtils.isEmpty(orderBy)) {
                    orderBy = "1";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    orderBy = "1";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                break;
            case 1:
                if (TextUtils.isEmpty(orderBy)) {
                    orderBy = "2";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    orderBy = "2";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                break;
            case 2:
                if (TextUtils.isEmpty(orderBy)) {
                    orderBy = "3";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                } else {
                    orderBy = "3";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                }
                break;
            default:
                break;

        }
        // This runs for every index, including the default case, so a tap on the tab already
        // selected still reloads the list.
        loadSellerOffers(wantBuyId);
    }

    /**
     * Request id from the intent extra; changeTabView reads it for each reload.
     */
    private String wantBuyId;

    private void showWantBuyDetail(WantBuyDetail.ContentBean content) {

        List<WantBuyDetail.ContentBean.PicBean> pic = content.getPic();
        // Only the first picture is shown; StringUtil.getUserImg builds its URL from the resource
        // id and the picture name.
        if (pic != null && pic.size() > 0) {
            // The reply can arrive after the activity is gone, and Glide refuses to start a load
            // for a destroyed activity; this return also skips the text fields below.
            if (isDestroyed())
                return;
            Glide.with(this)
                    .load(StringUtil.getUserImg(pic.get(0).getResourceId(), pic.get(0).getPicName()))
                    .placeholder(R.drawable.ic_empty_product_detail)
                    .error(R.drawable.ic_empty_product_detail)
                    .into(img);
        }
        // Joins three names with dashes: kind "A", type "B" and detail "C" give "A-B-C".
        tv_fishMsg.setText(String.format("%s-%s-%s", content.getFishKindName(),
                content.getFishTypeName(), content.getDetailTypeName()));
        tv_specifications.setText(content.getSkillsProfile());
        // Views are filled by content, not by what their ids suggest: tv_number shows the address,
        // tv_placeOfOrigin the date range and tv_isConduct the quantity.
        tv_number.setText(content.getAddress());
        // Start and end times are each formatted as a date and joined with "~", giving
        // "start~end".
        tv_placeOfOrigin.setText(String.format("%s~%s", StringUtil.getDateFromTime(content.getStartTime()),
                StringUtil.getDateFromTime(content.getEndTime())));
        // Quantity and unit are concatenated with no separator, so 500 and a unit "kg" give
        // "500kg".
        tv_isConduct.setText(StringUtil.getStr(content.getNumber()) + StringUtil.getStr(content.getNumberUnit()));
    }


    @Override
    public void onClick(View v) {
        // Each sort tab registers both its frame and its label, so a tap on either one reaches the
        // same changeTabView index.
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.flPrice:
            case R.id.tvPrice:
                changeTabView(2);
                break;
            case R.id.flDistance:
            case R.id.tvDistance:
                changeTabView(1);
                break;
            case R.id.flCredit:
            case R.id.tvCredit:
                changeTabView(0);
                break;
            default:
                break;
        }
    }
}
