/*
 * Screen for entering a new delivery address: name, phone, region, detail text and a mail-number
 * field. Tapping the region row opens a bottom dialog, and its selection fills in the province,
 * city and county codes and names and shows them as "province-city-county". The submit button
 * sends the address through StringModel only after all four required inputs are filled and the
 * phone passes JunUtils.jugueName. The screen closes when the reply carries code "200". The
 * "dataSize" extra read in onStart decides whether the new address is sent as the default.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Intent;
import android.os.Bundle;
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
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 添加购买地址
 */
public class AddAddressActivity extends BaseAvtivity implements View.OnClickListener, OnAddressSelectedListener, AddressSelector.OnDialogCloseListener, BottomDialog.ObjectCallBack {
    private ImageView go_back;
    private Button btn_goto;
    private EditText et_name, et_phone, et_detailAddress, etMailNumber;
    private TextView tv_address;
    private Intent intent;
    /**
     * Number of addresses the caller reports already existing; zero makes the new address the
     * default one.
     */
    private int dataSize = 0;

    private String name, phone, detailAddress;
    private FrameLayout fl_addres;
    private BottomDialog mDialog;
    /**
     * Region codes stay 0 until a selection arrives, and a level missing from the selection is
     * stored as -1 with an empty name.
     */
    private int provinceCode;
    private int cityCode;
    private int countyCode;
    private int streetCode;
    private String provinceName;
    private String cityName;
    private String countyName;
    private String streetName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        intent = getIntent();
        // Read in onStart, so the value is taken again each time the screen becomes visible; the
        // current value is the fallback when the extra is absent.
        dataSize = intent.getIntExtra("dataSize", dataSize);
    }

    private void initView() {
        btn_goto = (Button) findViewById(R.id.btn_goto);
        btn_goto.setOnClickListener(this);
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_detailAddress = (EditText) findViewById(R.id.et_detailAddress);
        fl_addres = (FrameLayout) findViewById(R.id.fl_addres);
        tv_address = (TextView) findViewById(R.id.tv_address);
        etMailNumber = (EditText) findViewById(R.id.etMailNumber);
        fl_addres.setOnClickListener(this);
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

                showSelectAddressDialog();
                // 隐藏输入键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Hides the keyboard left open by the text fields so it does not stay up over
                    // the bottom selector.
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                break;
            case R.id.btn_goto:
                name = MyUtils.getETextData(et_name);
                phone = MyUtils.getETextData(et_phone);
                detailAddress = MyUtils.getETextData(et_detailAddress);
                List list = new ArrayList();
                list.add(name);
                list.add(phone);
                // The region is checked as displayed text, so it counts as empty until
                // onAddressSelected has written to tv_address.
                list.add(tv_address.getText().toString().trim());
                list.add(detailAddress);

                if (MyUtils.inputInterceptori(list)) {// 验证表格是否完整
                    // jugueName is applied to the phone value; returning here keeps the screen
                    // open and sends nothing.
                    if (!JunUtils.jugueName(phone, AddAddressActivity.this)) {
                        return;
                    }
                    senData(intent);
                }
                break;
        }
    }

    private void showSelectAddressDialog() {
        // The dialog is built and configured once and then reused, so later taps reopen the same
        // selector instead of making a new one.
        if (mDialog != null) {
            mDialog.show();
        } else {
            mDialog = new BottomDialog(AddAddressActivity.this);
            mDialog.setmCallBack(this);
            mDialog.setOnAddressSelectedListener(this);
            mDialog.setDialogDismisListener(this);
            mDialog.setTextSize(14);//字体大小
            mDialog.setIndicatorBackgroundColor(R.color.blue);//指示器颜色
            mDialog.setTextSelectedColor(R.color.blue);//滚轮颜色
            mDialog.setTextUnSelectedColor(R.color.blue);

            mDialog.show();
        }
    }

    /**
     * 发送数据
     */
    private void senData(Intent intent) {
        // The progress dialog is shown before the request, and both callbacks dismiss it, so it
        // clears on success, on a rejected reply and on network failure.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // Example: opened with dataSize 0, this gives "1" (default address); with dataSize 3, it
        // gives "0".
        String isDefaultAddress = dataSize == 0 ? "1" : "0";

        // Codes become strings by concatenation, so an unselected region sends "0" and a level
        // that was null in the selection sends "-1".
        Address addRess = new Address(name,
                provinceCode + "",
                provinceName,
                cityCode + "",
                cityName,
                countyCode + "",
                countyName, MyUtils.getETextData(et_detailAddress)
                , phone
                , isDefaultAddress, StringUtil.
                getText(etMailNumber));
        StringModel.getInstance().
                add_ddresses(addRess)
                .enqueue(new retrofit2.Callback<String>() {

                    @Override
                    public void onResponse(Call<String>
                                                   call, Response<String> response) {
                        // The body must be non-empty and pass JSONParserUtil.isSuccess before it
                        // is parsed; any other reply leaves the screen open.
                        if (!TextUtils.isEmpty(response.body())
                                && JSONParserUtil.isSuccess(response.body(), AddAddressActivity.this, true)) {
                            try {
                                Code code = new Gson().fromJson(response.body(), Code.class);
                                // Only code "200" closes the screen; a null code value throws
                                // inside the try, is caught, and also leaves the screen open.
                                if (code != null && code.getCode().equals("200")) {
                                    Log.i("testcode", code.toString());
                                    SimpleToast.show(AddAddressActivity.this, "地址添加成功");
                                    finish();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs after finish() as well, since finish only schedules the activity to
                        // close.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<String>
                                                  call, Throwable t) {
                        progressDialog.dismiss();
                    }
                });
    }


    // 取消
    @Override
    public void dialogclose() {
        if (mDialog != null) {
            // 关闭
            mDialog.dismiss();
        }
    }

    // 完成
    @Override
    public void ObjectCallBack() {
        if (mDialog != null) {
            mDialog.dismiss();
        }

    }


    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // Each level is read independently, so a partial selection keeps the levels it has and
        // marks the rest with -1 and "".
        provinceCode = province == null ? -1 : province.id;
        cityCode = city == null ? -1 : city.id;
        countyCode = county == null ? -1 : county.id;
        streetCode = street == null ? -1 : street.id;
        provinceName = province == null ? "" : province.name;
        cityName = city == null ? "" : city.name;
        countyName = county == null ? "" : county.name;
        streetName = street == null ? "" : street.name;

        // Example: province "A", city "B" and a null county give "A-B-"; the street name is not
        // shown.
        String rectAddress = String.format("%s-%s-%s", provinceName, cityName, countyName);
        tv_address.setText(rectAddress);

        if (mDialog != null) {
            // 关闭
            mDialog.dismiss();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


}
