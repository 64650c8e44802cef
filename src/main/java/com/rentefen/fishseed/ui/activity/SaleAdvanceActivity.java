/*
 * Shows a paged list of sale products loaded from the server, filtered by values passed in the
 * launching Intent, by four sort tabs and by an optional filter popup. initView reads the extras,
 * sets up the pull-to-refresh view and requests page 1. Tab clicks go through changeTabView, which
 * sets either orderBy or distance, clears the other and reloads page 1. loadProductLits turns
 * every non-empty filter into a query parameter and sends the request, and its callback either
 * replaces or appends the adapter's rows. The fields currentPage, hasNextPage and needRefresh are
 * shared by every load path: refresh paths set them to 1, true and true, while onLoadMore clears
 * needRefresh and advances the page.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.adapter.SaleProductAdapter;
import com.rentefen.fishseed.ui.bean.MouldResources;
import com.rentefen.fishseed.ui.bean.ResponseModel;
import com.rentefen.fishseed.ui.view.window.SupplyAdvanceWindow;
import com.rentefen.fishseed.util.JSONParserUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that acts as the XRefreshView listener and as the click listener for the back button,
 * the filter button and all four sort tabs, so a single onClick switch routes every tap.
 */
public class SaleAdvanceActivity extends BaseRxActivity implements View.OnClickListener,XRefreshView.XRefreshViewListener {

    private ImageView imgBack;
    private TextView tvAdvance;
    private ListView listProducts;
    private FrameLayout flCredit;
    private TextView tvCredit;
    private FrameLayout flDistance;
    private TextView tvDistance;
    private FrameLayout flMarket;
    private TextView tvMarket;
    private FrameLayout flPrice;
    private TextView tvPrice;
    /**
     * Created on the first tap of the filter button and reused afterwards, so the popup keeps its
     * selections between openings; it stays null until then, which is why later code checks it
     * before use.
     */
    private SupplyAdvanceWindow supplyAdvanceWindow;
    /**
     * Wraps the product list; its refresh and load-more callbacks drive paging, and it shows the
     * empty view chosen in showProductList.
     */
    private XRefreshView mXrefreshview;

    //订单排列(5信用 0价格排序 1价格排序 2市场价格排序 3市场价格排序 4信用排序（升序）)
    private String orderBy;
    /**
     * Page number sent as pageNo; 1-based, reset to 1 by every full refresh, raised by onLoadMore
     * and stepped back by restoreLoadMorePage when a load-more fails.
     */
    private int currentPage = 1;
    /**
     * Rows per request; it never changes, so page 3 means rows 11 to 15.
     */
    private int pageSize = 5;
    /**
     * Cleared once a response reports its page as the last one; onLoadMore then stops the footer
     * instead of sending a request.
     */
    private boolean hasNextPage = true;
    /**
     * True when the next response must replace the list and false when it must be appended; only
     * onLoadMore sets it to false.
     */
    private boolean needRefresh = true;
    /**
     * Read only from the extras and never cleared here, so the search keyword stays in effect
     * across pull-down refreshes.
     */
    private String keyword;

    private SaleProductAdapter saleProductAdapter;

    /**
     * Filter values start as null; loadProductLits uses TextUtils.isEmpty, so null and "" both
     * mean the parameter is left out.
     */
    private String mainFish;
    private String specificationId;
    private String startTime;
    private String endTime;
    private String priceMin;
    private String priceMax;
    private String area;
    /**
     * Not read from the extras; only the popup's ok callback sets it, and it is sent as companyId.
     */
    private String sellerId;
    /**
     * Distance sort direction, "true" or "false"; changeTabView keeps it and orderBy from both
     * being non-empty at once.
     */
    private String distance;


    /**
     * The bundle is copied into the Intent; initView reads the keys mainFish, specificationId,
     * startTime, endTime, priceMin, priceMax, areaId and keyword from it.
     */
    public static void startActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, SaleAdvanceActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Supplies the content layout resource for this screen to the base activity.
     */
    @Override
    public int layout() {
        return R.layout.activity_sale_pre;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        TextView tvTitle=(TextView) findViewById(R.id.tv_title);
        tvTitle.setText("高级筛选");

        imgBack=(ImageView) findViewById(R.id.imgBack);
        tvAdvance=(TextView) findViewById(R.id.tvAdvance);
        listProducts=(ListView) findViewById(R.id.listProducts);

        flCredit=(FrameLayout) findViewById(R.id.flCredit);
        tvCredit=(TextView) findViewById(R.id.tvCredit);
        flDistance=(FrameLayout) findViewById(R.id.flDistance);
        tvDistance=(TextView) findViewById(R.id.tvDistance);
        flMarket=(FrameLayout) findViewById(R.id.flMarket);
        tvMarket=(TextView) findViewById(R.id.tvMarket);
        flPrice=(FrameLayout) findViewById(R.id.flPrice);
        tvPrice=(TextView) findViewById(R.id.tvPrice);
        mXrefreshview=(XRefreshView) findViewById(R.id.xrefreshview);
        imgBack.setOnClickListener(this);
        tvAdvance.setOnClickListener(this);

        // INVISIBLE hides the filter button but keeps its space in the title bar layout.
        tvAdvance.setVisibility(View.INVISIBLE);

        // Each tab registers both its frame and its label, so a tap on either one reaches the same
        // case in onClick.
        flCredit.setOnClickListener(this);
        tvCredit.setOnClickListener(this);
        flDistance.setOnClickListener(this);
        tvDistance.setOnClickListener(this);
        flMarket.setOnClickListener(this);
        tvMarket.setOnClickListener(this);
        flPrice.setOnClickListener(this);
        tvPrice.setOnClickListener(this);

        // With no extras, every filter stays null and the first request carries only the paging
        // parameters.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mainFish = extras.getString("mainFish");
            specificationId = extras.getString("specificationId");
            startTime = extras.getString("startTime");
            endTime = extras.getString("endTime");
            priceMin = extras.getString("priceMin");
            priceMax = extras.getString("priceMax");
            area = extras.getString("areaId");
            keyword = extras.getString("keyword");
        }
        // The refresh view is configured before the first load, so the stopRefresh and
        // stopLoadMore calls in the callback act on a view whose listener is already set.
        initRefreshView();
        loadProductLits();
    }

    /**
     * Sets this activity as the listener, enables pull-up loading and automatic load-more, hides
     * the footer when loading completes, and registers the layout used when enableEmptyView(true)
     * is called.
     */
    private void initRefreshView() {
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
        // Routes taps by view id; the two ids of each tab share a case and call changeTabView with
        // that tab's index.
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;

            case R.id.tvAdvance://高级筛选
                // The popup and its callbacks are built only once; ok copies all eight values into
                // the fields, while reset clears them and resets paging without sending a request.
                if (supplyAdvanceWindow == null) {
                    supplyAdvanceWindow = new SupplyAdvanceWindow(this);
                    supplyAdvanceWindow.setSupplyAdvanceWindowAction(new SupplyAdvanceWindow.SupplyAdvanceWindowAction() {
                        @Override
                        public void ok(String mainFish, String specificationId, String startTime,
                                       String endTime, String priceMin, String priceMax, String area,
                                       String sellerId) {
                            SaleAdvanceActivity.this.mainFish = mainFish;
                            SaleAdvanceActivity.this.specificationId = specificationId;
                            SaleAdvanceActivity.this.startTime = startTime;
                            SaleAdvanceActivity.this.endTime = endTime;
                            SaleAdvanceActivity.this.priceMin = priceMin;
                            SaleAdvanceActivity.this.priceMax = priceMax;
                            SaleAdvanceActivity.this.area = area;
                            SaleAdvanceActivity.this.sellerId = sellerId;

                            // A new filter set must replace the list from page 1, so paging is
                            // reset before the reload.
                            needRefresh = true;
                            currentPage = 1;
                            hasNextPage = true;
                            loadProductLits();
                        }

                        @Override
                        public void reset() {
                            SaleAdvanceActivity.this.mainFish = "";
                            SaleAdvanceActivity.this.specificationId = "";
                            SaleAdvanceActivity.this.startTime = "";
                            SaleAdvanceActivity.this.endTime = "";
                            SaleAdvanceActivity.this.priceMin = "";
                            SaleAdvanceActivity.this.priceMax = "";
                            SaleAdvanceActivity.this.area = "";
                            SaleAdvanceActivity.this.sellerId = "";
                            needRefresh = true;
                            currentPage = 1;
                            hasNextPage = true;
                        }
                    });
                }
                // The same button toggles the popup: a second tap closes it when it is already
                // open.
                if (supplyAdvanceWindow.isShowing()) {
                    supplyAdvanceWindow.dismiss();
                } else {
                    supplyAdvanceWindow.showAtLocation(tvAdvance);
                }
                break;


            case R.id.flCredit://最高信用
            case R.id.tvCredit:
                changeTabView(0);
                break;

            case R.id.flDistance://离我最近
            case R.id.tvDistance:
                changeTabView(1);
                break;

            case R.id.flMarket://参考价格
            case R.id.tvMarket:
                changeTabView(2);
                break;

            case R.id.flPrice://销售价格
            case R.id.tvPrice:
                changeTabView(3);
                break;
        }
    }

    /**
     * 改变筛选条件
     *
     * @param index 筛选条件  0-信用 1-离我最近 2-参考价格 3-销售价格
     */
    private void changeTabView(int index) {
        // Each tab cycles between two codes, starting from a fixed first code and showing a down
        // arrow for it and an up arrow for the other. Coming from another tab's code falls to the
        // else branch, which acts like a first tap. Example: tapping price twice gives "" to "0"
        // to "1"; tapping market next finds "1", which is neither "2" nor "3", and sets "2" with a
        // down arrow.
        switch (index) {
            case 0://信用
                // Credit cycles between "5" with a down arrow and "4" with an up arrow, clearing
                // distance so only one sort is sent.
                if (TextUtils.isEmpty(orderBy)) {
                    orderBy = "5";
                    distance="";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (TextUtils.equals("5", orderBy)) {
                    orderBy = "4";
                    distance="";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_up, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (TextUtils.equals("4", orderBy)) {
                    orderBy = "5";
                    distance="";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    orderBy = "5";
                    distance="";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                break;

            case 1://距离排序
                // Distance has its own field: empty or "false" become "true" with a down arrow,
                // and "true" becomes "false" with an up arrow; orderBy is cleared so the two sorts
                // never combine.
                if (TextUtils.isEmpty(distance)) {
                    distance = "true";
                    orderBy="";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (TextUtils.equals("true", distance)) {
                    distance = "false";
                    orderBy="";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_up, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (TextUtils.equals("false", distance)) {
                    distance = "true";
                    orderBy="";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    distance = "true";
                    orderBy="";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                break;


            case 2://市场参考价
                // Reference price cycles between "2" with a down arrow and "3" with an up arrow.
                if (TextUtils.isEmpty(orderBy)) {
                    orderBy = "2";
                    distance="";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (TextUtils.equals("2", orderBy)) {
                    orderBy = "3";
                    distance="";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_up, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (TextUtils.equals("3", orderBy)) {
                    orderBy = "2";
                    distance="";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    orderBy = "2";
                    distance="";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                break;

            case 3://销售价
                // Sale price cycles between "0" with a down arrow and "1" with an up arrow.
                if (TextUtils.isEmpty(orderBy)) {
                    orderBy = "0";
                    distance="";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                } else if (TextUtils.equals("0", orderBy)) {
                    orderBy = "1";
                    distance="";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_up, 0);
                } else if (TextUtils.equals("1", orderBy)) {
                    orderBy = "0";
                    distance="";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                } else {
                    orderBy = "0";
                    distance="";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                }
                break;
        }

        // Every tab change restarts paging so the new order replaces the list instead of appending
        // to it.
        needRefresh = true;
        currentPage = 1;
        hasNextPage = true;
        loadProductLits();
    }


    /**
     * Builds the query map and sends it. Several fields are renamed on the way: mainFish becomes
     * varietyIds, area becomes areaId, sellerId becomes companyId, startTime becomes
     * publishStartTime and endTime becomes publishEndTime.
     */
    private void loadProductLits() {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(orderBy)) {
            map.put("orderBy", orderBy);
        }

        if (!TextUtils.isEmpty(mainFish)) {
            map.put("varietyIds", mainFish);
        }

        if (!TextUtils.isEmpty(specificationId)) {
            map.put("specificationId", specificationId);
        }

        if (!TextUtils.isEmpty(priceMin)) {
            map.put("priceMin", priceMin);
        }

        if (!TextUtils.isEmpty(priceMax)) {
            map.put("priceMax", priceMax);
        }

        if (!TextUtils.isEmpty(area)) {
            map.put("areaId", area);
        }
        if (!TextUtils.isEmpty(distance)) {
            map.put("distance", distance);
        }
        if (!TextUtils.isEmpty(sellerId)) {
            map.put("companyId", sellerId);
        }
        if (!TextUtils.isEmpty(startTime)) {
            map.put("publishStartTime", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            map.put("publishEndTime", endTime);
        }
        if (!TextUtils.isEmpty(keyword)) {
            map.put("keyword", keyword);
        }

        // Paging is always sent, e.g. after two load-mores pageNo is "3" and pageSize is "5".
        map.put("pageNo", String.valueOf(currentPage));
        map.put("pageSize", String.valueOf(pageSize));

        // The dialog is shown before the request, and both callback paths dismiss it.
        progressDialog.show();
        StringModel.getInstance().productList2(map).enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                // Both animations are stopped because the request may have come from a pull-down
                // or from load-more.
                mXrefreshview.stopRefresh();
                mXrefreshview.stopLoadMore();

                String responseJson = response.body();
                // An empty body, or one the shared success check rejects, leaves the list
                // unchanged and undoes a load-more's page step.
                if (TextUtils.isEmpty(responseJson)) {
                    restoreLoadMorePage();
                    return;
                }
                if (!JSONParserUtil.isSuccess(responseJson, SaleAdvanceActivity.this)) {
                    restoreLoadMorePage();
                    return;
                }

                // Parses the body as a ResponseModel of MouldResources; Gson needs the TypeToken
                // to keep the generic type.
                Type type = new TypeToken<ResponseModel<MouldResources>>() {
                }.getType();
                ResponseModel<MouldResources> mouldResourcesResponseModel = new Gson().fromJson(responseJson, type);
                // Only code "200" counts. The page is last when its page string equals totalPages,
                // e.g. page "3" of "3" clears hasNextPage so the next onLoadMore only stops the
                // footer.
                if (mouldResourcesResponseModel != null && "200".equals(mouldResourcesResponseModel.getCode())) {
                    if (TextUtils.equals(mouldResourcesResponseModel.getData().getPage(),
                            mouldResourcesResponseModel.getData().getTotalPages())) {
                        hasNextPage = false;
                    }

                    showProductList(mouldResourcesResponseModel.getData().getContent());
                } else {
                    restoreLoadMorePage();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // A failed request shows nothing new, steps back a load-more page and stops both
                // animations.
                progressDialog.dismiss();
                restoreLoadMorePage();

                mXrefreshview.stopRefresh();
                mXrefreshview.stopLoadMore();
            }
        });
    }


    // A load-more request that did not deliver its page steps back so the same page is asked for again.
    private void restoreLoadMorePage() {
        // Refreshes keep page 1. For a load-more, page 3 failing sets currentPage back to 2, so
        // the next onLoadMore asks for page 3 again.
        if (!needRefresh && currentPage > 1) {
            currentPage--;
        }
    }

    /**
     * Chooses the empty view, creates the adapter on first use, then replaces or appends rows
     * according to needRefresh.
     */
    private void showProductList(List<MouldResources.ContentBean> contentBeanList) {
        // An empty appended page shows the empty view only when nothing is listed yet.
        if (contentBeanList == null || contentBeanList.isEmpty()) {
            // A refresh that returns nothing, or a load-more while the list is still empty, shows
            // the empty layout; a load-more that returns nothing after earlier rows keeps those
            // rows visible.
            mXrefreshview.enableEmptyView(needRefresh || listProducts.getCount() == 0);
        } else {
            mXrefreshview.enableEmptyView(false);
        }

        // The adapter and the item click listener are created once, on the first response, and
        // reused for later pages.
        if (saleProductAdapter == null) {
            saleProductAdapter = new SaleProductAdapter(this, 1);
            listProducts.setAdapter(saleProductAdapter);
            listProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped row's resourceId is passed to the detail screen.
                    GoodsDetailActivity.startActivity(SaleAdvanceActivity.this,
                            ((MouldResources.ContentBean)saleProductAdapter.getItem(position)).getResourceId());
                }
            });
        }

        // needRefresh decides whether the new page replaces the rows or is appended after them.
        if (needRefresh) {
            saleProductAdapter.refresh(contentBeanList);
        } else {
            saleProductAdapter.append(contentBeanList);
        }
    }


    /**
     * Left empty; pull-down handling is in onRefresh(boolean).
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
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
            needRefresh = true;
            currentPage = 1;
            hasNextPage = true;
            loadProductLits();

            // The popup, if it exists, is reset after the reload starts so its controls match the
            // cleared fields.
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
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && supplyAdvanceWindow != null) {//请求码
            supplyAdvanceWindow.onActivityResult(requestCode, resultCode, data);
        }
    }

}
