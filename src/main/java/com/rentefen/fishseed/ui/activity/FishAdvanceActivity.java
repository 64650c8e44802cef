/*
 * Collects search filters (main fish, specification, date range, price range and county) and
 * forwards them as Bundle extras to SaleAdvanceActivity when the confirm button is tapped. The
 * main-fish grid is filled from a network call at startup. Picking a fish there clears the chosen
 * specification and loads that fish's specifications into a second grid, which stays hidden while
 * it has no items. Date pickers, the address dialog and both adapters are created lazily on first
 * use and then reused, so each keeps its own state between openings.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.RegisterBuyer;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.bean.MainFishes;
import com.rentefen.fishseed.ui.adapter.SupplayMainFishAdapter;
import com.rentefen.fishseed.ui.adapter.SupplaySpecAdapter;
import com.rentefen.fishseed.ui.bean.ResponseModel;
import com.rentefen.fishseed.ui.bean.SpecificationInfo;
import com.rentefen.fishseed.library.widget.BottomDialog;
import com.rentefen.fishseed.ui.view.BottomGateSellerDialog;
import com.rentefen.fishseed.ui.view.ScrollGridView;
import com.rentefen.fishseed.util.DateUtil;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;
import com.rentefen.fishseed.library.bean.City;
import com.rentefen.fishseed.library.bean.County;
import com.rentefen.fishseed.library.bean.Province;
import com.rentefen.fishseed.library.bean.Street;
import com.rentefen.fishseed.library.widget.AddressSelector;
import com.rentefen.fishseed.library.widget.OnAddressSelectedListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FishAdvanceActivity extends BaseRxActivity implements View.OnClickListener, OnAddressSelectedListener, AddressSelector.OnDialogCloseListener {

    private EditText editLowPrice;
    private EditText editHighPrice;
    private RelativeLayout rlSpecDetail;
    private ScrollGridView gridMainFish;
    private ScrollGridView gridSpecifications;
    private TextView tvStartTime, tvEndTime, tvSourceAddr, tvReset;
    private Button btnOk;
    private ImageView go_back;
    private BottomDialog mDialog;
    private DatePickerDialog startPicker, endPicker;
    private SupplayMainFishAdapter adapter;
    private SupplaySpecAdapter supplaySpecAdapter;
    private BottomGateSellerDialog gateSellerDialog;
    /**
     * Current filter values shared by the click handlers and callbacks. They start as null and
     * become empty strings after reset, and both forms reach the Bundle unchanged.
     */
    private String startTime, endTime, mainFish, specificationId, priceMin, priceMax, areaId, area;

    @Override
    public int layout() {
        return R.layout.activity_advance;
    }

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FishAdvanceActivity.class));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        editLowPrice = (EditText) findViewById(R.id.editLowPrice);
        editHighPrice = (EditText) findViewById(R.id.editHighPrice);
        gridMainFish = (ScrollGridView) findViewById(R.id.gridFish);
        gridSpecifications = (ScrollGridView) findViewById(R.id.gridSpecifications);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        tvSourceAddr = (TextView) findViewById(R.id.tvSourceAddr);
        btnOk = (Button) findViewById(R.id.btnOk);
        tvReset = (TextView) findViewById(R.id.tvReset);
        go_back = (ImageView) findViewById(R.id.go_back);
        rlSpecDetail = (RelativeLayout) findViewById(R.id.rlSpecDetail);

        go_back.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        tvSourceAddr.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);

        // Runs before the grids are set up. The spec grid is then built with an empty list so its
        // adapter exists and its section starts hidden before any fish is chosen.
        JSONParserUtil.readFile2Db(this);
        loadMainFish();
        showSpec(new ArrayList<SpecificationInfo.ContentBean>(0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.tvReset:
                reset();
                break;
            case R.id.tvStartTime:// 开始时间
                // The initial date falls back to today only while no start date is chosen.
                String startInit = startTime;
                if (TextUtils.isEmpty(startInit)) {
                    startInit = DateUtil.getCurrentDate();
                }
                // The array is treated as year, 1-based month, day, so the month is shifted down
                // by one for DatePickerDialog, which counts months from 0.
                int[] date = DateUtil.getDateArray(startInit);
                // The dialog is built once, so the initial date computed above only matters on the
                // first opening. Later openings show whatever the dialog last held.
                if (null == startPicker) {
                    startPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // The picker's 0-based month is shifted back, and %d does no zero
                            // padding, so month index 2, day 5 is written as year-3-5.
                            startTime = String.format(Locale.CHINA, "%d-%d-%d", year, month + 1, dayOfMonth);
                            tvStartTime.setText(startTime);
                            // An end date earlier than the new start date would make an inverted
                            // range, so it is cleared. An equal end date is kept.
                            if (!TextUtils.isEmpty(endTime)
                                    && DateUtil.date2Minimal(endTime) < DateUtil.date2Minimal(startTime)) {
                                endTime = "";
                                tvEndTime.setText(endTime);
                            }
                        }
                    }, date[0], date[1] - 1, date[2]);
                }
                startPicker.show();
                break;
            case R.id.tvEndTime:// 结束时间
                // An end date is refused until a start date exists, because the end picker's
                // minimum is taken from startTime. The return leaves onClick at once.
                if (TextUtils.isEmpty(startTime)) {
                    ToastUtil.showShortToast("请先选择开始时间");
                    return;
                }
                String endInit = endTime;
                if (TextUtils.isEmpty(endInit)) {
                    // With no end date yet, the end picker opens at the start date.
                    endInit = startTime;
                }
                int[] enddate = DateUtil.getDateArray(endInit);
                if (null == endPicker) {
                    endPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            endTime = String.format(Locale.CHINA, "%d-%d-%d", year, month + 1, dayOfMonth);
                            tvEndTime.setText(endTime);
                        }
                    }, enddate[0], enddate[1] - 1, enddate[2]);
                }
                // Set on every open, not only at creation, because the start date can change after
                // the end picker exists. An end date before a newly picked start date is cleared.
                endPicker.getDatePicker().setMinDate(DateUtil.date2Minimal(startTime));
                endPicker.show();
                break;
            case R.id.tvSourceAddr:
                showSelectAddressDialog();
                break;
            case R.id.btnOk:
                // Both prices are read straight from the edit fields at this moment rather than
                // from the priceMin and priceMax fields.
                Bundle bundle = new Bundle();
                bundle.putString("mainFish", mainFish);
                bundle.putString("specificationId", specificationId);
                bundle.putString("startTime", startTime);
                bundle.putString("endTime", endTime);
                bundle.putString("priceMin", StringUtil.getText(editLowPrice));
                bundle.putString("priceMax", StringUtil.getText(editHighPrice));
                bundle.putString("areaId", areaId);
                SaleAdvanceActivity.startActivity(this, bundle);
                break;

        }
    }

    /**
     * Clears every filter to an empty string and mirrors that in the views. The adapters are only
     * reset if they exist, since the fish adapter is created only after the first non-empty
     * response.
     */
    private void reset() {
        mainFish = "";
        specificationId = "";
        startTime = "";
        endTime = "";
        priceMin = "";
        priceMax = "";
        areaId = "";
        area = "";
        if (adapter != null) {
            adapter.reset();
        }
        if (supplaySpecAdapter != null) {
            supplaySpecAdapter.reset();
        }
        tvStartTime.setText(startTime);
        tvEndTime.setText(endTime);
        editLowPrice.setText("");
        editHighPrice.setText("");
        tvSourceAddr.setText(area);
    }

    public void loadMainFish() {
        // Results arrive asynchronously. An empty body leaves the grid untouched and no adapter is
        // created. A body whose code is not "200" shows an empty grid, and a failed call is
        // ignored.
        StringModel.getInstance().mainFishes().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (!TextUtils.isEmpty(body)) {
                    MainFishes mainFishes = new Gson().fromJson(body, MainFishes.class);
                    if (mainFishes != null && "200".equals(mainFishes.getCode())) {
                        setGridData(mainFishes.getData().getContent());
                    } else {
                        setGridData(new ArrayList<MainFishes.Data.Content>());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    private void showSelectAddressDialog() {
        // Reusing the dialog keeps the previous province, city and county navigation when it is
        // reopened.
        if (mDialog != null) {
            mDialog.show();
        } else {
            mDialog = new BottomDialog(this);
            mDialog.setOnAddressSelectedListener(this);
            mDialog.setDialogDismisListener(this);
            mDialog.setTextSize(14);
            mDialog.setIndicatorBackgroundColor(R.color.blue);
            mDialog.setTextSelectedColor(R.color.blue);
            mDialog.setTextUnSelectedColor(R.color.blue);
            mDialog.show();
        }
    }

    /**
     * The first call creates the adapter and wires its click and callback handling. Every call
     * then refreshes the shown items.
     */
    private void setGridData(List<MainFishes.Data.Content> data) {
        if (adapter == null) {
            adapter = new SupplayMainFishAdapter(this);
            gridMainFish.setAdapter(adapter);
            gridMainFish.setOnItemClickListener(adapter);
            adapter.setCallback(new SupplayMainFishAdapter.Callback() {
                @Override
                public void onMore() {
                    BreedVarietiesNewActivity.startActivity(FishAdvanceActivity.this);
                }

                @Override
                public void onSelect(MainFishes.Data.Content model) {
                    // The fish filter uses the detail type id, while specifications are fetched by
                    // the fish type id below. The spec id is cleared so a specification of the
                    // previous fish is never sent with the new one.
                    mainFish = model.getDetailTypeId();
                    specificationId = null;
                    loadProductSpec(model);
                }
            });
        }
        adapter.refresh(data);
    }

    private void loadProductSpec(MainFishes.Data.Content model) {
        StringModel.getInstance().productSpec(model.getFishTypeId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                // A response must pass JSONParserUtil.isSuccess and also carry code "200" before
                // the grid changes. Otherwise the previous fish's specifications stay on screen.
                if (!TextUtils.isEmpty(body) && JSONParserUtil.isSuccess(body,FishAdvanceActivity.this)) {
                    // The TypeToken subclass keeps the generic type
                    // ResponseModel<SpecificationInfo> at runtime, which Gson needs to fill the
                    // nested data.
                    Type type = new TypeToken<ResponseModel<SpecificationInfo>>() {
                    }.getType();
                    ResponseModel<SpecificationInfo> specificationInfo = new Gson().fromJson(body, type);
                    if (specificationInfo != null && "200".equals(specificationInfo.getCode())) {
                        showSpec(specificationInfo.getData().getContent());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("onFailure", t.getLocalizedMessage());
            }
        });
    }

    /**
     * The lazily created adapter is reused for every fish, so only its data changes between calls.
     */
    private void showSpec(final List<SpecificationInfo.ContentBean> data) {
        if (supplaySpecAdapter == null) {
            supplaySpecAdapter = new SupplaySpecAdapter(this);
            gridSpecifications.setAdapter(supplaySpecAdapter);
            gridSpecifications.setOnItemClickListener(supplaySpecAdapter);
            supplaySpecAdapter.setCallback(new SupplaySpecAdapter.Callback() {
                @Override
                public void onSelect(SpecificationInfo.ContentBean model) {
                    // Choosing another fish clears this id.
                    specificationId = model.getId();
                }
            });
        }

        // A null or empty list hides the whole specification section, and the adapter is still
        // refreshed with it.
        if (data == null || data.isEmpty()) {
            rlSpecDetail.setVisibility(View.GONE);
        } else {
            rlSpecDetail.setVisibility(View.VISIBLE);
        }
        supplaySpecAdapter.refresh(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an Intent are ignored even for a known request code.
        if (data != null) {
            switch (requestCode) {
                case 10001:
                    // The selected breed is read from the object stored under "MainFishesBean"
                    // rather than from the returned Intent. Its fields are copied into a grid item
                    // so the existing adapter can select it.
                    RegisterBuyer.MainFishesBean object = (RegisterBuyer.MainFishesBean) SpUtil.getObject("MainFishesBean");
                    if (object != null) {
                        MainFishes.Data.Content content = new MainFishes.Data.Content();
                        content.setUserId(object.getUserId());
                        content.setFishKindId(object.getFishKindId());
                        content.setFishKindName(object.getFishKindName());
                        content.setFishTypeId(object.getFishTypeId());
                        content.setFishTypeName(object.getFishTypeName());
                        content.setDetailTypeId(object.getDetailTypeId());
                        content.setDetailTypeName(object.getDetailTypeName());
                        // If the fish list never loaded, there is no adapter and the returned
                        // choice is dropped.
                        if (adapter != null) {
                            adapter.select(content);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // Missing levels become empty text but keep their separators, so a province P and city C
        // with no county show as "P-C-". The street argument is not used.
        String address = (province == null ? "" : province.name) + "-" +
                (city == null ? "" : city.name) + "-" +
                (county == null ? "" : county.name);
        tvSourceAddr.setText(address);
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Only the county sets the area filter. Without a county both area fields become empty
        // strings.
        area = county == null ? "" : county.name;
        areaId = county == null ? "" : String.valueOf(county.id);
    }

    @Override
    public void dialogclose() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
