/*
 * Edits one fish entry that arrives under "data" with its list index, and returns the edited entry
 * with that same index as result 1000. The kind, type and detail type form a chain, and each level
 * is picked in FishItemTypeActivity. Picking a higher level clears the lower ones, and a lower
 * level can't be picked until its parent is set. Each tap on the address row clears the local area
 * table, refills it from the server's area list, and then opens a bottom dialog to pick from. Save
 * builds a new FishAdd from the fields kept here rather than changing the received one.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.Areas;
import com.rentefen.fishseed.library.bean.AdressBean;
import com.rentefen.fishseed.library.bean.City;
import com.rentefen.fishseed.library.bean.County;
import com.rentefen.fishseed.library.bean.Province;
import com.rentefen.fishseed.library.bean.Street;
import com.rentefen.fishseed.library.db.DBUtils;
import com.rentefen.fishseed.library.db.manager.AddressDictManager;
import com.rentefen.fishseed.library.utils.LogUtil;
import com.rentefen.fishseed.library.widget.AddressSelector;
import com.rentefen.fishseed.library.widget.BottomDialog;
import com.rentefen.fishseed.library.widget.OnAddressSelectedListener;
import com.rentefen.fishseed.ui.bean.FishAdd;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SimpleToast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainFishUpdate2Activity extends BaseAvtivity implements View.OnClickListener, OnAddressSelectedListener, AddressSelector.OnDialogCloseListener, AddressSelector.onSelectorAreaPositionListener {

    private TextView tv_detailTypeName;
    private TextView tv_address;
    private TextView tv_fishKindName;
    private TextView tv_fishTypeName;
    private LinearLayout ll_fishKindName;
    private LinearLayout ll_detailTypeName;
    private Button btn_goto;
    private ImageView go_back;
    private LinearLayout ll_fishTypeName;
    //地址选择
    private BottomDialog dialog;
    /**
     * These hold the original entry's address until the picker resets them to empty names and -1
     * codes. Save writes these values, not the label text.
     */
    private String address,cityName,provinceName,countyName;
    /**
     * The picker fills streetCode and streetName, but neither is copied into the saved entry.
     */
    private int cityCode, provinceCode, countyCode, streetCode;
    private AddressDictManager addressDictManager;
    private String streetName;
    private Intent intent;
    private int position;
    private LinearLayout ll_address;
    private FishAdd data;

    /**
     * This is the id of the selected fish kind, and it is also sent as the parent id when picking
     * a fish type.
     */
    private  String id;
    private String selectedFishKindName;
    private String selectedFishTypeName;
    private String fishTypeId;
    private String selectedDetailTypeName="0";
    private String detailTypeId;
    private String fishKindName;
    private String fishTypeName;
    private String detailTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fish_update);
        initView();
        intent = getIntent();
        // The index defaults to 0 if absent. It is returned unchanged so the list screen can
        // replace the item in that slot.
        position=intent.getIntExtra("position",0);
        data = intent.getParcelableExtra("data");
        tv_fishKindName.setText(data.getFishKindName());
        selectedFishKindName=data.getFishKindName();
        id=data.getFishKindId();
        // The entry stores ids as strings but they are kept here as ints, so each must parse as an
        // integer or onCreate throws NumberFormatException.
        provinceCode = Integer.parseInt(data.getProvinceId());
        provinceName=data.getProvinceName();
        cityCode=Integer.parseInt(data.getCityId());
        cityName=data.getCityName();
        countyCode=Integer.parseInt(data.getCountyId());
        countyName=data.getCountyName();
        tv_fishTypeName.setText(data.getFishTypeName());
        selectedFishTypeName=data.getFishTypeName();
        fishTypeId=data.getFishTypeId();
        tv_detailTypeName.setText(data.getDetailTypeName());
        selectedDetailTypeName=data.getDetailTypeName();
        detailTypeId=data.getDetailTypeId();
        // The label is built in the same province-city-county form that onAddressSelected produces
        // when no street is chosen.
        tv_address.setText(data.getProvinceName()+"-"+data.getCityName()+"-"+data.getCountyName());
    }
    private void initView() {
        tv_fishKindName = (TextView) findViewById(R.id.tv_fishKindName);
        tv_fishTypeName = (TextView) findViewById(R.id.tv_fishTypeName);
        tv_detailTypeName = (TextView) findViewById(R.id.tv_detailTypeName);
        tv_address = (TextView) findViewById(R.id.tv_address);

        ll_fishKindName = (LinearLayout) findViewById(R.id.ll_fishKindName);
        ll_fishKindName.setOnClickListener(this);
        ll_fishTypeName = (LinearLayout) findViewById(R.id.ll_fishTypeName);
        ll_fishTypeName.setOnClickListener(this);
        ll_detailTypeName = (LinearLayout) findViewById(R.id.ll_detailTypeName);
        ll_detailTypeName.setOnClickListener(this);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_address.setOnClickListener(this);

        btn_goto = (Button) findViewById(R.id.btn_goto);
        btn_goto.setOnClickListener(this);
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);

    }
    /**
     * Resets every code to -1, empties the local address table, then refills it from the server
     * and opens the picker only after the insert. If the picker is closed without a choice, the
     * address stays empty, so the save button asks for it again.
     */
    private void initDataBase() {
        provinceCode = -1;
        cityCode = -1;
        countyCode = -1;
        streetCode = -1;
        provinceName = cityName = countyName = streetName = "";
        tv_address.setText(null);
        DBUtils.getDBInstance(this);
        // An AddressSelector is created only to reach its AddressDictManager. The whole table is
        // then deleted before the download starts, so a failed request leaves it empty.
        addressDictManager = new AddressSelector(MainFishUpdate2Activity.this).getAddressDictManager();
        addressDictManager.delAllAddress();

        Call<String> areas = StringModel.getInstance().areas();
        areas.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // If the body is empty, the answer is not a success, or the code is not "200",
                // nothing further happens: the codes stay at -1 and no picker opens.
                if (!TextUtils.isEmpty(response.body())) {
                    if (JSONParserUtil.isSuccess(response.body(), MainFishUpdate2Activity.this)) {

                        try {
                            Gson gson = new Gson();
                            Areas openStore = gson.fromJson(response.body(), Areas.class);
                            if (openStore != null && openStore.getCode().equals("200")) {
                                Areas.Data data = openStore.getData();
                                List<Areas.Data.Content> content = data.getContent();
                                // Every row is converted before the single insert, so a parse
                                // error in any row means nothing is inserted.
                                List<AdressBean.ChangeRecordsBean> areas = new ArrayList<>();
                                for (int j = 0; j < content.size(); j++) {
                                    Areas.Data.Content content1 = content.get(j);
                                    AdressBean.ChangeRecordsBean changeRecordsBean = new AdressBean.ChangeRecordsBean();

                                    // parentId and id arrive as strings and are parsed to ints,
                                    // and a non-numeric value jumps to the catch below.
                                    changeRecordsBean.parentId=Integer.parseInt(content1.getParentId());
                                    changeRecordsBean.name=content1.getAreaName();
                                    changeRecordsBean.id=Integer.parseInt(content1.getId());
                                    areas.add(changeRecordsBean);
                                }
                                addressDictManager.insertAddress(areas);
                                // The picker is shown only when the download and the insert have
                                // both succeeded.
                                initDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a network failure only the progress dialog is dismissed, so the table stays
                // deleted and no picker appears.
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A new intent serves both as the result and as the launch intent for the pickers, so no
        // extras from the incoming intent are passed on.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;

            case R.id.btn_goto:
                List<String> argument=new ArrayList<>();
                argument.add(selectedFishKindName);
                argument.add(selectedFishTypeName);
                argument.add(selectedDetailTypeName);
                // The address is checked through its label, which initDataBase clears, so an
                // address pick that was started but not finished counts as missing.
                argument.add(tv_address.getText().toString().trim());
                // The entry is built and returned only when MyUtils.inputInterceptori accepts the
                // four strings; otherwise the screen stays open.
                if (MyUtils.inputInterceptori(argument)) {
                    FishAdd fishAdd=new FishAdd();
                    fishAdd.setFishKindId(id);
                    fishAdd.setFishKindName(selectedFishKindName);
                    fishAdd.setFishTypeId(fishTypeId);
                    fishAdd.setFishTypeName(selectedFishTypeName);
                    fishAdd.setDetailTypeId(detailTypeId);
                    fishAdd.setDetailTypeName(selectedDetailTypeName);
                    // Codes are turned back into strings, so province code 11 becomes "11". If the
                    // address was never picked again, the codes parsed in onCreate are written.
                    fishAdd.setProvinceId(String.valueOf(provinceCode));
                    fishAdd.setProvinceName(provinceName);
                    fishAdd.setCityId(String.valueOf(cityCode));
                    fishAdd.setCityName(cityName);
                    fishAdd.setCountyId(String.valueOf(countyCode));
                    fishAdd.setCountyName(countyName);
                    intent.putExtra("data", fishAdd);
                    intent.putExtra("position", position);
                    // Result code 1000 together with the original index lets the list screen
                    // replace the entry in place.
                    setResult(1000, intent);
                    finish();
                }
                break;
            case R.id.ll_fishKindName:
                // A new kind makes both lower levels invalid, so their ids, names and labels are
                // cleared before the picker opens.
                detailTypeId=null;
                fishTypeId=null;
                selectedFishTypeName=null;
                selectedDetailTypeName=null;
                tv_fishTypeName.setText(null);
                tv_detailTypeName.setText(null);
                intent.putExtra("title","主营渔种");
                startActivityForResult(intent.setClass(this,FishItemTypeActivity.class),100);
                break;
            case R.id.ll_fishTypeName:
                // The fish type list needs the kind id as its parent, so the tap is refused with a
                // toast until a kind is chosen.
                if (selectedFishKindName == null || id==null) {
                    SimpleToast.show(this,"请先选择渔种");
                    return;
                }
                detailTypeId = null;
                selectedDetailTypeName = null;
                tv_detailTypeName.setText(null);
                intent.putExtra("title", "渔种品类");
                intent.putExtra("id", id);
                // Request codes 100, 200 and 300 name the level, but onActivityResult tells the
                // replies apart by result code.
                startActivityForResult(intent.setClass(this, FishItemTypeActivity.class), 200);
                break;
            case R.id.ll_detailTypeName:
                if (selectedFishTypeName == null || fishTypeId==null) {
                    SimpleToast.show(this,"请先选择品类");
                    return;
                }
                intent.putExtra("title","详细品类");
                intent.putExtra("id", fishTypeId);
                startActivityForResult(intent.setClass(this,FishItemTypeActivity.class),300);
                break;
            case R.id.ll_address:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                initDataBase();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No result intent when the picker is left without a choice
        if (data == null) {
            return;
        }
        String str = data.getStringExtra("str");
        // The branch depends on resultCode, so the picker has to reply with 100, 200 or 300. Any
        // other code leaves every field as it was.
        if(resultCode==100){
            tv_fishKindName.setText(str);
            selectedFishKindName=str;
            // strId carries the chosen id, which becomes the parent id for the next level's
            // picker.
            id=data.getStringExtra("strId");
        }else if(resultCode==200){
            tv_fishTypeName.setText(str);
            selectedFishTypeName=str;
            fishTypeId=data.getStringExtra("strId");
        }else if(resultCode==300){
            tv_detailTypeName.setText(str);
            selectedDetailTypeName=str;
            detailTypeId=data.getStringExtra("strId");
        }
    }

    /**
     * A new dialog is built on each call, and this activity is registered for its selection, close
     * and position callbacks.
     */
    public void initDialog() {
        dialog = new BottomDialog(this);
        dialog.setOnAddressSelectedListener(this);
        dialog.setDialogDismisListener(this);
        dialog.setSelectorAreaPositionListener(this);
        dialog.setIndicatorBackgroundColor(R.color.color_txt);
        dialog.setTextSelectedColor(R.color.color_txt2);
        dialog.setTextUnSelectedColor(R.color.color_txt2);
        dialog.show();
    }
    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // Any level the picker leaves null is stored as code -1 with an empty name.
        provinceCode = (province == null ? -1 : province.id);
        cityCode = (city == null ? -1 : city.id);
        countyCode = (county == null ? -1 : county.id);
        streetCode = (street == null ? -1 : street.id);

        provinceName = (province == null ? "" : province.name);
        cityName = (city == null ? "" : city.name);
        countyName = (county == null ? "" : county.name);
        streetName = (street == null ? "" : street.name);
        LogUtil.d("数据", "省份id=" + provinceCode);
        LogUtil.d("数据", "城市id=" + cityCode);
        LogUtil.d("数据", "乡镇id=" + countyCode);
        LogUtil.d("数据", "街道id=" + streetCode);

        // With no street the label has three parts, such as P-C-X. With a street it gets a fourth,
        // such as P-C-X-S.
        if ("".equals(streetName)){
            address = String.format("%s-%s-%s", provinceName, cityName, countyName);
        }else {
            address = String.format("%s-%s-%s-%s", provinceName, cityName, countyName, streetName);
        }
        Log.i("数据", address);
        tv_address.setText(address);


        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void dialogclose() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    private void sendData() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void selectorAreaPosition(int x, int y, int top, int locationX) {
    }


}
