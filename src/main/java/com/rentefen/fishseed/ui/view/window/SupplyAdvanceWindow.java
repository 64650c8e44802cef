/*
 * Builds a full-height filter panel for supply listings. In it the user picks a main fish, a
 * specification for that fish, a shipping date range, a price range, a source county and a
 * supplier. Confirming hands these values to the registered SupplyAdvanceWindowAction. Main fishes
 * load when the view is set up. Choosing one clears the specification and supplier and loads that
 * fish's specifications. The supplier list is only requested once both a fish and a county are
 * set. The click, dialog and network callbacks share the chosen values through string fields, and
 * reset() returns every field and widget to empty.
 */
package com.rentefen.fishseed.ui.view.window;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.RegisterBuyer;
import com.rentefen.fishseed.bean.MainFishes;
import com.rentefen.fishseed.ui.activity.BreedVarietiesNewActivity;
import com.rentefen.fishseed.ui.adapter.SupplayMainFishAdapter;
import com.rentefen.fishseed.ui.adapter.SupplaySpecAdapter;
import com.rentefen.fishseed.ui.bean.GateSeller;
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
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 供应高级查询PopupWindow
 */

public class SupplyAdvanceWindow extends BaseWindow implements View.OnClickListener, OnAddressSelectedListener, AddressSelector.OnDialogCloseListener {
    private LinearLayout llContent;
    private Button btnOk;
    private Button btnReset;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvSourceAddr;
    private TextView tvEnterprise;
    private EditText editHighPrice;
    private EditText editLowPrice;
    private ScrollGridView gridMainFish;
    private ScrollGridView gridSpecifications;

    /**
     * Address picker, created on first use and reused for every later open.
     */
    private BottomDialog mDialog;
    /**
     * Created on the first tap of the start date. Its initial date is fixed at creation, so later
     * taps only reopen it.
     */
    private DatePickerDialog startPicker;
    /**
     * Created on the first tap of the end date, like startPicker. Its minimum date is updated on
     * every open.
     */
    private DatePickerDialog endPicker;

    /**
     * Created on the first supplier tap that passes the fish and county checks. loadGrateSeller
     * pushes its results into this dialog.
     */
    private BottomGateSellerDialog gateSellerDialog;

    /**
     * Receiver of reset and confirm. It may be null, and every use checks for that.
     */
    private SupplyAdvanceWindowAction supplyAdvanceWindowAction;
    private SupplayMainFishAdapter adapter;
    private SupplaySpecAdapter supplaySpecAdapter;

    //条件
    private String mainFish;
    /**
     * Detail type id of the chosen fish. It is empty or null while none is chosen, and both the
     * supplier tap and loadGrateSeller refuse to go on without it.
     */
    private String specificationId;
    /**
     * Start and end dates use the "%d-%d-%d" pattern with no zero padding, so month 3, day 7 ends
     * in "-3-7".
     */
    private String startTime;
    private String endTime;
    /**
     * Only cleared in reset. The prices sent on confirm are read from editLowPrice and
     * editHighPrice.
     */
    private String priceMin;
    private String priceMax;
    /**
     * County name used for the supplier request. areaId holds the same county's id as text and is
     * what confirm sends.
     */
    private String area;
    private String areaId;
    /**
     * Cleared whenever the fish or county changes, because the supplier list is requested for that
     * pair.
     */
    private String sellerId;
    /**
     * Specification section. It is hidden when the loaded list is null or empty, and after reset.
     */
    private RelativeLayout rlSpecDetail;

    public SupplyAdvanceWindow(Context context) {
        super(context);
    }

    @Override
    protected void initView(View view) {
        // Focusable with INPUT_METHOD_NEEDED so the price fields can raise the keyboard.
        // ADJUST_PAN shifts the window instead of resizing it.
        window.setFocusable(true);
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.setAnimationStyle(R.style.left_in_right_out);
        btnOk = (Button) view.findViewById(R.id.btnOk);
        btnReset = (Button) view.findViewById(R.id.btnReset);
        editLowPrice = (EditText) view.findViewById(R.id.editLowPrice);
        editHighPrice = (EditText) view.findViewById(R.id.editHighPrice);
        llContent = (LinearLayout) view.findViewById(R.id.llContent);
        gridMainFish = (ScrollGridView) view.findViewById(R.id.gridFish);
        gridSpecifications = (ScrollGridView) view.findViewById(R.id.gridSpecifications);
        tvStartTime = (TextView) view.findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) view.findViewById(R.id.tvEndTime);
        tvSourceAddr = (TextView) view.findViewById(R.id.tvSourceAddr);
        tvEnterprise = (TextView) view.findViewById(R.id.tvEnterprise);
        rlSpecDetail = (RelativeLayout) view.findViewById(R.id.rlSpecDetail);
        // llContent acts as the backdrop: tapping it dismisses the panel (see onClick).
        llContent.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        tvSourceAddr.setOnClickListener(this);
        tvEnterprise.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        // 初始化读取省市县
        JSONParserUtil.readFile2Db((Activity) context);

        loadMainFish();
    }

    /**
     * Asynchronous request; Retrofit delivers the callbacks on the Android main thread, so the
     * grid can be updated directly. The grid only changes for a non-empty body whose code is
     * "200". Failures and other codes leave it as it was.
     */
    public void loadMainFish() {
        StringModel.getInstance().mainFishes().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (!TextUtils.isEmpty(body)) {
                    MainFishes fishes = new Gson().fromJson(body, MainFishes.class);
                    if (fishes != null && "200".equals(fishes.getCode())) {
                        setGridData(fishes.getData().getContent());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * 显示选择城市的对话框
     */
    private void showSelectAddressDialog() {
        // Reuses the existing dialog so the listener and styling below are applied only once.
        if (mDialog != null) {
            mDialog.show();
        } else {
            mDialog = new BottomDialog(context);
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
     * The adapter and its callback are set up on the first call only. Later calls just refresh the
     * list.
     */
    private void setGridData(List<MainFishes.Data.Content> list) {
        if (adapter == null) {
            adapter = new SupplayMainFishAdapter(context);
            gridMainFish.setAdapter(adapter);
            gridMainFish.setOnItemClickListener(adapter);
            adapter.setCallback(new SupplayMainFishAdapter.Callback() {
                @Override
                public void onMore() {
                    // "More" opens the varieties screen. A selection made there comes back through
                    // onActivityResult.
                    BreedVarietiesNewActivity.startActivity((Activity) context);
                }

                @Override
                public void onSelect(MainFishes.Data.Content content) {
                    // The specification and supplier depend on the chosen fish, so both are
                    // cleared before the new fish's specifications load.
                    mainFish = content.getDetailTypeId();
                    specificationId = "";
                    sellerId = "";
                    tvEnterprise.setText("");
                    loadProductSpec(content);
                }
            });
        }
        adapter.refresh(list);
    }

    private void loadProductSpec(MainFishes.Data.Content content) {
        // Specifications are requested by the fish type id, while mainFish stores the detail type
        // id.
        StringModel.getInstance().productSpec(content.getFishTypeId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (!TextUtils.isEmpty(body)) {
                    // The body must pass JSONParserUtil.isSuccess and also carry code "200" before
                    // the list is shown.
                    if (JSONParserUtil.isSuccess(body, (Activity) context)) {
                        Type type = new TypeToken<ResponseModel<SpecificationInfo>>() {
                        }.getType();
                        ResponseModel<SpecificationInfo> fishes = new Gson().fromJson(body, type);
                        if (fishes != null && "200".equals(fishes.getCode())) {
                            showSpec(fishes.getData().getContent());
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
     * Shows the specification list, or hides its section when the list is null or empty. The
     * adapter is refreshed in both cases, so an old list is replaced.
     */
    private void showSpec(List<SpecificationInfo.ContentBean> list) {
        if (supplaySpecAdapter == null) {
            supplaySpecAdapter = new SupplaySpecAdapter(context);
            gridSpecifications.setAdapter(supplaySpecAdapter);
            gridSpecifications.setOnItemClickListener(supplaySpecAdapter);
            supplaySpecAdapter.setCallback(new SupplaySpecAdapter.Callback() {
                @Override
                public void onSelect(SpecificationInfo.ContentBean bean) {
                    // Only the id is kept. Choosing another fish clears it again.
                    specificationId = bean.getId();
                }
            });
        }
        if (list == null || list.isEmpty()) {
            rlSpecDetail.setVisibility(View.GONE);
        } else {
            rlSpecDetail.setVisibility(View.VISIBLE);
        }
        supplaySpecAdapter.refresh(list);
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Returns silently if the county or fish is missing; the supplier tap already warns about
     * both. On success the list goes into gateSellerDialog, which onClick creates before calling
     * this.
     */
    private void loadGrateSeller() {
        if (TextUtils.isEmpty(area) || TextUtils.isEmpty(mainFish)) {
            return;
        }
        StringModel.getInstance().grateSeller(area, mainFish).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (!TextUtils.isEmpty(body)) {
                    if (JSONParserUtil.isSuccess(body, (Activity) context)) {
                        Type type = new TypeToken<ResponseModel<GateSeller>>() {
                        }.getType();
                        ResponseModel<GateSeller> fishes = new Gson().fromJson(body, type);
                        if (fishes != null && "200".equals(fishes.getCode())) {
                            gateSellerDialog.showGateSeller(fishes.getData().getContent());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    @Override
    protected int layout() {
        return R.layout.window_supply_advance;
    }

    /**
     * Routes every tap registered in initView. The supplier case leaves early when a required
     * choice is missing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clears the local state first, then tells the receiver.
            case R.id.btnReset:// 重置
                reset();
                if (supplyAdvanceWindowAction != null)
                    supplyAdvanceWindowAction.reset();
                break;
            case R.id.tvStartTime:
                // An empty start defaults to today so the picker has a date to open on.
                // getDateArray gives year, month and day with a 1-based month, hence the -1 below
                // for the picker's 0-based month.
                if (TextUtils.isEmpty(startTime)) {
                    startTime = DateUtil.getCurrentDate();
                }
                int[] dateArray = DateUtil.getDateArray(startTime);
                if (startPicker == null)
                    startPicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The picker's month is 0-based, so index 2 is written as "3".
                            startTime = String.format(Locale.CHINA, "%d-%d-%d", year, monthOfYear + 1, dayOfMonth);
                            tvStartTime.setText(startTime);
                            // If the end date now falls before the new start date, the end date is
                            // cleared rather than kept.
                            if (!TextUtils.isEmpty(endTime) && DateUtil.date2Minimal(endTime) < DateUtil.date2Minimal(startTime)) {
                                endTime = "";
                                tvEndTime.setText(endTime);
                            }
                        }
                    }, dateArray[0], dateArray[1] - 1, dateArray[2]);
                startPicker.show();
                break;
            case R.id.tvEndTime:
                // An empty end date defaults to the start date, so the picker opens there.
                if (TextUtils.isEmpty(endTime)) {
                    endTime = startTime;
                }
                dateArray = DateUtil.getDateArray(endTime);
                if (endPicker == null)
                    endPicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            endTime = String.format(Locale.CHINA, "%d-%d-%d", year, monthOfYear + 1, dayOfMonth);
                            tvEndTime.setText(endTime);
                        }
                    }, dateArray[0], dateArray[1] - 1, dateArray[2]);
                // Reapplied on every open so that the end date can never be picked earlier than
                // the current start date.
                endPicker.getDatePicker().setMinDate(DateUtil.date2Minimal(startTime));
                endPicker.show();
                break;
            case R.id.tvSourceAddr:// 货源地
                showSelectAddressDialog();
                break;
            case R.id.btnOk:// 确定
                if (supplyAdvanceWindowAction != null) {
                    // Dates and prices are read from the visible widgets. A date counts only after
                    // a picker confirmed it, even though opening a picker already fills startTime
                    // or endTime. The county is sent as its id.
                    supplyAdvanceWindowAction.ok(mainFish, specificationId, StringUtil.getText(tvStartTime), StringUtil.getText(tvEndTime), StringUtil.getText(editLowPrice), StringUtil.getText(editHighPrice), areaId, sellerId);
                }
                dismiss();
                break;
            case R.id.llContent:// 隐藏
                dismiss();
                break;
            case R.id.tvEnterprise:// 供应商
                // Both checks must pass before the dialog is created or any request is made.
                if (TextUtils.isEmpty(mainFish)) {
                    ToastUtil.showShortToast("请选择鱼种");
                    return;
                }
                if (TextUtils.isEmpty(area)) {
                    ToastUtil.showShortToast("请选择货源地");
                    return;
                }
                // The dialog and its listener are built once. Picking a supplier stores its id,
                // shows its company name and closes the dialog.
                if (gateSellerDialog == null) {
                    gateSellerDialog = BottomGateSellerDialog.show(context, new BottomGateSellerDialog.OnGateSellerListener() {
                        @Override
                        public void onSelect(GateSeller.ContentBean bean) {
                            sellerId = bean.getId();
                            tvEnterprise.setText(bean.getCompanyName());
                            gateSellerDialog.dismiss();
                        }
                    });
                }
                // A closed dialog is cleared and reopened. The list is then requested again, so it
                // always reflects the current fish and county.
                if (!gateSellerDialog.isShowing()) {
                    gateSellerDialog.reset();
                    gateSellerDialog.show();
                }
                loadGrateSeller();
                break;
        }
    }

    /**
     * 重置
     */
    public void reset() {
        editLowPrice.setText("");
        editHighPrice.setText("");
        mainFish = "";
        specificationId = "";
        startTime = "";
        endTime = "";
        priceMin = "";
        priceMax = "";
        area = "";
        areaId = "";
        sellerId = "";
        tvStartTime.setText("");
        tvEndTime.setText("");
        tvSourceAddr.setText("");
        tvEnterprise.setText("");
        if (adapter != null) adapter.reset();
        if (supplaySpecAdapter != null) supplaySpecAdapter.reset();
        if (gateSellerDialog != null) gateSellerDialog.reset();
        rlSpecDetail.setVisibility(View.GONE);
    }

    public void setSupplyAdvanceWindowAction(SupplyAdvanceWindowAction supplyAdvanceWindowAction) {
        this.supplyAdvanceWindowAction = supplyAdvanceWindowAction;
    }

    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // Builds "province-city-county" with empty text for any missing part, so a province alone
        // gives its name followed by "--". The street is ignored.
        String addr = (province == null ? "" : province.name) + "-" +
                (city == null ? "" : city.name) + "-" +
                (county == null ? "" : county.name);
        tvSourceAddr.setText(addr);
        if (mDialog != null) mDialog.dismiss();
        // Only the county is used. Without one, area stays empty and the supplier tap asks for a
        // source place.
        area = county == null ? "" : county.name;
        areaId = county == null ? "" : String.valueOf(county.id);
        // A new county invalidates the chosen supplier.
        sellerId = "";
        tvEnterprise.setText("");
    }

    @Override
    public void dialogclose() {
        if (mDialog != null) mDialog.dismiss();
    }

    /**
     * The host must forward its results here. Only request 10001 with non-null data is handled,
     * and the result code is not checked. The fish is read from SpUtil under "MainFishesBean",
     * copied into a grid item and selected in the adapter.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (requestCode == 10001) {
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
                    if (adapter != null) adapter.select(content);
                }
            }
        }
    }

    /**
     * ok receives the county id in the area argument and the supplier id last. Any value may be
     * empty.
     */
    public interface SupplyAdvanceWindowAction {
        /**
         * 重置
         */
        void reset();

        /**
         * 确定
         *
         * @param mainFish      鱼种
         * @param specification 规格
         * @param startTime     发货开始时间
         * @param endTime       发货截止时间
         * @param priceMin      最小价格
         * @param priceMax      最大价格
         * @param area          货源地
         */
        void ok(String mainFish, String specification, String startTime, String endTime, String priceMin, String priceMax, String area, String sellerId);
    }

}
