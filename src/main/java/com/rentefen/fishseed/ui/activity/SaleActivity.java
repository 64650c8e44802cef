/*
 * Shows a list of product listings that loads page by page, can be filtered and sorted, and
 * supports pull-to-refresh. Filter values come from the SupplyAdvanceWindow callback and sort
 * state comes from the four tab headers. Both are kept in fields that loadProductLits turns into a
 * query map for StringModel.productList2. Each path that changes filters or sort sets needRefresh,
 * returns currentPage to 1 and hasNextPage to true, and all of them except the window's reset
 * callback then load, so the result replaces the list. onLoadMore instead clears needRefresh and
 * advances the page, so its result is appended, and a failed append steps currentPage back.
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
 * 现货苗种
 */
public class SaleActivity extends BaseRxActivity implements View.OnClickListener,
        XRefreshView.XRefreshViewListener {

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
    private XRefreshView mXrefreshview;
    private SupplyAdvanceWindow supplyAdvanceWindow;
    private SaleProductAdapter saleProductAdapter;
    //筛选条件
    private String mainFish; //主营鱼种
    private String specificationId; //规格id
    private String startTime;
    private String endTime; //上市时间
    private String priceMin;
    private String priceMax; //价格区间
    private String area; //主营地区
    /**
     * Holds "true", "false" or empty; changeTabView keeps it exclusive with orderBy, so when one
     * is set the other is empty.
     */
    private String distance; //附近的
    private String sellerId; //出卖者id
    /**
     * Sort code pairs toggled per tab: "5"/"4" for credit, "2"/"3" for market, "0"/"1" for price;
     * null or empty sends no orderBy parameter.
     */
    private String orderBy; //排序
    /**
     * 1-based page to request; raised by onLoadMore and lowered again when that load fails.
     */
    private int currentPage = 1;
    /**
     * Fixed page size sent with every request.
     */
    private int pageSize = 5;
    /**
     * Cleared once a response reports its page equal to totalPages; onLoadMore then only stops the
     * footer instead of requesting more.
     */
    private boolean hasNextPage = true;
    /**
     * True means the next result replaces the adapter contents, false means it is appended; it
     * also decides whether a failed load rolls back currentPage.
     */
    private boolean needRefresh = true;

    /**
     * Launches with no extras, so the screen always starts unfiltered and loads page 1 from
     * initView.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SaleActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int layout() {
        return R.layout.activity_sale_pre;
    }

    /**
     * Binds views and routes each tab's frame and its label to onClick, so a tap on either lands
     * in the same case; then sets up the refresh view and issues the first load.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText("\u73b0\u8d27\u82d7\u79cd");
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
        // All filters and sort fields are still null here, so the first request carries only
        // productType, pageNo 1 and pageSize.
        loadProductLits();
    }

    private void initRefreshView() {
        mXrefreshview.setXRefreshViewListener(this);
        // 设置刷新完成以后，headerview固定的时间
        mXrefreshview.setPinnedTime(50);
        // With pull load and auto load enabled, paging requests reach onLoadMore.
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);

        // This layout is what showProductList switches on and off through enableEmptyView.
        mXrefreshview.setEmptyView(R.layout.view_empty);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvAdvance: //筛选
                // The window is built once and reused, so its callback stays bound to this
                // activity and the window keeps its own selections between openings.
                if (supplyAdvanceWindow == null) {
                    supplyAdvanceWindow = new SupplyAdvanceWindow(SaleActivity.this);
                    supplyAdvanceWindow.setSupplyAdvanceWindowAction(new SupplyAdvanceWindow.SupplyAdvanceWindowAction() {

                        @Override
                        public void ok(String varietyId, String specificationId, String startTime,
                                       String endTime, String priceMin, String priceMax,
                                       String areaId, String companyId) {
                            // The window filters are replaced while orderBy and distance are kept,
                            // so the active sort tab still applies to the filtered reload.
                            mainFish = varietyId;
                            SaleActivity.this.specificationId = specificationId;
                            SaleActivity.this.startTime = startTime;
                            SaleActivity.this.endTime = endTime;
                            SaleActivity.this.priceMin = priceMin;
                            SaleActivity.this.priceMax = priceMax;
                            area = areaId;
                            sellerId = companyId;
                            needRefresh = true;
                            currentPage = 1;
                            hasNextPage = true;
                            loadProductLits();
                        }

                        @Override
                        public void reset() {
                            // Clears filters and paging back to a fresh first page but issues no
                            // request; the cleared values take effect on whichever load runs next.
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
                // The same button opens and closes the window.
                if (supplyAdvanceWindow.isShowing()) {
                    supplyAdvanceWindow.dismiss();
                } else {
                    supplyAdvanceWindow.showAtLocation(tvAdvance);
                }
                break;
            // Each tab's frame and label share a case, so tapping either does the same thing.
            case R.id.flCredit:
            case R.id.tvCredit: //信用
                changeTabView(0);
                break;
            case R.id.flDistance: //距离
            case R.id.tvDistance:
                changeTabView(1);
                break;
            case R.id.flMarket: //行情
            case R.id.tvMarket:
                changeTabView(2);
                break;
            case R.id.flPrice: //价格
            case R.id.tvPrice:
                changeTabView(3);
                break;
        }
    }

    /**
     * Each tab cycles between two codes. A tap from any other state, including another tab's code,
     * selects the first code with a down arrow; a second tap flips to the second code with an up
     * arrow, and a third returns to the first. For example, with orderBy "0" from the price tab,
     * tapping credit falls to the else branch, which sets "5" and a down arrow on tvCredit only.
     * Every branch clears the other three arrows and the competing field: distance for the order
     * tabs, orderBy for the distance tab.
     */
    private void changeTabView(int commend) {
        switch (commend) {
            case 0: //信用
                if (TextUtils.isEmpty(orderBy)) {
                    orderBy = "5";
                    distance = "";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (TextUtils.equals("5", orderBy)) {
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
                break;
            case 1: //距离
                // Distance sorting uses the distance field instead of orderBy: empty goes to
                // "true" with a down arrow, "true" goes to "false" with an up arrow, and anything
                // else goes back to "true".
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
            case 2: //行情
                if (TextUtils.isEmpty(orderBy)) {
                    orderBy = "2";
                    distance = "";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (TextUtils.equals("2", orderBy)) {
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
                break;
            case 3: //价格
                if (TextUtils.isEmpty(orderBy)) {
                    orderBy = "0";
                    distance = "";
                    tvCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMarket.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_sale_arrow_down, 0);
                } else if (TextUtils.equals("0", orderBy)) {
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
                break;
        }
        // Any sort change restarts at page 1 as a replacement and keeps whatever window filters
        // are set.
        needRefresh = true;
        currentPage = 1;
        hasNextPage = true;
        loadProductLits();
    }

    /**
     * Builds the query from the current fields on each call, so callers must set filters,
     * currentPage and needRefresh first. Empty fields are skipped, while productType, pageNo and
     * pageSize are always sent. For example, after a credit tap and two load-mores the map holds
     * orderBy "5", productType "1", pageNo "3" and pageSize "5".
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
        map.put("productType", "1");
        map.put("pageNo", String.valueOf(currentPage));
        map.put("pageSize", String.valueOf(pageSize));

        // The inherited progressDialog stays up until the callback runs, in either onResponse or
        // onFailure.
        progressDialog.show();
        StringModel.getInstance().productList2(map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                // Both stop calls run on every response, so neither the header nor the footer
                // keeps spinning, whichever gesture started the load.
                mXrefreshview.stopRefresh();
                mXrefreshview.stopLoadMore();

                String resMsg = response.body();
                // An empty body, or a payload that JSONParserUtil rejects, counts as a failed
                // load. When appending, currentPage is stepped back so the next load-more asks for
                // the same page: if page 3 fails, currentPage returns to 2 and the next onLoadMore
                // requests 3 again.
                if (TextUtils.isEmpty(resMsg) || !JSONParserUtil.isSuccess(resMsg, SaleActivity.this)) {
                    if (!needRefresh) currentPage--;
                    return;
                }

                Type type = new TypeToken<ResponseModel<MouldResources>>() {
                }.getType();
                ResponseModel<MouldResources> data = new Gson().fromJson(resMsg, type);
                // After parsing, any code other than "200" is handled like the failure above.
                if (data != null && "200".equals(data.getCode())) {
                    // The last page is detected by equality of page and totalPages, so with 4
                    // total pages the response for page 4 clears hasNextPage; only a refresh path
                    // sets it back to true.
                    if (TextUtils.equals(data.getData().getPage(), data.getData().getTotalPages())) {
                        hasNextPage = false;
                    }

                    // Only successful responses reach showProductList, so the adapter and the
                    // empty view change only here.
                    showProductList(data.getData().getContent());
                } else if (!needRefresh) {
                    currentPage--;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                // A network failure rolls back an append in the same way; a refresh keeps
                // currentPage at 1.
                if (!needRefresh) currentPage--;
                mXrefreshview.stopRefresh();
                mXrefreshview.stopLoadMore();
            }
        });
    }

    /**
     * An empty page shows the empty view only on a refresh or when nothing is listed yet, so an
     * appended page with no items leaves earlier pages visible.
     */
    private void showProductList(List<MouldResources.ContentBean> contentBeans) {
        if (contentBeans == null || contentBeans.isEmpty()) {
            mXrefreshview.enableEmptyView(needRefresh || listProducts.getCount() == 0);
        } else {
            mXrefreshview.enableEmptyView(false);
        }

        // The adapter and the item click listener are created on the first successful load only.
        if (saleProductAdapter == null) {
            saleProductAdapter = new SaleProductAdapter(SaleActivity.this, 1);
            listProducts.setAdapter(saleProductAdapter);
            listProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click reads the item at the tapped position from the adapter to get the
                    // resource id it passes on.
                    GoodsDetailActivity.startActivity(SaleActivity.this,
                            ((MouldResources.ContentBean) saleProductAdapter.getItem(position)).getResourceId());
                }
            });
        }

        // The needRefresh value set by the caller decides between replacing and appending;
        // contentBeans is passed on even when it is null or empty.
        if (needRefresh) {
            saleProductAdapter.refresh(contentBeans);
        } else {
            saleProductAdapter.append(contentBeans);
        }
    }

    /**
     * This no-argument refresh callback is left empty; all pull handling happens in
     * onRefresh(boolean).
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Only a pull-down resets the screen. It clears the window filters, orderBy and distance, removes all
     * arrow icons, and reloads page 1 as a full replacement. Pulling up does nothing here, since
     * paging goes through onLoadMore.
     */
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
            // The window's own selections are reset after the request is queued; the query was
            // already built from the cleared activity fields.
            if (supplyAdvanceWindow != null) {
                supplyAdvanceWindow.reset();
            }
        }
    }

    @Override
    public void onRelease(float direction) {

    }

    /**
     * needRefresh is cleared before the page check and stays false until a refresh path sets it
     * back; past the last page only the footer is stopped and no request is made.
     */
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

    /**
     * Results with request code 10001 are handed to the filter window when it exists; other codes
     * only reach the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && supplyAdvanceWindow != null) {
            supplyAdvanceWindow.onActivityResult(requestCode, resultCode, data);
        }
    }

}
