/*
 * Shows a paged list of products for one fish category, narrowed by optional filters, with four
 * sort tabs and a drop-down category picker opened from the title. The title picker, a sort tab,
 * the advanced window and a pull-down each reset needRefresh, currentPage and hasNextPage before
 * calling loadProductLits. Load-more sets needRefresh to false and advances currentPage instead.
 * loadProductLits builds a query map from the non-empty filter fields and requests one page, and
 * showProductList either replaces the adapter contents or appends to them. The picker chains two
 * requests: loadCategories fills the second-level list, and a pick there calls loadVarieties,
 * which either fills a third-level list or, when that list is empty, applies the pick at once.
 * Values from the launching Bundle seed the first query and are kept so that closing the picker
 * can restore them.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.RegisterBuyer;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.adapter.BreedVarietiesSec2Adapter;
import com.rentefen.fishseed.ui.adapter.BreedVarietiesThd2Adapter;
import com.rentefen.fishseed.ui.adapter.SaleProductAdapter;
import com.rentefen.fishseed.ui.bean.Categories;
import com.rentefen.fishseed.ui.bean.ErrorCommon;
import com.rentefen.fishseed.ui.bean.MouldResources;
import com.rentefen.fishseed.ui.bean.ResponseModel;
import com.rentefen.fishseed.ui.bean.Varieties;
import com.rentefen.fishseed.ui.view.window.SupplyAdvanceWindow;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.StringUtils;
import com.rentefen.fishseed.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 商品列表
 */
public class SaleAdvance2Activity extends BaseRxActivity implements View.OnClickListener,
        XRefreshView.XRefreshViewListener {

    private TextView tvTitle, tvAdvance;
    private ImageView imgBack;
    private ListView listProducts;
    private XRefreshView mXrefreshview;

    private FrameLayout flCredit, flDistance, flMarket, flPrice;
    private TextView tvCredit, tvDistance, tvMarket, tvPrice;

    private LinearLayout llDetail;
    private RecyclerView listSec, listThd;

    /**
     * True while the category drop-down (llDetail) is open. Title clicks flip it, and applying a
     * category in loadVarieties or showVarieties sets it back to false.
     */
    private boolean isUp = false;
    private BreedVarietiesSec2Adapter breedVarietiesSecAdapter;
    private BreedVarietiesThd2Adapter breedVarietiesThdAdapter;

    /**
     * Advanced filters, seeded from the launch Bundle. The advanced window's ok and reset
     * callbacks replace them, and a pull-down clears them. loadProductLits sends each one only
     * when it is non-empty.
     */
    private String mainFish, specificationId, startTime, endTime, priceMin, priceMax, area;
    private SupplyAdvanceWindow supplyAdvanceWindow;

    /**
     * Set only by the advanced window callbacks and sent as companyId. It is not read from the
     * launch Bundle, so it starts as null.
     */
    private String sellerId;

    /**
     * Sort state for the four tabs. In every branch of changeTabView, setting one of these two
     * fields clears the other, so at most one sort key is sent.
     */
    private String orderBy, distance;

    private SaleProductAdapter saleProductAdapter;
    /**
     * currentPage is 1-based and each request asks for pageSize (5) items. onLoadMore raises
     * currentPage before requesting, and both callbacks lower it again when a load-more fails, so
     * the same page is asked for on the next attempt.
     */
    private int currentPage = 1, pageSize = 5;
    /**
     * When hasNextPage is false, onLoadMore stops the footer without making a request. needRefresh
     * chooses between replacing and appending in showProductList, and it also decides whether a
     * failed request rolls currentPage back.
     */
    private boolean hasNextPage = true, needRefresh = true;

    /**
     * The category currently applied. fishCatName is the title text, and fishIdsIn is sent as
     * searchIdIn when it is not blank.
     */
    private String fishCatName;
    private String fishIdsIn;

    /**
     * oldFishIdsIn and oldFishName keep the launch category for the whole life of the activity.
     * Closing the picker from the title copies them back over fishIdsIn and fishCatName. keyword
     * comes only from the Bundle, and a pull-down does not clear it.
     */
    private String oldFishIdsIn;
    private String keyword;
    private String oldFishName;


    /**
     * Passes the bundle through unchanged. initView reads the keys mainFish, specificationId,
     * startTime, endTime, priceMin, priceMax, areaId, keyword, fishId and fishCatName from it.
     */
    public static void startActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, SaleAdvance2Activity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int layout() {
        return R.layout.activity_advance2_sale;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        tvAdvance = (TextView) findViewById(R.id.tvAdvance);
        listProducts = (ListView) findViewById(R.id.listProducts);

        flCredit = (FrameLayout) findViewById(R.id.flCredit);
        tvCredit = (TextView) findViewById(R.id.tvCredit);
        flDistance = (FrameLayout) findViewById(R.id.flDistance);
        tvDistance = (TextView) findViewById(R.id.tvDistance);

        flMarket = (FrameLayout) findViewById(R.id.flMarket);
        tvMarket = (TextView) findViewById(R.id.tvMarket);
        flPrice = (FrameLayout) findViewById(R.id.flPrice);
        tvPrice = (TextView) findViewById(R.id.tvPrice);

        mXrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);


        llDetail = (LinearLayout) findViewById(R.id.llDetail);
        listSec = (RecyclerView) findViewById(R.id.listSec);
        listThd = (RecyclerView) findViewById(R.id.listThd);


        imgBack.setOnClickListener(this);
        tvAdvance.setOnClickListener(this);
        // The advanced button keeps its click listener but starts out invisible, so the advanced
        // window branch in onClick runs only after the button is shown.
        tvAdvance.setVisibility(View.INVISIBLE);
        flCredit.setOnClickListener(this);
        tvCredit.setOnClickListener(this);
        flDistance.setOnClickListener(this);
        tvDistance.setOnClickListener(this);
        flMarket.setOnClickListener(this);
        tvMarket.setOnClickListener(this);
        flPrice.setOnClickListener(this);
        tvPrice.setOnClickListener(this);


        // Without extras every filter stays null. TextUtils.isEmpty and StringUtils.isBlank are
        // applied to these fields before use, so the first load still runs, and with fishIdsIn
        // null it sends fishIdsNotIn.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mainFish = bundle.getString("mainFish");
            specificationId = bundle.getString("specificationId");
            startTime = bundle.getString("startTime");
            endTime = bundle.getString("endTime");
            priceMin = bundle.getString("priceMin");
            priceMax = bundle.getString("priceMax");
            area = bundle.getString("areaId");
            keyword = bundle.getString("keyword");
            fishIdsIn = bundle.getString("fishId");
            fishCatName = bundle.getString("fishCatName");

            // The same two keys are read a second time into the old* fields. Changing fishIdsIn or
            // fishCatName in the picker therefore leaves the launch values available for
            // restoring.
            oldFishIdsIn = bundle.getString("fishId");
            oldFishName = bundle.getString("fishCatName");

        }

        tvTitle.setText(fishCatName);
        // The arrow starts pointing down because isUp starts false and the drop-down is closed.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);

        showFingerlingsInfo();

        initRefreshView();

        // First request: needRefresh is true and currentPage is 1, so the result replaces the
        // (empty) list.
        loadProductLits();

    }

    private void showFingerlingsInfo() {
        // Toggles the picker. Closing it discards any pending choice, restores the launch category
        // and reloads page 1. Opening it fetches the second-level categories for the launch id.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUp) {
                    isUp = false;
                    fishIdsIn = oldFishIdsIn;
                    fishCatName = oldFishName;
                    updateTitle(isUp);
                    needRefresh = true;
                    currentPage = 1;
                    hasNextPage = true;
                    loadProductLits();
                } else {
                    isUp = true;
                    updateTitle(isUp);
                    // With no launch id, the fixed id "444" is requested instead.
                    if (!StringUtils.isBlank(oldFishIdsIn)) {
                        loadCategories(oldFishIdsIn);
                    } else {
                        loadCategories("444");
                    }
                }
            }
        });
    }

    private void loadCategories(String id) {
        // On an HTTP success whose body passes JSONParserUtil.isSuccess, the body is parsed as
        // Categories and non-null content goes to showCategories. Parse exceptions, including a
        // missing data object, are caught and only logged, and so are business error codes and
        // HTTP error codes. Only a network failure shows a toast.
        StringModel.getInstance().categories(id)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            String responseData = response.body();
                            if (JSONParserUtil.isSuccess(responseData)) {
                                try {
                                    Categories categories = new Gson().fromJson(response.body(), Categories.class);
                                    if (categories.getData().getContent() != null) {
                                        showCategories(categories.getData().getContent());
                                    }
                                } catch (Exception e) {
                                    Log.e(getClass().getSimpleName(), "鱼种列表解析异常：" + e.getMessage());
                                }
                            } else {
                                // A body that is not a success is parsed as ErrorCommon purely so
                                // its code and message can be logged.
                                ErrorCommon errorCommon = new Gson().fromJson(response.body(), ErrorCommon.class);
                                if (errorCommon != null) {
                                    Log.e(getClass().getSimpleName(), "鱼种列表响应码：" + errorCommon.getCode() + "--" + errorCommon.getMsg());
                                }
                            }
                        } else {
                            Log.e(getClass().getSimpleName(), "鱼种列表响应码：" + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        ToastUtil.showLongToast("鱼种列表错误信息：" + t.getMessage());
                    }
                });
    }

    private void showCategories(List<Categories.DataBean.ContentBean> content) {
        // The adapter, layout manager and selection listener are set up only on the first result.
        // Later results call refresh, so the listener is installed once.
        if (breedVarietiesSecAdapter == null) {
            breedVarietiesSecAdapter = new BreedVarietiesSec2Adapter(this, content);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            listSec.setHasFixedSize(true);
            listSec.setItemAnimator(new DefaultItemAnimator());
            listSec.setLayoutManager(linearLayoutManager);
            listSec.setAdapter(breedVarietiesSecAdapter);
            breedVarietiesSecAdapter.setOnVarietiesSelect(new BreedVarietiesSec2Adapter.OnVarietiesSelect() {
                @Override
                public void onSelect(RegisterBuyer.MainFishesBean fishesBean) {
                    loadVarieties(fishesBean);
                }
            });
        } else {
            breedVarietiesSecAdapter.refresh(content);
        }
    }

    private void loadVarieties(final RegisterBuyer.MainFishesBean fishesBean) {
        // The third-level list is cleared before the request so it does not show varieties of the
        // previous second-level pick while the new ones load.
        if (breedVarietiesThdAdapter != null) {
            breedVarietiesThdAdapter.clear();
        }

        // Looks up varieties under the picked type. If there are any, they are listed for a
        // further choice. If there are none, the second-level pick itself becomes the category and
        // page 1 reloads. Unlike loadCategories, every failure here shows a toast.
        StringModel.getInstance().varieties(fishesBean.getFishTypeId())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            String responseData = response.body();
                            if (JSONParserUtil.isSuccess(responseData)) {
                                try {
                                    Varieties varieties = new Gson().fromJson(response.body(), Varieties.class);
                                    if (varieties.getData().getContent() != null && varieties.getData().getContent().size() > 0) {
                                        showVarieties(varieties.getData().getContent());
                                    } else {
                                        // Here the applied id is getFishTypeId, whereas a
                                        // third-level pick in showVarieties applies
                                        // getDetailTypeId.
                                        fishCatName = fishesBean.getDetailTypeName();
                                        fishIdsIn = fishesBean.getFishTypeId();
                                        isUp = false;
                                        // Message 0 makes mHandler call updateTitle(false), which
                                        // shows the new name, hides the drop-down and turns the
                                        // arrow down.
                                        mHandler.sendEmptyMessage(0);
                                        needRefresh = true;
                                        currentPage = 1;
                                        hasNextPage = true;
                                        loadProductLits();
                                    }
                                } catch (Exception e) {
                                    ToastUtil.showLongToast("鱼种列表解析异常：" + e.getMessage());
                                }
                            } else {
                                ErrorCommon errorCommon = new Gson().fromJson(response.body(), ErrorCommon.class);
                                if (errorCommon != null) {
                                    ToastUtil.showLongToast("鱼种列表响应码：" + errorCommon.getCode() + "--" + errorCommon.getMsg());
                                }
                            }
                        } else {
                            ToastUtil.showLongToast("鱼种列表响应码：" + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        ToastUtil.showLongToast("鱼种列表错误信息：" + t.getMessage());
                    }
                });
    }

    /**
     * Handles only what == 0, which updates the title as closed. The variety callbacks close the
     * picker through this message rather than by calling updateTitle directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                updateTitle(false);
            }
        }
    };

    /**
     * The parameter shadows the isUp field, so the caller decides the state shown. The text is
     * always taken from fishCatName, and the flag shows or hides llDetail and picks the up or down
     * arrow.
     */
    private void updateTitle(boolean isUp) {
        tvTitle.setText(fishCatName);
        if (isUp) {
            llDetail.setVisibility(View.VISIBLE);
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_up, 0);
        } else {
            llDetail.setVisibility(View.GONE);
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
        }
    }

    private void showVarieties(List<Varieties.DataBean.ContentBean> content) {
        // Set up once, just like the second-level list. Picking a variety applies its detail type
        // id and name, closes the picker through mHandler, and reloads page 1 as a fresh list.
        if (breedVarietiesThdAdapter == null) {
            breedVarietiesThdAdapter = new BreedVarietiesThd2Adapter(this, content);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            listThd.setHasFixedSize(true);
            listThd.setItemAnimator(new DefaultItemAnimator());
            listThd.setLayoutManager(linearLayoutManager);
            listThd.setAdapter(breedVarietiesThdAdapter);
            breedVarietiesThdAdapter.setOnVarietiesSelect(new BreedVarietiesThd2Adapter.OnVarietiesSelect() {
                @Override
                public void onSelect(RegisterBuyer.MainFishesBean fishesBean) {
                    Log.e("dev", "fishId:" + fishesBean.getFishTypeId());
                    fishCatName = fishesBean.getDetailTypeName();
                    fishIdsIn = fishesBean.getDetailTypeId();
                    Log.e("dev", "fishIdsIn:" + fishIdsIn);
                    isUp = false;
                    mHandler.sendEmptyMessage(0);
                    needRefresh = true;
                    currentPage = 1;
                    hasNextPage = true;
                    loadProductLits();
                }
            });
        } else {
            breedVarietiesThdAdapter.refresh(content);
        }
    }

    private void initRefreshView() {
        // Load-more is on and fires automatically, so scrolling to the end calls onLoadMore. The
        // empty-view layout registered here is turned on and off by showProductList.
        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(50);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);

        mXrefreshview.setEmptyView(R.layout.view_empty);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvAdvance:
                // The window is built once, on first use. Its callbacks write straight into this
                // activity's filter fields.
                if (supplyAdvanceWindow == null) {
                    supplyAdvanceWindow = new SupplyAdvanceWindow(this);
                    supplyAdvanceWindow.setSupplyAdvanceWindowAction(new SupplyAdvanceWindow.SupplyAdvanceWindowAction() {
                        @Override
                        public void ok(String mainFish, String specificationId, String startTime, String endTime, String priceMin, String priceMax, String areaId, String companyId) {
                            SaleAdvance2Activity.this.mainFish = mainFish;
                            SaleAdvance2Activity.this.specificationId = specificationId;
                            SaleAdvance2Activity.this.startTime = startTime;
                            SaleAdvance2Activity.this.endTime = endTime;
                            SaleAdvance2Activity.this.priceMin = priceMin;
                            SaleAdvance2Activity.this.priceMax = priceMax;
                            SaleAdvance2Activity.this.area = areaId;
                            SaleAdvance2Activity.this.sellerId = companyId;

                            needRefresh = true;
                            currentPage = 1;
                            hasNextPage = true;

                            loadProductLits();
                        }

                        @Override
                        public void reset() {
                            SaleAdvance2Activity.this.mainFish = "";
                            SaleAdvance2Activity.this.specificationId = "";
                            SaleAdvance2Activity.this.startTime = "";
                            SaleAdvance2Activity.this.endTime = "";
                            SaleAdvance2Activity.this.priceMin = "";
                            SaleAdvance2Activity.this.priceMax = "";
                            SaleAdvance2Activity.this.area = "";
                            SaleAdvance2Activity.this.sellerId = "";

                            needRefresh = true;
                            currentPage = 1;
                            hasNextPage = true;
                        }
                    });
                }

                // The same button both opens and closes the window.
                if (supplyAdvanceWindow.isShowing()) {
                    supplyAdvanceWindow.dismiss();
                } else {
                    supplyAdvanceWindow.showAtLocation(tvAdvance);
                }
                break;

            case R.id.flCredit:
            case R.id.tvCredit:
                changeTabView(0);
                break;
            case R.id.flDistance:
            case R.id.tvDistance:
                changeTabView(1);
                break;
            case R.id.flMarket:
            case R.id.tvMarket:
                changeTabView(2);
                break;

            case R.id.flPrice:
            case R.id.tvPrice:
                changeTabView(3);
                break;
        }
    }

    /**
     * Toggles the sort order of the selected tab (0 credit, 1 distance, 2 market, 3 price)
     * and reloads the first page.
     */
    private void changeTabView(int tab) {
        switch (tab) {
            case 0:
                // Credit tab: an empty orderBy becomes "5" with a down arrow, "5" becomes "4" with
                // an up arrow, and "4" becomes "5" again. Any other value, left by another tab,
                // also becomes "5". For example, tapping credit after price has set "0" gives "5".
                if (TextUtils.isEmpty(orderBy)) {
                    orderBy = "5";
                    distance = "";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    if (TextUtils.equals("5", orderBy)) {
                        orderBy = "4";
                        distance = "";
                        tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_up, 0);
                        tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else if (TextUtils.equals("4", orderBy)) {
                        orderBy = "5";
                        distance = "";
                        tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                        tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        orderBy = "5";
                        distance = "";
                        tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                        tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
                break;
            case 1:
                // The distance tab uses its own field with "true" and "false" rather than an
                // orderBy code. The first tap sets "true", later taps alternate, and orderBy is
                // cleared each time.
                if (TextUtils.isEmpty(distance)) {
                    distance = "true";
                    orderBy = "";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    if (TextUtils.equals("true", distance)) {
                        distance = "false";
                        orderBy = "";
                        tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_up, 0);
                        tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else if (TextUtils.equals("false", distance)) {
                        distance = "true";
                        orderBy = "";
                        tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                        tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {

                        distance = "true";
                        orderBy = "";
                        tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                        tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
                break;
            case 2:
                // Market tab: empty or foreign values become "2", then taps alternate between "2"
                // and "3". After the distance tab, orderBy is empty, so the first branch applies.
                if (TextUtils.isEmpty(orderBy)) {
                    orderBy = "2";
                    distance = "";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    if (TextUtils.equals("2", orderBy)) {
                        orderBy = "3";
                        distance = "";
                        tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_up, 0);
                        tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else if (TextUtils.equals("3", orderBy)) {
                        orderBy = "2";
                        distance = "";
                        tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                        tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        orderBy = "2";
                        distance = "";
                        tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                        tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
                break;
            case 3:
                // Price tab: empty or foreign values become "0", then taps alternate between "0"
                // and "1".
                if (TextUtils.isEmpty(orderBy)) {
                    orderBy = "0";
                    distance = "";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                } else {
                    if (TextUtils.equals("0", orderBy)) {
                        orderBy = "1";
                        distance = "";
                        tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_up, 0);
                    } else if (TextUtils.equals("1", orderBy)) {
                        orderBy = "0";
                        distance = "";
                        tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    } else {
                        orderBy = "0";
                        distance = "";
                        tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    }
                }
                break;
        }
        // Each tab tap restarts at page 1 and replaces the list, even when the tap only reverses
        // the current order.
        needRefresh = true;
        currentPage = 1;
        hasNextPage = true;


        loadProductLits();
    }

    private void loadProductLits() {
        // Sends each non-empty filter under its query name: mainFish as varietyIds, area as
        // areaId, sellerId as companyId, and the times as publishStartTime and publishEndTime.
        // pageNo and pageSize are always sent. For example, on the second load-more, pageNo is "3"
        // and pageSize is "5".
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(orderBy)) {
            map.put("orderBy", orderBy);
        }
        if (!TextUtils.isEmpty(mainFish)){
            map.put("varietyIds", mainFish);
        }
        if (!TextUtils.isEmpty(specificationId)){
            map.put("specificationId", specificationId);
        }
        if (!TextUtils.isEmpty(priceMin)){
            map.put("priceMin", priceMin);
        }
        if (!TextUtils.isEmpty(priceMax)){
            map.put("priceMax", priceMax);
        }
        if (!TextUtils.isEmpty(area)){
            map.put("areaId", area);
        }
        if (!TextUtils.isEmpty(distance)){
            map.put("distance", distance);
        }
        if (!TextUtils.isEmpty(sellerId)){
            map.put("companyId", sellerId);
        }

        if (!TextUtils.isEmpty(startTime)){
            map.put("publishStartTime", startTime);
        }
        if (!TextUtils.isEmpty(endTime)){
            map.put("publishEndTime", endTime);
        }
        if (!TextUtils.isEmpty(keyword)){
            map.put("keyword", keyword);
        }

        map.put("pageNo", String.valueOf(currentPage));
        map.put("pageSize", String.valueOf(pageSize));

        // With no fish selection the query sends fishIdsNotIn (the fish, shrimp and crab ids,
        // comma-joined). With a selection it sends searchIdIn with that id instead.
        if (StringUtils.isBlank(fishIdsIn)){
            map.put("fishIdsNotIn", "111,222,333");

        }else {
            Log.e("dev", "fishId:"+fishIdsIn);
            map.put("searchIdIn", fishIdsIn);
        }



        // A dialog is shown for each request. Both callbacks dismiss it and stop the header and
        // footer animations, so the refresh view never stays in its loading state.
        progressDialog.show();
        StringModel.getInstance().productList3(map)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.e("dev", "saleAdvance2:"+response.body());
                        progressDialog.dismiss();
                        mXrefreshview.stopRefresh();
                        mXrefreshview.stopLoadMore();
                        // A null or empty body, a failed isSuccess check, and a code other than
                        // "200" all fall through to the rollback at the end of the method.
                        String responseString = response.body();
                        if (!TextUtils.isEmpty(responseString)) {
                            boolean isSuccess = JSONParserUtil.isSuccess(responseString, SaleAdvance2Activity.this);
                            if (isSuccess) {
                                Type type = new TypeToken<ResponseModel<MouldResources>>() {
                                }.getType();
                                ResponseModel<MouldResources> responseModel = new Gson().fromJson(responseString, type);
                                if (responseModel != null && "200".equals(responseModel.getCode())) {
                                    // page and totalPages are compared as text: page "3" of
                                    // totalPages "3" sets hasNextPage false. Only a filter change
                                    // or a pull-down sets it back to true.
                                    if (TextUtils.equals(responseModel.getData().getPage(), responseModel.getData().getTotalPages())) {
                                        hasNextPage = false;
                                    }
                                    showProductList(responseModel.getData().getContent());
                                    // Returning here skips the rollback, so a good page keeps the
                                    // currentPage that onLoadMore advanced.
                                    return;
                                }
                            }
                        }
                        // Only a failed load-more rolls back. If page 3 fails, currentPage returns
                        // to 2 and the next load-more asks for page 3 again. A failed refresh
                        // stays on page 1.
                        if (!needRefresh && currentPage > 1) {
                            currentPage--;
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progressDialog.dismiss();
                        mXrefreshview.stopRefresh();
                        mXrefreshview.stopLoadMore();
                        if (!needRefresh && currentPage > 1) {
                            currentPage--;
                        }
                    }
                });
    }

    private void showProductList(List<MouldResources.ContentBean> content) {
        // An empty appended page shows the empty view only when nothing is listed yet.
        if (content == null || content.isEmpty()) {
            mXrefreshview.enableEmptyView(needRefresh || listProducts.getCount() == 0);
        } else {
            mXrefreshview.enableEmptyView(false);
        }

        // The adapter and its click listener are created with the first result, so listProducts
        // has no adapter until the first response arrives.
        if (saleProductAdapter == null) {
            saleProductAdapter = new SaleProductAdapter(this, 1);
            listProducts.setAdapter(saleProductAdapter);
            listProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MouldResources.ContentBean bean = (MouldResources.ContentBean) saleProductAdapter.getItem(position);
                    // A tap opens the detail screen with the resourceId of the tapped item.
                    GoodsDetailActivity.startActivity(SaleAdvance2Activity.this, bean.getResourceId());
                }
            });
        }

        // needRefresh is true after any reset and false after onLoadMore. It stays false until the
        // next reset, so later pages keep appending.
        if (needRefresh) {
            saleProductAdapter.refresh(content);
        } else {
            saleProductAdapter.append(content);
        }
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Only a pull-down resets. It clears the advanced filters, orderBy, distance and the tab arrows, and
        // keeps the keyword and fish selection.
        if (isPullDown) {
            tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            mainFish = "";
            specificationId = "";
            startTime = "";
            endTime = "";
            priceMin = "";
            priceMax = "";
            area = "";
            sellerId = "";
            orderBy = "";
            distance = "";

            // Paging restarts so the reload replaces the list instead of appending to it.
            needRefresh = true;
            currentPage = 1;
            hasNextPage = true;

            loadProductLits();
            // The window may never have been created, because it is built only on the first tap on
            // the advanced button.
            if (supplyAdvanceWindow != null) {
                supplyAdvanceWindow.reset();
            }
        }
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        needRefresh = false;
        if (hasNextPage) {
            currentPage++;
            loadProductLits();
        } else {
            mXrefreshview.stopLoadMore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10001 is forwarded only when the advanced window exists. Other codes are
        // left to the base class.
        if (requestCode == 10001 && supplyAdvanceWindow != null) {
            supplyAdvanceWindow.onActivityResult(requestCode, resultCode, data);
        }
    }
}
