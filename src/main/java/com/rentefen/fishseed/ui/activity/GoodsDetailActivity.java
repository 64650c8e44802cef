/*
 * Shows one product's detail page. A launcher puts the goods id and an optional pre-sale flag into
 * the Intent, initView binds the views and click handlers, and loadProductById fetches the
 * product. showProductDetail then starts separate Retrofit calls for collection state,
 * evaluations, evaluation counts and seller info, and each callback fills its own part of the
 * screen whenever it arrives. Fields such as productDetail, isStar, tell, qqCode and the seller
 * strings are written by those callbacks and read later by onClick, so a tap made before a
 * response arrives sees null or default values. Buying and feedback first re-fetch the user's info
 * and go ahead only when personal certification equals "1". Three popup windows are created on
 * first click, and the back key closes an open one before leaving the activity.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.rentefen.fishseed.ui.adapter.EvaluateGoodsAdapter;
import com.rentefen.fishseed.ui.bean.Common;
import com.rentefen.fishseed.ui.bean.CommonContent;
import com.rentefen.fishseed.ui.bean.EvaluateCount;
import com.rentefen.fishseed.ui.bean.PageDataModel;
import com.rentefen.fishseed.ui.bean.ProdEvaluates;
import com.rentefen.fishseed.ui.bean.ProductDetail;
import com.rentefen.fishseed.ui.bean.ResponseModel;
import com.rentefen.fishseed.ui.bean.SellerInfo;
import com.rentefen.fishseed.ui.view.CircleImageView;
import com.rentefen.fishseed.ui.view.CustomScrollView;
import com.rentefen.fishseed.ui.view.ScrollListView;
import com.rentefen.fishseed.ui.view.window.DetailCertifyWindow;
import com.rentefen.fishseed.ui.view.window.DetailCloseWindow;
import com.rentefen.fishseed.ui.view.window.DetailGiftWindow;
import com.rentefen.fishseed.util.ChatUtil;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;
import com.rentefen.fishseed.util.WidgeUtil;
import com.stx.xhb.xbanner.XBanner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own View.OnClickListener, so every view registered in initView is handled by
 * the single onClick switch, keyed by view id.
 */
public class GoodsDetailActivity extends BaseRxActivity implements View.OnClickListener {
    private ImageView imgBack;
    private ImageView imgMenu;
    private LinearLayout llMenu;
    private RelativeLayout rlFeedback;
    private RelativeLayout rlSellerInfo;
    private TextView tvGoodsName;
    private TextView tvGoodsPrise;
    private TextView tvTechniqueName;
    private RelativeLayout rlChose;
    private RelativeLayout rlTechnique;
    private TextView tvCertify;
    private TextView tvServeNames;
    private TextView tvSellerName;
    private Button btnBuy;
    private TextView tvStar;
    private TextView tvPriceUnit;
    private CircleImageView imgSellerLogo;
    private TextView tvTell;
    private WebView webView;
    private XBanner banner;
    private TextView tvBadCount;
    private TextView tvGoodsCount;
    private TextView tvMiddleCount;
    private TextView tvSellerInfo;
    private Button btnChat;
    private FrameLayout flTitle;
    private CustomScrollView scrollView;
    private TextView tvEmpty;
    private TextView tvProductDetail;
    private TextView tvProductEvaluate;
    private ScrollListView listEvaluate;
    private TextView tvCount;
    private TextView tvTimeInfo;
    private TextView tvProductInfo;
    private TextView tvCheck;
    private TextView tvAsk;
    private TextView tvTransNum;
    private TextView tvEnterpriseRec;
    private TextView tvSourceRec;
    private TextView tvCompanyAddr;
    private TextView tvProductionPlace;
    private TextView tvScore;

    /**
     * sellerId is copied from the product's user id. tell and qqCode come from the seller-info
     * response and stay null until it arrives, which is why the call and chat handlers check them
     * for emptiness first.
     */
    private String sellerId, tell, qqCode;

    /**
     * Each of the three popup fields is null until its trigger view is first clicked; onClick then
     * creates it once, reuses it, and toggles between show and dismiss.
     */
    private DetailGiftWindow detailTechniqueWindow;
    private DetailCloseWindow detailCloseWindow;
    private DetailCertifyWindow detailCertifyWindow;
    /**
     * showProductDetail assigns this even when the response content is null, so null here means
     * the product has not loaded or came back empty; the click handlers that need it check for
     * null first.
     */
    private ProductDetail.ContentBean productDetail;
    private List<ProductDetail.ContentBean.SaleGiftsBean> saleGiftsList;
    /**
     * Holds the services picked in the service window's ok callback. toAddOrderActivity replaces
     * null with an empty list before serializing, so the order screen receives "[]" rather than
     * "null".
     */
    private List<ProductDetail.ContentBean.ProductServesBean> productServeList;
    /**
     * sellerName and sellerCompany are set only when the seller response carries a company,
     * through StringUtil.getStr. sellerImg is built from the seller id and head. All three go to
     * the order screen and are still null if seller info never arrived.
     */
    private String sellerName, sellerImg, sellerCompany;
    /**
     * A new list is created on each seller-info load and handed to the certify window in onClick;
     * before that load the field is null.
     */
    private List<String> certifyList;
    /**
     * Mirrors the server's collection state: set by checkCollection and by a successful add,
     * cleared by a successful delete. It decides which of the two requests a tap on tvStar sends.
     */
    private boolean isStar = false;
    /**
     * Read from the "is_pre" extra, defaulting to false. Its only effect is the wording of the
     * quantity and time labels in showProductDetail.
     */
    private boolean isPre = false;

    /**
     * Opens the detail screen without the pre-sale extra; since initView defaults a missing
     * "is_pre" to false, this behaves the same as passing false to the other overload.
     */
    public static void startActivity(Context mContext, String goodsId) {
        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
        intent.putExtra("goods_id", goodsId);
        mContext.startActivity(intent);
    }

    /**
     * Also stores the pre-sale flag under "is_pre", which initView reads back into isPre.
     */
    public static void startActivity(Context mContext, String goodsId, boolean isPre) {
        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("is_pre", isPre);
        mContext.startActivity(intent);
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        // On Lollipop and later the layout extends under a transparent status bar, so the page
        // content, banner included, can be drawn behind it while the title bar's alpha is driven
        // by scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Binds every view from the layout, registers click handling, installs the title-fade
        // scroll listener, and only then reads the Intent and starts the product request.
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgMenu = (ImageView) findViewById(R.id.imgMenu);
        llMenu = (LinearLayout) findViewById(R.id.llMenu);
        rlFeedback = (RelativeLayout) findViewById(R.id.rlFeedback);
        rlSellerInfo = (RelativeLayout) findViewById(R.id.rlSellerInfo);
        tvGoodsName = (TextView) findViewById(R.id.tvGoodsName);
        tvGoodsPrise = (TextView) findViewById(R.id.tvGoodsPrise);
        tvTechniqueName = (TextView) findViewById(R.id.tvTechniqueName);
        rlChose = (RelativeLayout) findViewById(R.id.rlChose);
        rlTechnique = (RelativeLayout) findViewById(R.id.rlTechnique);
        tvCertify = (TextView) findViewById(R.id.tvCertify);
        tvServeNames = (TextView) findViewById(R.id.tvServeNames);
        tvSellerName = (TextView) findViewById(R.id.tvSellerName);
        btnBuy = (Button) findViewById(R.id.btnBuy);
        tvStar = (TextView) findViewById(R.id.tvStar);
        tvPriceUnit = (TextView) findViewById(R.id.tvPriceUnit);
        imgSellerLogo = (CircleImageView) findViewById(R.id.imgSellerLogo);
        tvTell = (TextView) findViewById(R.id.tvTell);
        webView = (WebView) findViewById(R.id.webView);
        banner = (XBanner) findViewById(R.id.banner);
        tvBadCount = (TextView) findViewById(R.id.tvBadCount);
        tvGoodsCount = (TextView) findViewById(R.id.tvGoodsCount);
        tvMiddleCount = (TextView) findViewById(R.id.tvMiddleCount);
        tvSellerInfo = (TextView) findViewById(R.id.tvSellerInfo);
        btnChat = (Button) findViewById(R.id.btnChat);
        flTitle = (FrameLayout) findViewById(R.id.flTitle);
        scrollView = (CustomScrollView) findViewById(R.id.scrollView);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        tvProductDetail = (TextView) findViewById(R.id.tvProductDetail);
        tvProductEvaluate = (TextView) findViewById(R.id.tvProductEvaluate);
        listEvaluate = (ScrollListView) findViewById(R.id.listEvaluate);
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvTimeInfo = (TextView) findViewById(R.id.tvTimeInfo);
        tvProductInfo = (TextView) findViewById(R.id.tvProductInfo);
        tvCheck = (TextView) findViewById(R.id.tvCheck);
        tvAsk = (TextView) findViewById(R.id.tvAsk);
        tvTransNum = (TextView) findViewById(R.id.tvTransNum);
        tvEnterpriseRec = (TextView) findViewById(R.id.tvEnterpriseRec);
        tvSourceRec = (TextView) findViewById(R.id.tvSourceRec);
        tvCompanyAddr = (TextView) findViewById(R.id.tvCompanyAddr);
        tvProductionPlace = (TextView) findViewById(R.id.tvProductionPlace);
        tvScore = (TextView) findViewById(R.id.tvScore);
        imgBack.setOnClickListener(this);
        imgMenu.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        rlSellerInfo.setOnClickListener(this);
        rlTechnique.setOnClickListener(this);
        rlChose.setOnClickListener(this);
        tvCertify.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        tvStar.setOnClickListener(this);
        tvTell.setOnClickListener(this);
        btnChat.setOnClickListener(this);
        tvProductDetail.setOnClickListener(this);
        tvProductEvaluate.setOnClickListener(this);
        // The listener receives the vertical scroll offset and recomputes the title bar's alpha on
        // every scroll event.
        scrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                float alpha;
                // The pixel offset is converted to dip so that the fade distance, limit, is the
                // same on screens of different density.
                float scrollDip = WidgeUtil.px2dip(scrollY);
                // Alpha rises linearly until the offset reaches limit dip, then stays at fully
                // opaque. For example, a scroll of 107 dip gives 107 / 214 = 0.5, and any offset
                // of 214 dip or more gives 1.
                if (scrollDip < limit) {
                    alpha = scrollDip / limit;
                    Log.d("onScroll", "alpha: " + alpha);
                    flTitle.setAlpha(alpha);
                } else {
                    flTitle.setAlpha(1F);
                }
            }
        });
        // The goods id is passed to loadProductById without a check; the pre-sale flag must be
        // read before the request, because showProductDetail consults isPre when the response
        // arrives.
        String goodsId = getIntent().getStringExtra("goods_id");
        isPre = getIntent().getBooleanExtra("is_pre", false);
        loadProductById(goodsId);
    }

    /**
     * 根据id查找产品
     *
     * @param goodsId
     */
    private void loadProductById(String goodsId) {
        // The shared progress dialog is shown only if it is not already up, so overlapping
        // requests don't call show twice; the message is set either way.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // The request is asynchronous. Only a body that is non-empty, passes
        // JSONParserUtil.isSuccess, parses, and carries code "200" reaches showProductDetail.
        StringModel.getInstance().productById(goodsId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String json = response.body();
                if (!TextUtils.isEmpty(json) && JSONParserUtil.isSuccess(json, GoodsDetailActivity.this)) {
                    // The anonymous TypeToken subclass keeps the full generic type
                    // ResponseModel<ProductDetail>, so Gson fills the nested data and content
                    // beans instead of generic maps.
                    Type type = new TypeToken<ResponseModel<ProductDetail>>() {
                    }.getType();
                    ResponseModel<ProductDetail> responseModel = new Gson().fromJson(json, type);
                    if (responseModel != null) {
                        if ("200".equals(responseModel.getCode())) {
                            showProductDetail(responseModel.getData().getContent());
                        }
                    }
                }
                // Dismissed on every response path, success or not, so a rejected or unparsable
                // body still ends the loading state.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only closes the dialog; the page stays unfilled and no message
                // is shown.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 展示产品信息
     *
     * @param contentBean
     */
    private void showProductDetail(ProductDetail.ContentBean contentBean) {
        // Stored first, because checkCollection and later click handlers read the product from
        // this field rather than from the parameter.
        productDetail = contentBean;
        if (null != productDetail) {
            // The four follow-up requests start here without waiting on each other. Their
            // callbacks can finish in any order, and each fills a different part of the screen.
            checkCollection();
            loadProdEvaluates(productDetail.getId());
            loadEvaluateCount(productDetail.getId());
            sellerId = productDetail.getUserId();
            tvGoodsName.setText(productDetail.getProductName());
            // Pre-sale and regular products share the same order quantity and start/end times,
            // formatted by StringUtil.getDateFromTime; only the label wording differs.
            if (isPre) {
                tvCount.setText(String.format("预售数量：%s尾", productDetail.getOrderQuantity()));
                tvTimeInfo.setText(String.format("上市有效时间：%s~%s", StringUtil.getDateFromTime(productDetail.getStartTime()), StringUtil.getDateFromTime(productDetail.getEndTime())));
            } else {
                tvCount.setText(String.format("起售数量：%s尾", productDetail.getOrderQuantity()));
                tvTimeInfo.setText(String.format("截止时间：%s~%s", StringUtil.getDateFromTime(productDetail.getStartTime()), StringUtil.getDateFromTime(productDetail.getEndTime())));
            }
            tvProductInfo.setText(productDetail.getMainFish().getBrandName());
            tvGoodsPrise.setText(productDetail.getPrice());
            tvPriceUnit.setText(String.format("元/%s", productDetail.getPriceUnit()));
            // Province, city and county names are joined with no separator. A null part is printed
            // as "null" by String.format.
            tvProductionPlace.setText(String.format("%s%s%s", productDetail.getMainFish().getProvinceName(), productDetail.getMainFish().getCityName(), productDetail.getMainFish().getCountyName()));
            showBanners(contentBean.getMainProduct().getResourcePics());
            // The service-choice row is hidden when the product has no services. Nothing makes it
            // visible again, so a screen instance can only lose the row.
            if (null == contentBean.getProductServes() || contentBean.getProductServes().isEmpty()) {
                rlChose.setVisibility(View.GONE);
            }
            String content = contentBean.getMainProduct().getContent();
            if (!TextUtils.isEmpty(content)) {
                // width="100%" is inserted into every img tag so that images scale to the
                // WebView's width; the pattern has no regex metacharacters, so replaceAll matches
                // it literally.
                content = content.replaceAll("<img", "<img width=\"100%\"");
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                // With a null base URL, relative paths in the HTML have no base to resolve
                // against; only absolute image and link URLs load.
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            } else {
                // When there is no content, the WebView is left unloaded and the empty-state text
                // is shown instead.
                tvEmpty.setVisibility(View.VISIBLE);
            }
            // Seller info is requested last, keyed by the product's user id, which is the same
            // value already stored in sellerId.
            loadUserInfo(productDetail.getUserId());
        }
    }

    /**
     * 加载商品评价
     * @param goodsId
     */
    private void loadProdEvaluates(String goodsId) {
        // Passes the fixed arguments "1" and "100" to prodEvaluates; nothing in this class
        // requests any further pages.
        StringModel.getInstance().prodEvaluates(goodsId, "1", "100").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String json = response.body();
                if (!TextUtils.isEmpty(json) && JSONParserUtil.isSuccess(json, GoodsDetailActivity.this)) {
                    Type type = new TypeToken<ResponseModel<PageDataModel<List<ProdEvaluates>>>>() {
                    }.getType();
                    ResponseModel<PageDataModel<List<ProdEvaluates>>> responseModel = new Gson().fromJson(json, type);
                    if (responseModel != null) {
                        if ("200".equals(responseModel.getCode())) {
                            showEvaluateList(responseModel.getData().getContent());
                        }
                    }
                }
            }

            // Failures are ignored, so the evaluation list simply stays without an adapter.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    private void showEvaluateList(List<ProdEvaluates> evaluateses) {
        // A fresh adapter is attached only when the list has entries. Null or empty input leaves
        // the view as it was, which on first load means no adapter at all.
        if (null != evaluateses && !evaluateses.isEmpty()) {
            EvaluateGoodsAdapter adapter = new EvaluateGoodsAdapter(this);
            listEvaluate.setAdapter(adapter);
            adapter.refresh(evaluateses);
        }
    }

    private void showBanners(List<ProductDetail.ContentBean.MainProduct.ResourcePicsBean> resourcePicsBeen) {
        if (null != resourcePicsBeen) {
            // XBanner receives the raw picture beans as its models, and loadBanner casts each one
            // back. A null list leaves the banner untouched.
            banner.setData(resourcePicsBeen, null);
            banner.setmAdapter(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object model, View view, int position) {
                    ProductDetail.ContentBean.MainProduct.ResourcePicsBean picsBean = (ProductDetail.ContentBean.MainProduct.ResourcePicsBean) model;
                    // Each page's URL is built by StringUtil.getProductImg from the bean's
                    // resource id and picture name, and Glide loads it into that page's ImageView.
                    String bannerImg = StringUtil.getProductImg(picsBean.getResourceId(), picsBean.getPicName());
                    Glide.with(GoodsDetailActivity.this).load(bannerImg).into((ImageView) view);
                }
            });
        }
    }

    /**
     * 展示卖家信息
     *
     * @param info
     */
    private void showSellerInfo(SellerInfo.ContentBean info) {
        // The whole body sits in a catch-all. A null info, or a null reached part-way through,
        // stops the update silently and leaves every later view and field unchanged.
        try {
            qqCode = info.getQqCode();
            tell = info.getPhone();
            // The avatar URL is built twice: once for Glide, with a fallback drawable on error,
            // and once for sellerImg, which is later passed to the order screen.
            Glide.with(this).load(StringUtil.getUserImg(info.getId(), info.getHead())).error(R.drawable.ic_empty_logo).into(imgSellerLogo);
            sellerImg = StringUtil.getUserImg(info.getId(), info.getHead());
            // Company name, contact and address are filled only when a company object exists;
            // otherwise sellerName and sellerCompany keep their earlier values.
            if (!(null == info.getCompany())) {
                tvSellerName.setText(String.format("%s %s", info.getCompany().getCompanyName(), info.getCompany().getContactsName()));
                tvCompanyAddr.setText(info.getCompany().getAddr());
                sellerCompany = StringUtil.getStr(info.getCompany().getCompanyName());
                sellerName = StringUtil.getStr(info.getCompany().getContactsName());
            }
            tvScore.setText(info.getScore());
            certifyList = new ArrayList<>();
            // Both badges follow the same rule: visible only for the exact string "1", and hidden
            // for any other value, including null.
            if ("1".equals(info.getSourceSeed())) {
                tvSourceRec.setVisibility(View.VISIBLE);
            } else {
                tvSourceRec.setVisibility(View.GONE);
            }
            if ("1".equals(info.getCompanyCertification())) {
                tvEnterpriseRec.setVisibility(View.VISIBLE);
            } else {
                tvEnterpriseRec.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载用户基本信息
     */
    private void loadUserInfo(String userId) {
        // Passes the seller content to showSellerInfo only on a "200" response. Failures and other
        // codes are ignored, so tell, qqCode and the seller fields stay as they were.
        StringModel.getInstance().getBusinessById(userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String json = response.body();
                if (!TextUtils.isEmpty(json) && JSONParserUtil.isSuccess(json, GoodsDetailActivity.this)) {
                    Type type = new TypeToken<ResponseModel<SellerInfo>>() {
                    }.getType();
                    ResponseModel<SellerInfo> responseModel = new Gson().fromJson(json, type);
                    if (responseModel != null) {
                        if ("200".equals(responseModel.getCode())) {
                            showSellerInfo(responseModel.getData().getContent());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * 加载评价数量
     */
    private void loadEvaluateCount(String productId) {
        // Follows the same parse path as the other loaders, using EvaluateCount; nothing is shown
        // when the request fails.
        StringModel.getInstance().evaluateCount(productId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String json = response.body();
                if (!TextUtils.isEmpty(json) && JSONParserUtil.isSuccess(json, GoodsDetailActivity.this)) {
                    Type type = new TypeToken<ResponseModel<EvaluateCount>>() {
                    }.getType();
                    ResponseModel<EvaluateCount> responseModel = new Gson().fromJson(json, type);
                    if (responseModel != null) {
                        if ("200".equals(responseModel.getCode())) {
                            showEvaluateCount(responseModel.getData().getContent());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * 评价信息展示
     *
     * @param content
     */
    private void showEvaluateCount(EvaluateCount.ContentBean content) {
        // A null content leaves the three count labels as they were; otherwise each label is the
        // server's count followed by a fixed suffix.
        if (null != content) {
            tvGoodsCount.setText(String.format("%s好评", content.getGoodCount()));
            tvMiddleCount.setText(String.format("%s中评", content.getMiddleCount()));
            tvBadCount.setText(String.format("%s差评", content.getBadCount()));
        }

    }

    /**
     * 检测商品是否被收藏
     */
    private void checkCollection() {
        // Sends the "token" saved through SpUtil (defaulting to ""), the product id, and the
        // literal "1", which is the same literal used when adding a collection.
        StringModel.getInstance().collectionShow(SpUtil.get(this, "token", ""), productDetail.getId(), "1").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String json = response.body();
                if (!TextUtils.isEmpty(json) && JSONParserUtil.isSuccess(json, GoodsDetailActivity.this)) {
                    try {
                        CommonContent commonContent = new Gson().fromJson(json, CommonContent.class);
                        if (commonContent != null && null != commonContent.getData()) {
                            // Only the exact content "否" leaves the icon in its unlit state. Any
                            // other content, including null, lights the icon and sets isStar, so
                            // this path moves isStar only from false to true.
                            if (TextUtils.equals(commonContent.getData().getContent(), "否")) {
                                tvStar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_detail_collect, 0, 0);
                            } else {
                                isStar = true;
                                tvStar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_detail_collect_light, 0, 0);
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.showLongToast(e.getMessage());
                    }
                }
                // Also dismisses the shared dialog, as loadProductById's callback does; whichever
                // of the two responses finishes first closes it.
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
     * 收藏商品
     */
    private void collection() {
        // Uses the same shared progress dialog as every other request in the class.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // The token comes from SpUtil, and the body is a Collection built from the product id and
        // "1"; this path uses the three-argument isSuccess with true.
        StringModel.getInstance().userCollection(SpUtil.get(this, "token", ""), new Collection(productDetail.getId(), "1")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String json = response.body();
                if (!TextUtils.isEmpty(json) && JSONParserUtil.isSuccess(json, GoodsDetailActivity.this, true)) {
                    try {
                        Common common = new Gson().fromJson(json, Common.class);
                        if (null != common) {
                            // A response without a code throws here; the surrounding catch shows
                            // the exception message as a toast, and the dialog is still dismissed
                            // below.
                            if (common.getCode().equals("200")) {
                                isStar = true;
                                ToastUtil.showShortToast("收藏成功!");
                                tvStar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_detail_collect_light, 0, 0);
                            } else {
                                ToastUtil.showShortToast(common.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.showLongToast(e.getMessage());
                    }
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
     * 取消收藏
     */
    private void deleteCollection(String id) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("加载中...");
        // Unlike collection, the token here comes from MyUtils.getToken with the application
        // context; the id passed in from onClick is the product id.
        StringModel.getInstance().deleteCollection(MyUtils.getToken(MyApplication.getContext()), id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A non-success HTTP status is reported only as a toast with the response code;
                // only a successful status goes on to the isSuccess check and parsing.
                if (response.isSuccessful()) {
                    if (JSONParserUtil.isSuccess(response.body(), GoodsDetailActivity.this, true)) {
                        try {
                            Common common = new Gson().fromJson(response.body(), Common.class);
                            if (null != common) {
                                if (common.getCode().equals("200")) {
                                    // isStar and the icon switch back only after the server
                                    // answers "200", so a failed delete leaves the collected state
                                    // shown.
                                    isStar = false;
                                    ToastUtil.showShortToast("收藏取消成功!");
                                    tvStar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_detail_collect, 0, 0);
                                } else {
                                    ToastUtil.showShortToast(common.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            ToastUtil.showLongToast(e.getMessage());
                        }
                    }
                } else {
                    ToastUtil.showLongToast("响应码：" + response.code());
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

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id; an id that is not listed falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.imgBack: {
                finish();
                break;
            }
            case R.id.rlSellerInfo: {
                SellerInfoActivity.startActivity(this, sellerId);
                break;
            }
            case R.id.imgMenu: {
                // Toggles the menu panel. The feedback path also hides it after starting the
                // feedback screen.
                if (llMenu.getVisibility() == View.VISIBLE) {
                    llMenu.setVisibility(View.GONE);
                } else {
                    llMenu.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.rlFeedback: {
                sendFindAuthentication("FEED_BACK");
                break;
            }
            case R.id.btnBuy: {
                // Buying requires MyUtils.intoLogins to return true. It then fetches the user's
                // info, and the certification value decides whether the order screen opens.
                if (MyUtils.intoLogins(this)) {
                    sendFindAuthentication("ADD_ORDER");
                }
                break;
            }
            case R.id.tvTell: {
                // tell is filled only by the seller response, so a tap before that response
                // arrives just shows a toast.
                if (!TextUtils.isEmpty(tell)) {
                    call(tell);
                } else {
                    ToastUtil.showShortToast("无法操作");
                }
                break;
            }
            case R.id.tvStar: {
                // Login is checked first. The tap then deletes or adds the collection according to
                // isStar, and before the product loads it only shows a toast.
                if (MyUtils.intoLogins(this)) {
                    if (productDetail != null) {
                        if (isStar) {
                            deleteCollection(productDetail.getId());
                        } else {
                            collection();
                        }
                    } else {
                        ToastUtil.showShortToast("无法操作");
                    }
                }
                break;
            }
            case R.id.btnChat: {
                if (!TextUtils.isEmpty(qqCode)) {
                    ChatUtil.startChat(this, qqCode);
                } else {
                    ToastUtil.showShortToast("卖家暂无QQ信息");
                }
                break;
            }
            case R.id.rlTechnique: {
                // The gift window is built once and reused. A tap while it is showing dismisses
                // it; otherwise it opens anchored at rlTechnique and shows the product's sale
                // gifts, but only once the product has loaded.
                if (detailTechniqueWindow == null) {
                    detailTechniqueWindow = new DetailGiftWindow(this);
                }

                if (detailTechniqueWindow.isShowing()) {
                    detailTechniqueWindow.dismiss();
                } else if (productDetail != null) {
                    detailTechniqueWindow.showAtLocation(rlTechnique);
                    detailTechniqueWindow.showData(productDetail.getSaleGifts());

                }
                break;
            }
            case R.id.tvProductDetail: {
                // The two tabs share one state: exactly one of webView and listEvaluate is
                // visible, and the two text colors are swapped to match. Tapping a tab whose
                // content is already showing switches to the other one, so each tab acts as a
                // toggle.
                if (webView.getVisibility() == View.GONE) {
                    tvProductDetail.setTextColor(0xffff7f44);
                    tvProductEvaluate.setTextColor(0xff505c62);
                    webView.setVisibility(View.VISIBLE);
                    listEvaluate.setVisibility(View.GONE);
                } else {
                    tvProductDetail.setTextColor(0xff505c62);
                    tvProductEvaluate.setTextColor(0xffff7f44);
                    webView.setVisibility(View.GONE);
                    listEvaluate.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.tvProductEvaluate: {
                if (listEvaluate.getVisibility() == View.GONE) {
                    tvProductDetail.setTextColor(0xff505c62);
                    tvProductEvaluate.setTextColor(0xffff7f44);
                    webView.setVisibility(View.GONE);
                    listEvaluate.setVisibility(View.VISIBLE);
                } else {
                    tvProductDetail.setTextColor(0xffff7f44);
                    tvProductEvaluate.setTextColor(0xff505c62);
                    webView.setVisibility(View.VISIBLE);
                    listEvaluate.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.rlChose: {
                // The ok callback is attached only when the window is created. It keeps the chosen
                // services for the order and joins their names with commas. For example, services
                // A, B and C become "A,B,C": the last index skips the separator, so there is no
                // trailing comma, and an empty selection gives an empty label.
                if (detailCloseWindow == null) {
                    detailCloseWindow = new DetailCloseWindow(this);
                    detailCloseWindow.setDetailCloseWindowAction(new DetailCloseWindow.DetailCloseWindowAction() {
                        @Override
                        public void ok(List<ProductDetail.ContentBean.ProductServesBean> closesBeanList) {
                            productServeList = closesBeanList;
                            StringBuilder stringBuilder = new StringBuilder();

                            int closeSize = closesBeanList.size();

                            for (int i = 0; i < closeSize; i++) {
                                stringBuilder.append(closesBeanList.get(i).getServeName());
                                if (i == closeSize - 1) {
                                } else {
                                    stringBuilder.append(",");
                                }
                            }
                            tvServeNames.setText(stringBuilder.toString());
                        }
                    });
                }

                if (detailCloseWindow.isShowing()) {
                    detailCloseWindow.dismiss();
                } else if (productDetail != null) {
                    detailCloseWindow.showAtLocation(rlChose);
                    detailCloseWindow.showData(productDetail.getProductServes());

                }
                break;
            }
            case R.id.tvCertify: {
                // Unlike the other two windows, this one opens even when no product has loaded,
                // and shows whatever certifyList currently holds.
                if (detailCertifyWindow == null) {
                    detailCertifyWindow = new DetailCertifyWindow(this);
                }

                if (detailCertifyWindow.isShowing()) {
                    detailCertifyWindow.dismiss();
                } else {
                    detailCertifyWindow.showAtLocation(tvCertify);
                    detailCertifyWindow.showData(certifyList);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 校验是否已认证
     *
     * @param opt
     */
    private void sendFindAuthentication(final String opt) {
        // Fetches the current user's info before acting on opt. The action runs only on a
        // successful parse with personal certification "1"; otherwise the user is sent to an
        // authentication screen.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("加载认证信息...");
        StringModel.getInstance().qurryUserMsg().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    if (JSONParserUtil.isSuccess(response.body(), GoodsDetailActivity.this, true)) {
                        try {
                            UserInfo userInfo = new Gson().fromJson(response.body(), UserInfo.class);
                            if (userInfo != null) {
                                // The user info is saved, applied through MyUtils.setUserDefalut,
                                // and saved again, all before the certification check.
                                MyUtils.saveUserInfo(GoodsDetailActivity.this, userInfo);
                                String personalCertification = userInfo.getData().getContent().getPersonalCertification();
                                MyUtils.setUserDefalut(GoodsDetailActivity.this, userInfo);
                                MyUtils.saveUserInfo(GoodsDetailActivity.this, userInfo);
                                if ("1".equals(personalCertification)) {
                                    // Three opt strings are handled; any other value does nothing.
                                    switch (opt) {
                                        case "CHAT": {
                                            if (TextUtils.isEmpty(tell)) {
                                                ToastUtil.showShortToast("无法操作");
                                                return;
                                            }
                                            ChatUtil.startChat(GoodsDetailActivity.this, sellerId);
                                            break;
                                        }
                                        case "FEED_BACK": {
                                            // The feedback screen gets the product's id and name,
                                            // and the menu closes only after it has been started
                                            // with a loaded product.
                                            if (productDetail != null) {
                                                FeedBackActivity.startActivity(GoodsDetailActivity.this, productDetail.getId(), productDetail.getProductName());
                                                llMenu.setVisibility(View.GONE);
                                            }
                                            break;
                                        }
                                        case "ADD_ORDER": {
                                            toAddOrderActivity();
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                } else {
                                    // A null or empty certification opens the authentication form
                                    // with the "modes" extra; any other value except "1" opens the
                                    // certification message screen.
                                    if (TextUtils.isEmpty(personalCertification)) {
                                        startActivity(new Intent().setClass(GoodsDetailActivity.this, PersonalAuthenticationActivity.class).putExtra("modes", "2null"));
                                    } else {
                                        startActivity(new Intent().setClass(GoodsDetailActivity.this, PersonalAuthenticationMsgActivity.class));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors, including a null data or content chain, are printed
                            // and swallowed; the dialog is still dismissed below.
                            e.printStackTrace();
                        }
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

    private void toAddOrderActivity() {
        // A clone of the product and the service list are sent to AddOrderActivity as JSON
        // strings, together with the seller fields, which are still null if the seller info has
        // not arrived.
        if (productServeList == null) {
            productServeList = new ArrayList<>();
        }
        Gson gson = new Gson();
        AddOrderActivity.startActivity(GoodsDetailActivity.this, gson.toJson(productDetail.clone()), gson.toJson(productServeList), sellerName, sellerImg, sellerCompany, sellerId);
    }

    @Override
    public int layout() {
        // Supplies the content layout resource to the base activity.
        return R.layout.activity_goods_detail;
    }

    private void call(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself, so no call permission is involved; the tel: URI is built by plain concatenation.
        Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    @Override
    public void onBackPressed() {
        // The back key closes at most one popup per press, checking the gift, service and certify
        // windows in that order. The activity finishes only when none of them is showing.
        if (detailTechniqueWindow != null && detailTechniqueWindow.isShowing()) {
            detailTechniqueWindow.dismiss();
        } else if (detailCloseWindow != null && detailCloseWindow.isShowing()) {
            detailCloseWindow.dismiss();
        } else if (detailCertifyWindow != null && detailCertifyWindow.isShowing()) {
            detailCertifyWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The fade distance, in dip, used by the scroll listener. As a field initializer it is set at
     * construction, before initView installs that listener.
     */
    private float limit = 214;
}
