/*
 * Shows a searchable, filterable list of supply products, grouped by fingerling type in tabs.
 * Startup fetches the fingerling types and turns each into a tab. The current tab then sets fishId
 * and triggers the first product query. Every filter change, whether from the tabs, the search box
 * or the category, variety and sort popups, ends in loadProductLits. That method reads the shared
 * filter fields and the search text, and its result replaces the adapter's contents. The variety
 * popup needs a category chosen first, and only one popup is open at a time because each opening
 * calls closeAllWindow.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.adapter.ProductAdapter;
import com.rentefen.fishseed.ui.bean.CategoryInfo;
import com.rentefen.fishseed.ui.bean.FingerlingsInfo;
import com.rentefen.fishseed.ui.bean.MouldResources;
import com.rentefen.fishseed.ui.bean.ResponseModel;
import com.rentefen.fishseed.ui.bean.VarietyInfo;
import com.rentefen.fishseed.ui.view.window.SupplyAdvanceWindow;
import com.rentefen.fishseed.ui.view.window.SupplyCategoryWindow;
import com.rentefen.fishseed.ui.view.window.SupplySequenceWindow;
import com.rentefen.fishseed.ui.view.window.SupplyVarietyWindow;
import com.rentefen.fishseed.util.Imeutil;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the current filter state in string fields and owns the four lazily created popup windows
 * that edit it.
 */
public class SupplyActivity extends BaseRxActivity implements View.OnClickListener {

    private ImageView imgBack;
    private TabLayout tabLayout;
    private FrameLayout flCategory;
    private TextView    tvCategory;
    private FrameLayout flVariety;
    private TextView    tvVariety;
    private FrameLayout flSequence;
    private TextView    tvSequence;
    private TextView    tvAdvance;
    private EditText    editSearch;
    private ListView    listProducts;

    /**
     * Id of the fingerling type behind the selected tab; it is set when the tabs are built and
     * whenever the user changes tab.
     */
    private String fishId;
    /**
     * Comma-joined ids of the chosen categories, or empty when none are chosen; the variety popup
     * is blocked while this is empty.
     */
    private String categoryId;
    private String varietyId;
    private String orderBy;
    /**
     * Advanced filter values; like every other filter field, each is added to the query only when
     * it is non-empty, so null and "" both mean no filter.
     */
    private String priceUnit;
    private String priceMin;
    private String priceMax;
    private String orderMin;
    private String orderMax;

    /**
     * Fingerling list from the server, kept so a tab position can be mapped back to its fishId.
     */
    private List<FingerlingsInfo.ContentBean> fingerlings;

    /**
     * Popups are created on the first click of their header and then reused, so their selections
     * survive between openings.
     */
    private SupplyCategoryWindow supplyCategoryWindow;
    private SupplyVarietyWindow  supplyVarietyWindow;
    private SupplySequenceWindow supplySequenceWindow;
    private SupplyAdvanceWindow  supplyAdvanceWindow;

    /**
     * Created on the first non-null product result and reused afterwards, so the item click
     * listener is attached only once.
     */
    protected ProductAdapter productAdapter;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SupplyActivity.class));
    }

    /**
     * The fish_type extra is used directly as a tab index in showFingerlingsInfo, so 0 means the
     * first tab, and 2 would select the third tab once the tabs exist.
     */
    public static void startActivity(Context context, int fishType) {
        Intent intent = new Intent(context, SupplyActivity.class);
        intent.putExtra("fish_type", fishType);
        context.startActivity(intent);
    }

    /**
     * The keyword is copied into the search box after the tabs are built, so the first product
     * query already filters by it.
     */
    public static void startActivity(Context context, String keyword) {
        Intent intent = new Intent(context, SupplyActivity.class);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    public int layout() {
        return R.layout.activity_supply;
    }

    /**
     * Binds the views, routes header clicks to onClick, and starts the fingerling fetch that
     * drives the rest of the screen setup.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        imgBack = (ImageView) findViewById(R.id.imgBack);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        flCategory = (FrameLayout) findViewById(R.id.flCategory);
        tvCategory = (TextView) findViewById(R.id.tvCategory);
        flVariety = (FrameLayout) findViewById(R.id.flVariety);
        tvVariety = (TextView) findViewById(R.id.tvVariety);
        flSequence = (FrameLayout) findViewById(R.id.flSequence);
        tvSequence = (TextView) findViewById(R.id.tvSequence);
        listProducts = (ListView) findViewById(R.id.listProducts);
        editSearch = (EditText) findViewById(R.id.editSearch);
        tvAdvance = (TextView) findViewById(R.id.tvAdvance);

        imgBack.setOnClickListener(this);
        flCategory.setOnClickListener(this);
        tvCategory.setOnClickListener(this);
        flVariety.setOnClickListener(this);
        tvVariety.setOnClickListener(this);
        flSequence.setOnClickListener(this);
        tvSequence.setOnClickListener(this);
        tvAdvance.setOnClickListener(this);

        // The cursor stays hidden until the box is tapped, or until a keyword is passed in through
        // the intent.
        editSearch.setCursorVisible(false);
        // Tapping the search box closes any open popup and resets the category, variety and sort
        // popups.
        editSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSearch.setCursorVisible(true);
                closeAllWindow();
                resetAllWindow();
            }
        });
        // The keyboard's search action reloads the list with the current text and all current
        // filters; returning true consumes the action, and any other action is left to default
        // handling.
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Imeutil.hideKeyBorad(SupplyActivity.this);

                    loadProductLits(fishId, categoryId, varietyId);
                    return true;
                }
                return false;
            }
        });

        // No product query runs here, because fishId is unknown until the fingerling list arrives.
        loadFingerlings();
    }

    /**
     * Popups that were never opened are still null and are skipped; the advanced popup is not
     * included.
     */
    private void resetAllWindow() {
        if (supplyCategoryWindow != null) {
            supplyCategoryWindow.reset();
        }
        if (supplyVarietyWindow != null) {
            supplyVarietyWindow.reset();
        }
        if (supplySequenceWindow != null) {
            supplySequenceWindow.reset();
        }
    }

    /**
     * Loads the fingerling types; only a non-empty body whose code is "200" builds the tabs, and
     * any other outcome leaves the screen without tabs or products.
     */
    private void loadFingerlings() {
        StringModel.getInstance().fingerlings("", 1, 1000).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String rsp = response.body();
                if (!TextUtils.isEmpty(rsp)) {
                    Type type = new TypeToken<ResponseModel<FingerlingsInfo>>() {
                    }.getType();
                    ResponseModel<FingerlingsInfo> baseInfo = new Gson().fromJson(rsp, type);

                    if (baseInfo != null && "200".equals(baseInfo.getCode())) {
                        FingerlingsInfo fingerlingsInfo = baseInfo.getData();
                        showFingerlingsInfo(fingerlingsInfo.getContent());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Builds the query from the three arguments plus the orderBy and advanced filter fields and
     * the trimmed search text. For example, fishId "5", categories "3,7" and an empty keyword
     * produce the map {fishId=5, categoryIds=3,7}. The result replaces the whole list.
     */
    private void loadProductLits(String fishId, String categoryId, String varietyId) {

        String s_keyword = editSearch.getText().toString().trim();

        // Empty values are left out rather than sent as blanks, so clearing a filter removes the
        // key entirely.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(s_keyword)) {
            params.put("keyword", s_keyword);
        }
        if (!TextUtils.isEmpty(fishId)) {
            params.put("fishId", fishId);
        }
        if (!TextUtils.isEmpty(categoryId)) {
            params.put("categoryIds", categoryId);
        }
        if (!TextUtils.isEmpty(varietyId)) {
            params.put("varietyIds", varietyId);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            params.put("orderBy", orderBy);
        }
        if (!TextUtils.isEmpty(priceUnit)) {
            params.put("priceUnits", priceUnit);
        }
        if (!TextUtils.isEmpty(priceMin)) {
            params.put("priceMin", priceMin);
        }
        if (!TextUtils.isEmpty(priceMax)) {
            params.put("priceMax", priceMax);
        }
        if (!TextUtils.isEmpty(orderMin)) {
            params.put("orderMin", orderMin);
        }
        if (!TextUtils.isEmpty(orderMax)) {
            params.put("orderMax", orderMax);
        }

        // The dialog is dismissed in both callbacks, so a failed request does not leave it on
        // screen.
        progressDialog.show();
        StringModel.getInstance().productList(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                String rsp = response.body();
                // The body must pass JSONParserUtil.isSuccess and also parse with code "200"
                // before the list is touched; otherwise the previous items stay visible.
                if (!TextUtils.isEmpty(rsp) && JSONParserUtil.isSuccess(rsp,SupplyActivity.this)) {
                    Type type = new TypeToken<ResponseModel<MouldResources>>() {
                    }.getType();
                    ResponseModel<MouldResources> mouldResourcesResponseModel = new Gson().fromJson(rsp, type);
                    if (mouldResourcesResponseModel != null && "200".equals(mouldResourcesResponseModel.getCode())) {

                        MouldResources mouldResources = mouldResourcesResponseModel.getData();
                        showProductList(mouldResources.getContent());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * A null list is ignored, so the previous items remain. Otherwise the adapter is created once
     * on first use, and refresh swaps in the new items.
     */
    private void showProductList(List<MouldResources.ContentBean> productList) {

        if (productList == null) return;

        if (productAdapter == null) {
            productAdapter = new ProductAdapter(this);

            listProducts.setAdapter(productAdapter);

            listProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is read from the adapter at click time, so it matches whatever list
                    // the last refresh installed.
                    MouldResources.ContentBean productInfo = productAdapter.getItem(position);

                    GoodsDetailActivity.startActivity(SupplyActivity.this, productInfo.getResourceId());
                }
            });
        }
        productAdapter.refresh(productList);
    }

    /**
     * Adds one tab per fingerling in server order, attaches the selection listener, picks the
     * initial tab and then runs the first product query.
     */
    private void showFingerlingsInfo(List<FingerlingsInfo.ContentBean> fingerlingsInfo) {
        this.fingerlings = fingerlingsInfo;

        int size = fingerlings.size();
        for (int i = 0; i < size; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(fingerlings.get(i).getFingerlingName()));
        }

        // The listener is attached after the tabs are added, so adding them does not trigger
        // product loads.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                //重置品类和品种选择
                if (supplyCategoryWindow != null) supplyCategoryWindow.reset();
                if (supplyVarietyWindow != null) supplyVarietyWindow.reset();

                closeAllWindow();

                // Tab positions match indices in fingerlings because the tabs were added in list
                // order.
                int position = tab.getPosition();
                FingerlingsInfo.ContentBean fingerlings1 = fingerlings.get(position);
                fishId = fingerlings1.getId();
                // Category and variety are passed from the current fields, and the search text is
                // kept.
                loadProductLits(fishId, categoryId, varietyId);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // fishId is assigned directly here as well as by the listener, so the load below has it
        // however select() reports the selection.
        int tabSelected = getIntent().getIntExtra("fish_type", 0);
        if (tabSelected != 0) {
            tabLayout.getTabAt(tabSelected).select();
            fishId = fingerlings.get(tabSelected).getId();
        } else if (size > 0) {
            tabLayout.getTabAt(0).select();
            fishId = fingerlings.get(0).getId();
        }

        // The keyword is applied before the load below, because loadProductLits reads the search
        // box text.
        String keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            editSearch.setText(keyword);
            editSearch.setCursorVisible(true);
            editSearch.setSelection(keyword.length());
        }

        // This load runs after any load fired by select() above, so the screen ends up showing
        // this result.
        loadProductLits(fishId, categoryId, varietyId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The frame and its label share one handler, so a tap anywhere on the header toggles
            // the category popup.
            case R.id.flCategory:
            case R.id.tvCategory:
                // The action callbacks are set only once, when the popup is first created; later
                // clicks reuse the same callbacks.
                if (supplyCategoryWindow == null) {
                    supplyCategoryWindow = new SupplyCategoryWindow(this);
                    supplyCategoryWindow.setSupplyCategoryWindowAction(new SupplyCategoryWindow.SupplyCategoryWindowAction() {
                        @Override
                        public void ok(List<CategoryInfo.ContentBean> contentBeen) {
                            // Joins the chosen names for the label and the ids for the query in
                            // the same order. For example, names A and B with ids 3 and 7 give
                            // "A,B" and "3,7".
                            StringBuilder stringBuilder = new StringBuilder();
                            StringBuilder stringBuilder1 = new StringBuilder();
                            int size = contentBeen.size();
                            for (int i = 0; i < size; i++) {
                                CategoryInfo.ContentBean categoryInfo = contentBeen.get(i);
                                stringBuilder.append(categoryInfo.getCategoryName());
                                stringBuilder1.append(categoryInfo.getId());
                                if (i != size - 1) {
                                    stringBuilder.append(",");
                                    stringBuilder1.append(",");
                                }
                            }
                            // An empty selection restores the placeholder label, and categoryId
                            // becomes "" below, which blocks the variety popup again.
                            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                                tvCategory.setText(stringBuilder.toString());
                            } else {
                                tvCategory.setText("品类");
                            }

                            // A new category set invalidates the chosen varieties, so varietyId is
                            // cleared before the reload; this happens only if the variety popup
                            // has been created.
                            if (supplyVarietyWindow != null) {
                                varietyId = "";
                                supplyVarietyWindow.reset();
                            }

                            categoryId = stringBuilder1.toString();

                            loadProductLits(fishId, categoryId, varietyId);
                        }

                        @Override
                        public void reset() {
                            categoryId = "";
                            tvCategory.setText("品类");
                        }

                        // show and dismiss only restyle the header with the highlight color and
                        // arrow icon; they do not change any filter.
                        @Override
                        public void show() {
                            tvCategory.setTextColor(0xFF29A5FF);
                            tvCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_green, 0);
                        }

                        @Override
                        public void dismiss() {
                            tvCategory.setTextColor(0xFF505C62);
                            tvCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_black, 0);
                        }
                    });
                }

                // A second click on the same header closes its popup; otherwise the other popups
                // are closed first, so only one is open.
                if (supplyCategoryWindow.isShowing()) {
                    supplyCategoryWindow.dismiss();
                } else {
                    closeAllWindow();
                    supplyCategoryWindow.show(flCategory);
                    // The category list is loaded for the current fishId each time the popup
                    // opens.
                    supplyCategoryWindow.showList(fishId);
                }
                break;

            case R.id.flVariety:
            case R.id.tvVariety:

                // Varieties are listed per category, so without a category the user only sees a
                // toast and no popup opens.
                if (TextUtils.isEmpty(categoryId)) {
                    ToastUtil.showShortToast("请先选择品类");
                    return;
                }

                if (supplyVarietyWindow == null) {
                    supplyVarietyWindow = new SupplyVarietyWindow(this);
                    supplyVarietyWindow.setSupplyVarietyWindowAction(new SupplyVarietyWindow.SupplyVarietyWindowAction() {
                        @Override
                        public void ok(List<VarietyInfo.ContentBean> contentBeen) {
                            StringBuilder stringBuilder = new StringBuilder();
                            StringBuilder stringBuilder1 = new StringBuilder();
                            int size = contentBeen.size();
                            for (int i = 0; i < size; i++) {
                                VarietyInfo.ContentBean varietyInfo = contentBeen.get(i);
                                stringBuilder.append(varietyInfo.getVarietyName());
                                stringBuilder1.append(varietyInfo.getId());
                                if (i != size - 1) {
                                    stringBuilder.append(",");
                                    stringBuilder1.append(",");
                                }
                            }
                            // With an empty selection both builders are empty, so varietyId ends
                            // up "" whichever branch runs.
                            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                                tvVariety.setText(stringBuilder.toString());
                            } else {
                                varietyId = "";
                                tvVariety.setText("品种");
                            }

                            // This overwrites any earlier assignment in this method, so the joined
                            // ids always decide the query value.
                            varietyId = stringBuilder1.toString();

                            loadProductLits(fishId, categoryId, varietyId);
                        }

                        @Override
                        public void reset() {
                            varietyId = "";
                            tvVariety.setText("品种");
                        }

                        @Override
                        public void show() {
                            tvVariety.setTextColor(0xFF29A5FF);
                            tvVariety.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_green, 0);
                        }

                        @Override
                        public void dismiss() {
                            tvVariety.setTextColor(0xFF505C62);
                            tvVariety.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_black, 0);
                        }
                    });
                }

                if (supplyVarietyWindow.isShowing()) {
                    supplyVarietyWindow.dismiss();
                } else {
                    closeAllWindow();
                    supplyVarietyWindow.show(flVariety);

                    // The variety list is requested for the comma-joined category ids chosen at
                    // this moment.
                    supplyVarietyWindow.showList(categoryId);
                }
                break;

            case R.id.flSequence:
            case R.id.tvSequence:

                if (supplySequenceWindow == null) {
                    supplySequenceWindow = new SupplySequenceWindow(this);
                    supplySequenceWindow.setSupplySequenceWindowAction(new SupplySequenceWindow.SupplySequenceWindowAction() {
                        @Override
                        public void chose(SupplySequenceWindow.SequenceInfo sequenceInfo) {
                            // A non-null choice sets orderBy from the entry's id and reloads the
                            // list.
                            if (sequenceInfo != null) {
                                orderBy = sequenceInfo.getId();
                                tvSequence.setText(sequenceInfo.getSequenceName());
                                loadProductLits(fishId, categoryId, varietyId);
                            } else {
                                orderBy = "";
                                tvSequence.setText("排序");
                            }
                        }

                        @Override
                        public void show() {
                            tvSequence.setTextColor(0xFF29A5FF);
                            tvSequence.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_green, 0);
                        }

                        @Override
                        public void dismiss() {
                            tvSequence.setTextColor(0xFF505C62);
                            tvSequence.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_black, 0);
                        }
                    });
                }

                // The sort popup follows the same toggle rule as the other headers.
                if (supplySequenceWindow.isShowing()) {
                    supplySequenceWindow.dismiss();
                } else {
                    closeAllWindow();
                    supplySequenceWindow.show(flSequence);
                    supplySequenceWindow.showList();
                }
                break;

            // Closes this screen; any open popup goes with it.
            case R.id.imgBack:
                finish();
                break;
        }
    }

    /**
     * Clears every advanced filter field, so the next query sends none of those keys.
     */
    private void resetAdvance() {
        priceUnit = "";
        priceMin = "";
        priceMax = "";
        orderMin = "";
        orderMax = "";
    }

    @Override
    public void onBackPressed() {
        if (supplyCategoryWindow != null && supplyCategoryWindow.isShowing()) {
            supplyCategoryWindow.dismiss();
        } else if (supplyVarietyWindow != null && supplyVarietyWindow.isShowing()) {
            supplyVarietyWindow.dismiss();
        } else if (supplySequenceWindow != null && supplySequenceWindow.isShowing()) {
            supplySequenceWindow.dismiss();
        } else if (supplyAdvanceWindow != null && supplyAdvanceWindow.isShowing()) {
            supplyAdvanceWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Dismisses every popup that exists and is showing; popups that were never created are
     * skipped, and none of their selections are cleared.
     */
    private void closeAllWindow() {
        if (supplyCategoryWindow != null && supplyCategoryWindow.isShowing()) {
            supplyCategoryWindow.dismiss();
        }
        if (supplyVarietyWindow != null && supplyVarietyWindow.isShowing()) {
            supplyVarietyWindow.dismiss();
        }
        if (supplySequenceWindow != null && supplySequenceWindow.isShowing()) {
            supplySequenceWindow.dismiss();
        }
        if (supplyAdvanceWindow != null && supplyAdvanceWindow.isShowing()) {
            supplyAdvanceWindow.dismiss();
        }
    }
}
