/*
 * Edits an existing shipping address that arrives as a Serializable "data" extra. The form is
 * prefilled from that address. Province, city and county ids and names are kept in fields that the
 * bottom-sheet address selector can replace. On submit, name, phone and detail address are
 * validated. An Address built from the form and fields is sent together with the original address
 * id, and the screen finishes only on a "200" reply.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.Address;
import com.rentefen.fishseed.bean.Addresses;
import com.rentefen.fishseed.bean.Code;
import com.rentefen.fishseed.library.widget.BottomDialog;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.JunUtils;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SimpleToast;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.library.bean.City;
import com.rentefen.fishseed.library.bean.County;
import com.rentefen.fishseed.library.bean.Province;
import com.rentefen.fishseed.library.bean.Street;
import com.rentefen.fishseed.library.widget.AddressSelector;
import com.rentefen.fishseed.library.widget.OnAddressSelectedListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdaterAddressActivity extends BaseAvtivity implements View.OnClickListener, BottomDialog.ObjectCallBack, OnAddressSelectedListener, AddressSelector.OnDialogCloseListener {
    private Button btn_goto;
    private ImageView go_back;
    private FrameLayout fl_addres;
    private BottomDialog mDialog;
    /**
     * Region ids sent on submit. They are prefilled from the passed address and replaced by
     * onAddressSelected, which stores -1 for any level left unselected.
     */
    private int provinceCode;
    private int cityCode;
    private int countyCode;
    private EditText et_name,et_phone,et_detailAddress, etMailNumber;
    private TextView tv_address;
    /**
     * The address being edited. senData reads its id and isFlag, so the activity has to be started
     * with the "data" extra.
     */
    private Addresses info;
    private String name;
    private String detailAddress;
    private String phone;
    private String provinceName;
    private String cityName;
    private String countyName;
    private int streetCode;
    private String streetName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updater_address);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        btn_goto = findViewById(R.id.btn_goto);
        btn_goto.setOnClickListener(this);
        go_back = findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_detailAddress = (EditText) findViewById(R.id.et_detailAddress);
        fl_addres = (FrameLayout) findViewById(R.id.fl_addres);
        tv_address = (TextView) findViewById(R.id.tv_address);
        etMailNumber = findViewById(R.id.etMailNumber);
        fl_addres.setOnClickListener(this);
        // Prefill from the passed Addresses. Province, city and county ids must be numeric strings, or
        // Integer.parseInt throws here.
        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null) {
            info = (Addresses) bundle1.getSerializable("data");
            Log.i("tstscode", info.toString());
            et_name.setText(new SpannableString(info.getConsignee()));
            et_phone.setText(new SpannableString(info.getPhone()));
            et_detailAddress.setText(new SpannableString(info.getDetailAddress()));
            etMailNumber.setText(StringUtil.getStringEmpty(info.getPostCode()));
            // The region label uses the same province-city-county dash format that
            // onAddressSelected writes.
            tv_address.setText(new SpannableString(info.getProvinceName() + "-" + info.getCityName() + "-" + info.getCountyName()));
            provinceCode = Integer.parseInt(info.getProvinceId());
            provinceName = info.getProvinceName();
            cityCode = Integer.parseInt(info.getCityId());
            cityName = info.getCityName();
            countyName = info.getCountyName();
            countyCode = Integer.parseInt(info.getCountyId());
        }

        JSONParserUtil.readFile2Db(this);
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.fl_addres:
                // The soft keyboard is hidden before the bottom sheet opens, so the selector is
                // not shown under an open keyboard.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                showSelectAddressDialog();
                break;
            case R.id.btn_goto:
                name = MyUtils.getETextData(et_name);
                phone = MyUtils.getETextData(et_phone);
                detailAddress = MyUtils.getETextData(et_detailAddress);
                ArrayList<String> datas = new ArrayList<>();
                datas.add(name);
                datas.add(phone);
                datas.add(detailAddress);
                // Name, phone and detail address must pass MyUtils.inputInterceptori, and the
                // phone must also pass JunUtils.jugueName. The postcode and region are not checked
                // here.
                if (MyUtils.inputInterceptori(datas)) {
                    if(!JunUtils.jugueName(MyUtils.getETextData(et_phone),this)){
                        break;
                    }
                    senData(intent);
                }
                break;
        }

    }

    /**
     * The dialog is built once, with this activity as its callback, selection listener and close
     * listener. Later taps reuse the same instance.
     */
    private void showSelectAddressDialog() {
        if (mDialog != null) {
            mDialog.show();
        } else {
            mDialog = new BottomDialog(this);
            mDialog.setmCallBack(this);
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
     * 提交
     *
     * @param intent
     */
    private void senData(final Intent intent) {
        // Name and detail address are read again here, but phone comes from the field set in
        // onClick. So senData relies on running after that onClick path.
        name = MyUtils.getETextData(et_name);
        detailAddress = MyUtils.getETextData(et_detailAddress);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // Ids are sent as strings, so provinceCode 330000 becomes "330000". A level the selector
        // left empty goes as "-1" with an empty name. isFlag is copied unchanged from the original
        // address, and the postcode is read through StringUtil.getText.
        Address address = new Address(name, provinceCode + "", provinceName, cityCode + "", cityName, countyCode + "", countyName, MyUtils.getETextData(et_detailAddress), phone, String.valueOf(info.getIsFlag()), StringUtil.getText(etMailNumber));
        StringModel.getInstance().update_ddresses(info.getId(), address).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The screen finishes only when the body is non-empty, passes isSuccess and parses
                // to code "200"; otherwise it stays open for another try. The progress dialog is
                // dismissed after these checks on every response, including one whose parse threw.
                if (!TextUtils.isEmpty(response.body())) {
                    if (JSONParserUtil.isSuccess(response.body(), UpdaterAddressActivity.this, true)) {
                        try {
                            Code code = new Gson().fromJson(response.body(), Code.class);
                            if (code != null && code.getCode().equals("200")) {
                                Log.i("testcode", code.toString());
                                SimpleToast.show(UpdaterAddressActivity.this, "地址修改成功");
                                finish();
                            }
                        } catch (Exception e) {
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

    /**
     * ObjectCallBack and dialogclose both only close the dialog. The region fields keep whatever
     * was selected last.
     */
    @Override
    public void ObjectCallBack() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // A null level maps to id -1 and name "". For example, with province P and city C chosen
        // but no county, the label reads "P-C-" and countyCode is -1.
        provinceCode = province == null ? -1 : province.id;
        cityCode = city == null ? -1 : city.id;
        countyCode = county == null ? -1 : county.id;
        streetCode = street == null ? -1 : street.id;

        provinceName = province == null ? "" : province.name;
        cityName = city == null ? "" : city.name;
        countyName = county == null ? "" : county.name;
        streetName = street == null ? "" : street.name;
        String detail = "";
        detail = String.format("%s-%s-%s", provinceName, cityName, countyName);
        tv_address.setText(detail);
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void dialogclose() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
