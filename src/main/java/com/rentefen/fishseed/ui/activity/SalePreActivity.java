/*
 * Shows a paged list of presale products (productType "0") and lets the user narrow it with a
 * filter popup and four sort tabs. The filter popup callbacks, the tab handler `changeTabView` and
 * pull-down refresh all write the shared query fields, reset paging to page 1 and call
 * `loadProductLits`. `loadProductLits` sends only the non-empty fields to
 * `StringModel.productList2`, parses the JSON reply with Gson and passes the rows to
 * `showProductList`. That method either replaces the adapter contents or appends to them,
 * depending on `needRefresh`. Load-more raises `currentPage` before the request, and a failed
 * load-more lowers it again.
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
 * 供货-预售
 */

public class SalePreActivity extends BaseRxActivity implements View.OnClickListener, XRefreshView.XRefreshViewListener {

    private ImageView imgBack;
    private ListView listProducts;
    /**
     * Each sort tab has a frame and a text view, and both are clickable so a tap anywhere on the
     * tab reaches `onClick`; the text view also carries the arrow icon for the current sort
     * direction.
     */
    private TextView tvAdvance, tvCredit, tvDistance, tvMarket, tvPrice;
    private FrameLayout flCredit, flDistance, flMarket, flPrice;
    private XRefreshView mXrefreshview;

    /**
     * Created on the first tap of `tvAdvance` and kept for the rest of the activity, so its inputs
     * survive being hidden and shown again; it may stay null until that first tap.
     */
    private SupplyAdvanceWindow supplyAdvanceWindow;
    private SaleProductAdapter saleProductAdapter;

    public static void startActivity(Activity context) {
        context.startActivity(new Intent(context, SalePreActivity.class));
    }

    @Override
    public int layout() {
        return R.layout.activity_sale_pre;
    }

    /**
     * Binds the views and routes every click to `onClick`, then configures the refresh view and
     * requests page 1. At that point every filter field is still null; `TextUtils.isEmpty` treats
     * null as empty, so the first request carries only productType, pageNo=1 and pageSize=5.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        imgBack = findViewById(R.id.imgBack);
        tvAdvance = findViewById(R.id.tvAdvance);
        listProducts = findViewById(R.id.listProducts);

        flCredit = findViewById(R.id.flCredit);
        tvCredit = findViewById(R.id.tvCredit);
        flDistance = findViewById(R.id.flDistance);
        tvDistance = findViewById(R.id.tvDistance);
        flMarket = findViewById(R.id.flMarket);
        tvMarket = findViewById(R.id.tvMarket);
        flPrice = findViewById(R.id.flPrice);
        tvPrice = findViewById(R.id.tvPrice);

        mXrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);

        imgBack.setOnClickListener(this);
        tvAdvance.setOnClickListener(this);
        flCredit.setOnClickListener(this);
        tvCredit.setOnClickListener(this);
        flDistance.setOnClickListener(this);
        tvDistance.setOnClickListener(this);
        flMarket.setOnClickListener(this);
        tvMarket.setOnClickListener(this);
        flPrice.setOnClickListener(this);
        tvPrice.setOnClickListener(this);

        initRefreshView();
        loadProductLits();
    }

    /**
     * Turns on pull-up loading with auto load-more, so reaching the list bottom calls `onLoadMore`
     * and a pull-down calls `onRefresh(true)`. The empty layout is registered here but appears
     * only when `showProductList` enables it.
     */
    private void initRefreshView() {
        mXrefreshview.setXRefreshViewListener(this);
        // 设置刷新完成以后，headerview固定的时间
        mXrefreshview.setPinnedTime(50);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);

        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_empty);
    }

    @Override
    public void onClick(View v) {
        // Branches on the id of the clicked view; each sort tab is matched by either its frame id
        // or its text id.
        int i = v.getId();
        if (i == R.id.imgBack) {
            finish();
        } else if (i == R.id.tvAdvance) {
            // The listener is attached only once, together with the window. `ok` copies the eight
            // chosen filter values into the query fields and reloads from page 1, keeping the
            // current sort. `reset` clears the same eight fields and paging state but sends no
            // request, so the old rows stay on screen until the next load.
            if (supplyAdvanceWindow == null) {
                supplyAdvanceWindow = new SupplyAdvanceWindow(this);
                supplyAdvanceWindow.setSupplyAdvanceWindowAction(new SupplyAdvanceWindow.SupplyAdvanceWindowAction() {
                    @Override
                    public void ok(String mainFish, String specificationId, String startTime, String endTime, String priceMin, String priceMax, String area, String sellerId) {
                        SalePreActivity.this.mainFish = mainFish;
                        SalePreActivity.this.specificationId = specificationId;
                        SalePreActivity.this.startTime = startTime;
                        SalePreActivity.this.endTime = endTime;
                        SalePreActivity.this.priceMin = priceMin;
                        SalePreActivity.this.priceMax = priceMax;
                        SalePreActivity.this.area = area;
                        SalePreActivity.this.sellerId = sellerId;

                        needRefresh = true;
                        currentPage = 1;
                        hasNextPage = true;
                        loadProductLits();
                    }

                    @Override
                    public void reset() {
                        mainFish = "";
                        specificationId = "";
                        startTime = "";
                        endTime = "";
                        priceMin = "";
                        priceMax = "";
                        area = "";
                        sellerId = "";

                        needRefresh = true;
                        currentPage = 1;
                        hasNextPage = true;
                    }
                });
            }
            // The same button both opens and closes the popup.
            if (supplyAdvanceWindow.isShowing()) {
                supplyAdvanceWindow.dismiss();
            } else {
                supplyAdvanceWindow.showAtLocation(tvAdvance);
            }
        } else if (i == R.id.flCredit || i == R.id.tvCredit) {
            changeTabView(0);
        } else if (i == R.id.flDistance || i == R.id.tvDistance) {
            changeTabView(1);
        } else if (i == R.id.flMarket || i == R.id.tvMarket) {
            changeTabView(2);
        } else if (i == R.id.flPrice || i == R.id.tvPrice) {
            changeTabView(3);
        }
    }

    /**
     * Sets the sort for one tab and puts a direction arrow on that tab only. Credit, market and
     * price all share `orderBy`, using codes 5/4, 2/3 and 0/1 (descending/ascending). Distance
     * uses its own field with the values "true"/"false". Choosing any tab clears the other field,
     * so only one sort is active at a time. Tapping the active tab flips its direction; a first
     * tap, or a tap coming from another tab, starts descending. For example, with `orderBy` "2"
     * (market), tapping credit falls to the final else and sets "5". Tapping credit again gives
     * "4" with the up arrow.
     */
    private void changeTabView(int index) {
        switch (index) {
            case 0:
                if (TextUtils.isEmpty(orderBy)) {
                    //信用从高到低
                    orderBy = "5";
                    distance = "";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (TextUtils.equals("5", orderBy)) {
                    //信用从低到高
                    orderBy = "4";
                    distance = "";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_up, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (TextUtils.equals("4", orderBy)) {
                    //信用从高到低
                    orderBy = "5";
                    distance = "";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    //信用从高到低
                    orderBy = "5";
                    distance = "";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                break;
            case 1:
                // Distance cycles "true" (down arrow), then "false" (up arrow), then "true" again.
                // Any other value also starts at "true".
                if (TextUtils.isEmpty(distance)) {
                    distance = "true";
                    orderBy = "";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (TextUtils.equals("true", distance)) {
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
                break;
            case 2:
                if (TextUtils.isEmpty(orderBy)) {
                    //市场供求降序
                    orderBy = "2";
                    distance = "";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (TextUtils.equals("2", orderBy)) {
                    //市场供求正序
                    orderBy = "3";
                    distance = "";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_up, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (TextUtils.equals("3", orderBy)) {
                    //市场供求降序
                    orderBy = "2";
                    distance = "";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    //市场供求降序
                    orderBy = "2";
                    distance = "";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                break;
            case 3:
                if (TextUtils.isEmpty(orderBy)) {
                    //价格降序
                    orderBy = "0";
                    distance = "";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                } else if (TextUtils.equals("0", orderBy)) {
                    //价格正序
                    orderBy = "1";
                    distance = "";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_up, 0);
                } else if (TextUtils.equals("1", orderBy)) {
                    //价格降序
                    orderBy = "0";
                    distance = "";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                } else {
                    //价格降序
                    orderBy = "0";
                    distance = "";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                }
                break;
        }
        // Every tab tap reloads from page 1 with `needRefresh` set, so the reply replaces the list
        // rather than being appended.
        needRefresh = true;
        currentPage = 1;
        hasNextPage = true;
        loadProductLits();
    }


    // 接口参数
    private String endTime;
    private String mainFish;
    private String specificationId;
    private String startTime;
    private String priceMin;
    private String priceMax;
    private String area;
    private String sellerId;
    private String distance;
    private String orderBy;
    // 分页参数
    private int currentPage = 1;
    private int pageSize = 5;
    private boolean hasNextPage = true;
    private boolean needRefresh = true;

    /**
     * Builds the request from non-empty fields, renaming some on the way: mainFish→varietyIds,
     * area→areaId, sellerId→companyId, startTime/endTime→publishStartTime/publishEndTime. It then
     * sends the request asynchronously. The reply path stops both refresh animations and either
     * shows the rows or undoes a load-more page increment.
     */
    private void loadProductLits() {
        Map<String, String> param = new HashMap<>();
        if (!TextUtils.isEmpty(orderBy)) {
            param.put("orderBy", orderBy);
        }
        if (!TextUtils.isEmpty(mainFish)) {
            param.put("varietyIds", mainFish);
        }
        if (!TextUtils.isEmpty(specificationId)) {
            param.put("specificationId", specificationId);
        }
        if (!TextUtils.isEmpty(priceMin)) {
            param.put("priceMin", priceMin);
        }
        if (!TextUtils.isEmpty(priceMax)) {
            param.put("priceMax", priceMax);
        }
        if (!TextUtils.isEmpty(area)) {
            param.put("areaId", area);
        }
        if (!TextUtils.isEmpty(distance)) {
            param.put("distance", distance);
        }
        if (!TextUtils.isEmpty(sellerId)) {
            param.put("companyId", sellerId);
        }
        if (!TextUtils.isEmpty(startTime)) {
            param.put("publishStartTime", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            param.put("publishEndTime", endTime);
        }
        // These three keys are sent on every request, whatever the filters.
        param.put("productType", "0");  // 产品类型：0-预售
        param.put("pageNo", String.valueOf(currentPage));
        param.put("pageSize", String.valueOf(pageSize));

        // Both `onResponse` and `onFailure` dismiss this dialog, so it closes whatever the
        // outcome.
        progressDialog.show();

        StringModel.getInstance().productList2(param).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                // Stops both the header and footer animations on any reply, so neither keeps
                // spinning when the body is empty or unsuccessful.
                mXrefreshview.stopRefresh();
                mXrefreshview.stopLoadMore();
                String body = response.body();
                // Rows are shown only if the body is non-empty, `JSONParserUtil.isSuccess` accepts
                // it, and the parsed code is "200". Every other case falls through to the page
                // rollback below.
                if (!TextUtils.isEmpty(body)) {
                    if (JSONParserUtil.isSuccess(body, SalePreActivity.this)) {
                        Type responseType = new TypeToken<ResponseModel<MouldResources>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ResponseModel<MouldResources> responseModel = gson.fromJson(body, responseType);
                        if (responseModel != null && "200".equals(responseModel.getCode())) {
                            // Page numbers are compared as strings. For example, page "3" with
                            // totalPages "3" sets `hasNextPage` false, so the next `onLoadMore`
                            // only stops the footer. This line never sets it back to true; the
                            // callers that reset paging do that.
                            if (TextUtils.equals(responseModel.getData().getPage(), responseModel.getData().getTotalPages())) {
                                // 表示最后一页
                                hasNextPage = false;
                            }
                            showProductList(responseModel.getData().getContent());
                            // Returning here skips the rollback, so a successful load-more keeps
                            // the page it just fetched.
                            return;
                        }
                    }
                }
                // `onLoadMore` raises `currentPage` before requesting. If a load-more fails
                // (`needRefresh` false), the page is lowered again so the next attempt asks for
                // the same page. For example, page 2 becomes 3, the request fails, and the page
                // goes back to 2. A refresh is already at page 1 and is left alone.
                if (!needRefresh && currentPage > 1) {
                    currentPage--;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                mXrefreshview.stopRefresh();
                mXrefreshview.stopLoadMore();
                progressDialog.dismiss();
                if (!needRefresh && currentPage > 1) {
                    currentPage--;
                }
            }
        });
    }

    /**
     * An empty result shows the empty view for a refresh, or when the list has no rows. An empty
     * load-more page keeps the rows already shown. The adapter and item-click handler are created
     * on the first successful reply; tapping a row opens `GoodsDetailActivity` with that row's
     * resourceId.
     */
    private void showProductList(List<MouldResources.ContentBean> content) {
        if (content == null || content.isEmpty()) {
            mXrefreshview.enableEmptyView(needRefresh || listProducts.getCount() == 0);
        } else {
            mXrefreshview.enableEmptyView(false);
        }

        if (saleProductAdapter == null) {
            saleProductAdapter = new SaleProductAdapter(this, 2);
            listProducts.setAdapter(saleProductAdapter);
            listProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MouldResources.ContentBean bean = (MouldResources.ContentBean) saleProductAdapter.getItem(position);
                    GoodsDetailActivity.startActivity(SalePreActivity.this, bean.getResourceId(), true);
                }
            });
        }
        // A refresh replaces the adapter contents; a load-more appends to them.
        if (needRefresh) {
            saleProductAdapter.refresh(content);
        } else {
            saleProductAdapter.append(content);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && supplyAdvanceWindow != null) {
            supplyAdvanceWindow.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRefresh(boolean isPullDown) {
        if (isPullDown) {
            tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // 下拉刷新
            // 接口参数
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
            // 分页参数
            needRefresh = true;
            currentPage = 1;
            hasNextPage = true;
            loadProductLits();
            if (supplyAdvanceWindow != null) {
                supplyAdvanceWindow.reset();
            }
        }
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        needRefresh = false;
        if (hasNextPage) {
            // 加载下一页
            currentPage++;
            loadProductLits();
        } else {
            mXrefreshview.stopLoadMore();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRelease(float direction) {

    }
}
