/*
 * Builds the home screen: a banner carousel, a grid of up to four presale products and a list of
 * up to four on-sale products, with taps leading to search, listing and product-detail screens.
 * initView binds the views, sets pull-down on the refresh view to reload both product lists,
 * starts both product requests, and fills the banner with three local images. The two product
 * requests run independently, and each one stops the refresh indicator as soon as it answers. Two
 * private sendFindAuthentication helpers fetch the user's account, store it through MyUtils, and
 * open an activity chosen from its certification fields while progressDialog is shown.
 */
package com.rentefen.fishseed.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.PagerFragment;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.ui.activity.AuthenticationActivity;
import com.rentefen.fishseed.ui.activity.FishAdvanceActivity;
import com.rentefen.fishseed.ui.activity.GoodsDetailActivity;
import com.rentefen.fishseed.ui.activity.MyPurchaseInformationActivity;
import com.rentefen.fishseed.ui.activity.PersonalAuthenticationActivity;
import com.rentefen.fishseed.ui.activity.PersonalAuthenticationMsgActivity;
import com.rentefen.fishseed.ui.activity.QuotationActivity;
import com.rentefen.fishseed.ui.activity.SaleActivity;
import com.rentefen.fishseed.ui.activity.SalePreActivity;
import com.rentefen.fishseed.ui.activity.SearchActivity;
import com.rentefen.fishseed.ui.adapter.IndexPreSaleAdapter;
import com.rentefen.fishseed.ui.bean.ChannelTemplate;
import com.rentefen.fishseed.ui.bean.MouldResources;
import com.rentefen.fishseed.ui.bean.ResponseModel;
import com.rentefen.fishseed.ui.view.ScrollGridView;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.StringUtil;
import com.stx.xhb.xbanner.XBanner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every clickable header view is routed to the single onClick below by view id, so a new button
 * needs both a setOnClickListener call in initView and a case in that switch.
 */
public class IndexFragment extends PagerFragment implements View.OnClickListener {


    private XBanner xBanner;
    private XRefreshView mXrefreshview;
    private ScrollGridView gridPre;
    private LinearLayout llSale;
    private TextView mTvPreSaleMore;
    private TextView mTvSaleMore;
    private TextView mTvAdvanceSearch;
    private Gson gson;
    //搜索框
    private LinearLayout llSearch;


    public static IndexFragment newInstance() {
        return new IndexFragment();
    }

    @Override
    protected int layout() {
        return R.layout.fragment_index;
    }

    @Override
    protected void initView(View mContentView, @Nullable Bundle savedInstanceState) {
        // All lookups use mContentView, so every view field is set only once initView has run;
        // callbacks and lifecycle methods below depend on that.
        xBanner = (XBanner) mContentView.findViewById(R.id.banner);
        mXrefreshview = (XRefreshView) mContentView.findViewById(R.id.xrefreshview);
        gridPre = (ScrollGridView) mContentView.findViewById(R.id.gridPre);
        llSale = (LinearLayout) mContentView.findViewById(R.id.llSale);
        mTvPreSaleMore = (TextView) mContentView.findViewById(R.id.mTvPreSaleMore);
        mTvSaleMore = (TextView) mContentView.findViewById(R.id.mTvSaleMore);
        mTvAdvanceSearch = (TextView) mContentView.findViewById(R.id.mTvAdvanceSearch);
        llSearch = (LinearLayout) mContentView.findViewById(R.id.llSearch);

        llSearch.setOnClickListener(this);
        mTvPreSaleMore.setOnClickListener(this);
        mTvSaleMore.setOnClickListener(this);
        mTvAdvanceSearch.setOnClickListener(this);

        // Only onRefresh(boolean) does any work; the other listener methods are empty overrides.
        mXrefreshview.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // Only a pull-down reloads; together with setPullLoadEnable(false) below, pulling
                // up never fetches anything.
                if (isPullDown) {
                    loadRecommendAndBanner();
                }
            }
        });
        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setPullLoadEnable(false);
        mXrefreshview.setMoveForHorizontal(false);
        mXrefreshview.setAutoLoadMore(false);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);

        // The product requests are asynchronous, so showBanner() fills the carousel with defaults
        // right away while the two lists arrive later through their callbacks.
        gson = new Gson();
        loadRecommendAndBanner();
        showBanner();
    }

    private void loadRecommendAndBanner() {
        //预售商品
        showPre();
        //在售商品
        loadSaleData();
    }

    /**
     * Requests page 1 with 4 items of productType "0"; the reply goes to the presale grid.
     * loadSaleData differs only in the productType value and in its display method.
     */
    private void showPre() {
        Map<String, String> params = new HashMap<>();
        params.put("productType", "0");
        params.put("pageNo", String.valueOf(1));
        params.put("pageSize", String.valueOf(4));
        StringModel.getInstance().productList2(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Called before any check on the body, so an error reply or an empty body still
                // ends the refresh animation; whichever of the two requests answers first ends it.
                mXrefreshview.stopRefresh();
                // An empty body skips parsing entirely, and the grid then keeps whatever it showed
                // before.
                if (!TextUtils.isEmpty(response.body()) && JSONParserUtil.isSuccess(response.body(), getActivity())) {
                    // The anonymous TypeToken subclass keeps the generic argument MouldResources
                    // at runtime, which a plain class literal would lose to erasure, so Gson can
                    // type the data field correctly.
                    Type getTypeToken = new TypeToken<ResponseModel<MouldResources>>() {
                    }.getType();
                    ResponseModel<MouldResources> model = new Gson().fromJson(response.body(), getTypeToken);
                    // The code is compared as the string "200"; getData() is then used without a
                    // null check.
                    if (model != null && "200".equals(model.getCode())) {
                        showPreSale(model.getData().getContent());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                mXrefreshview.stopRefresh();
            }
        });

    }

    private void loadSaleData() {
        Map<String, String> params = new HashMap<>();
        // productType "1" with the same page 1, size 4 paging, so at most four rows are added to
        // llSale.
        params.put("productType", "1");
        params.put("pageNo", String.valueOf(1));
        params.put("pageSize", String.valueOf(4));
        StringModel.getInstance().productList2(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                mXrefreshview.stopRefresh();
                if (!TextUtils.isEmpty(response.body()) && JSONParserUtil.isSuccess(response.body(), getActivity())) {
                    Type getTypeToken = new TypeToken<ResponseModel<MouldResources>>() {
                    }.getType();
                    ResponseModel<MouldResources> model = new Gson().fromJson(response.body(), getTypeToken);
                    if (model != null && "200".equals(model.getCode())) {
                        showSale(model.getData().getContent());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                mXrefreshview.stopRefresh();
            }
        });
    }

    /**
     * Inflates one row per item into llSale, replacing the rows of an earlier load.
     */
    private void showSale(List<MouldResources.ContentBean> content) {
        llSale.removeAllViews();
        int size = content.size();
        for (int i = 0; i < size; i++) {
            // Declared final so the row's click listener captures this row's own item, not the
            // loop's last one.
            final MouldResources.ContentBean cnt = content.get(i);
            // Inflating with llSale as parent but attachToRoot false gives the row its layout
            // params while leaving the single addView at the end of the loop to attach it. The
            // price text is "%s元/%s", so price 12.5 and unit kg show as "12.5元/kg".
            View view = getLayoutInflater().inflate(R.layout.item_index_sale, llSale, false);
            ((TextView) view.findViewById(R.id.tvTitle)).setText(cnt.getResourceName());
            ((TextView) view.findViewById(R.id.tvPrice)).setText(String.format("%s元/%s", cnt.getPrice(), cnt.getUnit()));
            final ImageView imageView = (ImageView) view.findViewById(R.id.img);
            // If the image built from the main product id and background image fails to load, the
            // ic_empty_product drawable is shown instead.
            Glide.with(getActivity()).load(StringUtil.getProductImg(cnt.getMainProductId(), cnt.getResourceBkgImg())).error(R.drawable.ic_empty_product).into(imageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.startActivity(getActivity(), cnt.getResourceId());
                }
            });
            llSale.addView(view);
        }
    }

    /**
     * Created lazily on the first presale reply and then reused, so later refreshes only swap data
     * instead of replacing the adapter and click listener.
     */
    private IndexPreSaleAdapter indexPreSaleAdapter;

    private void showPreSale(List<MouldResources.ContentBean> content) {
        if (indexPreSaleAdapter == null) {
            indexPreSaleAdapter = new IndexPreSaleAdapter(getActivity());
            gridPre.setAdapter(indexPreSaleAdapter);
            // Keeps the grid from taking focus inside its scrolling parent.
            gridPre.setFocusable(false);
            gridPre.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    // The tapped item is read back from the adapter by position, so the detail
                    // screen opens for whatever data the last refresh supplied.
                    MouldResources.ContentBean model = (MouldResources.ContentBean) indexPreSaleAdapter.getItem(pos);
                    GoodsDetailActivity.startActivity(getActivity(), model.getResourceId());
                }
            });
        }
        // Runs on every reply, including the first, after the setup above.
        indexPreSaleAdapter.refresh(content);
    }

    @Override
    public void onResume() {
        // Autoplay starts here and stops in onStop, so the carousel does not run while the
        // fragment is stopped.
        super.onResume();
        //开始轮播
        xBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        xBanner.stopAutoPlay();
    }

    /**
     * A null list leaves the banner as it was, for example the three defaults. Otherwise the data
     * and the image adapter are replaced, and a tap opens the product detail using the banner's
     * description as the id, but only when that description is non-empty.
     */
    private void showBanner(final List<ChannelTemplate.ContentBean.BannersBeanX.BannersBean> banners) {
        if (banners != null) {
            xBanner.setData(banners, null);
            xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                @Override
                public void onItemClick(XBanner banner, int position) {
                    if (!TextUtils.isEmpty((banners.get(position)).getDescription())) {
                        GoodsDetailActivity.startActivity(getActivity(), (banners.get(position)).getDescription());
                    }
                }
            });
            xBanner.setmAdapter(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object model, View view, int position) {
                    // The model is one element of the list given to setData, so this cast holds
                    // only while the banner data and this adapter are set together, as above.
                    ChannelTemplate.ContentBean.BannersBeanX.BannersBean bean = (ChannelTemplate.ContentBean.BannersBeanX.BannersBean) model;
                    String cmsImg = StringUtil.getCmsImg(bean.getResourceId(), bean.getPicPathName());
                    Glide.with(IndexFragment.this).load(cmsImg).into((ImageView) view);
                }
            });
        }
    }

    //设置默认3张图
    private void showBanner() {
        // Fills the carousel with three drawable resource ids and sets no click listener, so
        // tapping a default image does nothing.
        List<Integer> lists = new ArrayList<>(3);
        lists.add(R.mipmap.ic_make_money);
        lists.add(R.mipmap.ic_hard_sell);
        lists.add(R.mipmap.ic_rare);
        xBanner.setData(lists, null);
        xBanner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // The list holds Integer resource ids, so the model unboxes straight to an int
                // that Glide loads as a resource.
                int resId = (int) model;
                Glide.with(IndexFragment.this).load(resId).into((ImageView) view);
            }
        });
    }

    @Override
    public void visible() {

    }

    @Override
    public void invisible() {

    }


    @Override
    public void onClick(View v) {
        // Each case opens one screen with the hosting activity as context; any other id falls to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.llSearch:
                SearchActivity.startActivity(getActivity());
                break;
            case R.id.mTvPreSaleMore:
                SalePreActivity.startActivity(getActivity());
                break;
            case R.id.mTvSaleMore:
                SaleActivity.startActivity(getActivity());
                break;
            case R.id.mTvAdvanceSearch:
                FishAdvanceActivity.startActivity(getActivity());
                break;
            default:
                break;

        }
    }

    //购买和我要卖的验证跳转
    private void sendFindAuthentication(final String opt) {
        // show() is skipped if the dialog is already visible, but the message is reset either way.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("加载认证信息...");
        StringModel.getInstance().qurryUserMsg().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // An empty body skips all parsing, but the dismiss at the end of onResponse still
                // runs.
                if (!TextUtils.isEmpty(response.body())) {
                    if (JSONParserUtil.isSuccess(response.body(), getActivity(), true)) {
                        try {
                            UserInfo user = new Gson().fromJson(response.body(), UserInfo.class);
                            if (user != null) {
                                MyUtils.saveUserInfo(getActivity(), user);
                                // A missing personal certification becomes an empty string, which
                                // is how the else branch below tells "never applied" from other
                                // values.
                                String auth = "";
                                // If getData() or getContent() returns null, the exception is
                                // caught below and only printed, so no screen opens and the dialog
                                // is still dismissed.
                                if (user.getData().getContent().getPersonalCertification() != null) {
                                    auth = user.getData().getContent().getPersonalCertification();
                                }
                                MyUtils.setUserDefalut(getActivity(), user);
                                MyUtils.saveUserInfo(getActivity(), user);

                                // Only the exact value "1" counts as certified. An opt other than
                                // "WANT_BUY" or "QUOTATION" matches no case and opens nothing.
                                if ("1".equals(auth)) {
                                    switch (opt) {
                                        case "WANT_BUY":
                                            //跳转采购信息
                                            startActivity(new Intent().setClass(getActivity(), MyPurchaseInformationActivity.class));
                                            break;
                                        case "QUOTATION":
                                            //报价
                                            QuotationActivity.startActivity(getActivity());
                                            break;
                                    }

                                } else {
                                    //未认证的
                                    Intent intent = new Intent();
                                    // An empty value opens the certification form with modes
                                    // "2null"; any other value that is not "1" opens the
                                    // certification-message screen.
                                    if (TextUtils.isEmpty(auth)) {
                                        startActivity(intent.setClass(getActivity(), PersonalAuthenticationActivity.class).putExtra("modes", "2null"));
                                    } else {
                                        startActivity(intent.setClass(getActivity(), PersonalAuthenticationMsgActivity.class));
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached on every onResponse path, because parsing errors are caught inside, so
                // the dialog never stays open after a reply.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Unlike the overload above, this one starts the caller's own intent, so extras already on it
     * reach whichever activity is chosen; the target class is overwritten by setClass in each
     * branch.
     */
    private void sendFindAuthentication(final Intent intent, final String type) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("加载认证信息...");
        StringModel.getInstance().qurryUserMsg().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    if (JSONParserUtil.isSuccess(response.body(), getActivity(), true)) {
                        try {
                            UserInfo userInfo = new Gson().fromJson(response.body(), UserInfo.class);
                            // Here the code must also equal "200"; a null code throws, and the
                            // catch below stops any navigation.
                            if (userInfo != null && userInfo.getCode().equals("200")) {
                                Log.i("testcode", userInfo.toString());
                                MyUtils.saveUserInfo(getContext(), userInfo);
                                UserInfo.Data.Content content = userInfo.getData().getContent();
                                // -1 marks an absent or empty certification; any other value must
                                // be numeric, since Integer.parseInt throws on text such as "yes"
                                // and the catch then ends the call without opening a screen.
                                int personaCertifiId = -1;
                                if (content.getPersonalCertification() != null && !"".equals(content.getPersonalCertification())) {
                                    personaCertifiId = Integer.parseInt(userInfo.getData().getContent().getPersonalCertification());
                                }
                                int companyCertifiId = -1;
                                if (content.getCompanyCertification() != null && !"".equals(content.getCompanyCertification())) {
                                    companyCertifiId = Integer.parseInt(userInfo.getData().getContent().getCompanyCertification());
                                }
                                MyUtils.setUserDefalut(getContext(), userInfo);
                                MyUtils.saveUserInfo(getContext(), userInfo);
                                // With personal "" and company "" both stay -1, so the user goes
                                // to the certification form with modes "2null".
                                if (-1 == personaCertifiId&&-1==companyCertifiId) {//个人和企业都没认证的
                                    startActivity(intent.setClass(getContext(), PersonalAuthenticationActivity.class).putExtra("modes", "2null"));
                                } else if(-1==companyCertifiId){
                                    if (personaCertifiId == 2) {
                                        startActivity(intent.setClass(getContext(), PersonalAuthenticationMsgActivity.class));
                                    } else {
                                        startActivity(intent.setClass(getContext(), PersonalAuthenticationMsgActivity.class));
                                    }
                                }else {
                                    // Extras the caller already put on the intent travel along
                                    // with userInfo and type.
                                    intent.putExtra("userInfo", userInfo);
                                    intent.putExtra("type", type);
                                    startActivity(intent.setClass(getContext(), AuthenticationActivity.class));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs after every onResponse outcome, including a failed "200" check or a caught
                // exception.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure only logs the message and closes the dialog; no screen opens
                // and nothing is saved.
                Log.e(getClass().getSimpleName(), "--" + t.getMessage());
                progressDialog.dismiss();
            }
        });
    }

}
