/*
 * Collects a main fish entry made of three linked picks (fish kind, category and detailed
 * category, each chosen in FishItemTypeActivity) plus a province-city-county address chosen from a
 * bottom dialog. It then either hands the entry back to the caller or uploads it. Each picker is
 * started with startActivityForResult, and the result code it returns (100, 200 or 300) decides
 * which name and id pair onActivityResult stores. Tapping the address row clears the stored
 * address, refills the local area table from the areas request and only then opens the dialog,
 * whose selection callback fills the codes and names. On submit, the action extra read in onStart
 * picks the path: 0 returns a FishAdd with result code 100, and 1 posts a MainFish to the server.
 */
package com.rentefen.fishseed.ui.activity;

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
import com.rentefen.fishseed.api.model.MainFish;
import com.rentefen.fishseed.bean.Code;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener and as the listener for the address dialog's selection, close and
 * area position callbacks.
 */
public class AddFishActivity extends BaseAvtivity implements View.OnClickListener,OnAddressSelectedListener, AddressSelector.OnDialogCloseListener,AddressSelector.onSelectorAreaPositionListener{
    private TextView tv_fishKindName,tv_fishTypeName,tv_detailTypeName,tv_address;
    private LinearLayout ll_fishKindName,ll_fishTypeName,ll_detailTypeName,ll_address;
    private Button btn_goto;
    private ImageView go_back;
/**
 * Id of the chosen fish kind, set from the "strId" extra of a result with code 100; it is passed
 * as "id" to open the category picker.
 */
private String id;
/**
 * Category and detailed category ids, set from results with codes 200 and 300; fishTypeId is
 * passed as "id" to open the detailed category picker.
 */
private  String fishTypeId,detailTypeId;
    private Intent intent;
    /**
     * 1 means upload the entry, 0 means return it to the caller; read from the launching intent in
     * onStart.
     */
    private int action;

    /**
     * Only selectedDetailTypeName starts as "0"; the other two start as null until a picker
     * returns.
     */
    private String  selectedFishKindName ,selectedFishTypeName , selectedDetailTypeName="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fish);
        initView();
    }

    private void initView() {
        tv_fishKindName = (TextView) findViewById(R.id.tv_fishKindName);
        tv_fishTypeName = (TextView) findViewById(R.id.tv_fishTypeName);
        tv_detailTypeName= (TextView) findViewById(R.id.tv_detailTypeName);
        tv_address= (TextView) findViewById(R.id.tv_address);

        ll_fishKindName = (LinearLayout) findViewById(R.id.ll_fishKindName);
        ll_fishKindName.setOnClickListener(this);
        ll_fishTypeName = (LinearLayout) findViewById(R.id.ll_fishTypeName);
        ll_fishTypeName.setOnClickListener(this);
        ll_detailTypeName = (LinearLayout) findViewById(R.id.ll_detailTypeName);
        ll_detailTypeName.setOnClickListener(this);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_address.setOnClickListener(this);

        btn_goto= (Button) findViewById(R.id.btn_goto);
        btn_goto.setOnClickListener(this);
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read on every start, so returning from a picker reads the same extra again; a missing
        // extra gives 0, the return-to-caller path.
        intent = getIntent();
        if (null != intent) {
            action = intent.getIntExtra("action", 0);
        }
    }

    /**
     * Reassigned on every initDataBase call from a newly built AddressSelector.
     */
    private AddressDictManager addressDictManager;
    /**
     * 初始化数据库
     */
    private void initDataBase() {

        // -1 and "" mark an unselected level, the same values onAddressSelected uses for a null
        // level, so an earlier address is not kept if the reload fails.
        provinceCode = -1;
        cityCode = -1;
        countyCode = -1;
        streetCode = -1;
        provinceName = cityName = countyName = streetName = "";
        tv_address.setText(null);

        DBUtils.getDBInstance(this);
        // The selector is built only to reach its AddressDictManager after DBUtils is set up;
        // emptying the table first makes the inserted records replace the old ones rather than add
        // to them.
        AddressSelector addressSelector = new AddressSelector(AddFishActivity.this);
        addressDictManager = addressSelector.getAddressDictManager();
        addressDictManager.delAllAddress();
        StringModel.getInstance().areas().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The dialog opens only when the body is non-empty, passes
                // JSONParserUtil.isSuccess and carries code "200"; in any other case nothing is
                // shown.
                if (!TextUtils.isEmpty(response.body())) {
                    if (JSONParserUtil.isSuccess(response.body(),AddFishActivity.this)) {
                        try {
                            Areas data = new Gson().fromJson(response.body(), Areas.class);
                            if (null != data && data.getCode().equals("200")) {
                                List<Areas.Data.Content> dataList = data.getData().getContent();
                                List<AdressBean.ChangeRecordsBean> changeRecordsBeen = new ArrayList<>();
                                for (int i = 0; i < dataList.size(); i++) {
                                    Areas.Data.Content contentBean = dataList.get(i);
                                    AdressBean.ChangeRecordsBean changeRecordsBean = new AdressBean.ChangeRecordsBean();
                                    // Ids arrive as strings. A non-numeric one throws
                                    // NumberFormatException, which is caught below before
                                    // insertAddress runs, so nothing is inserted and the dialog
                                    // stays closed.
                                    changeRecordsBean.parentId = Integer.parseInt(contentBean.getParentId());
                                    changeRecordsBean.name = contentBean.getAreaName();
                                    changeRecordsBean.id = Integer.parseInt(contentBean.getId());
                                    changeRecordsBeen.add(changeRecordsBean);
                                }
                                addressDictManager.insertAddress(changeRecordsBeen);

                                initDialog();
                            }

                        }catch (Exception e){
                            e.printStackTrace();

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                progressDialog.dismiss();
            }
        });
    }

    private BottomDialog dialog;


    @Override
    public void onClick(View v) {
        // A fresh intent per click: it carries the FishAdd result for submit and serves as the
        // launch intent for the pickers.
        Intent it = new Intent();
        switch (v.getId()){
            case R.id.go_back:
                finish();
                break;
            case R.id.btn_goto:
                // All four values are checked together by MyUtils.inputInterceptori, and the
                // submit goes on only when it returns true; the address is checked by its
                // displayed text, not by the codes.
                List<String> stringList = new ArrayList<>();
                stringList.add(this.selectedFishKindName);
                stringList.add(this.selectedFishTypeName);
                stringList.add(this.selectedDetailTypeName);
                stringList.add(this.tv_address.getText().toString().trim());
                if (MyUtils.inputInterceptori(stringList)) {
                    FishAdd fishAdd = new FishAdd();
                    fishAdd.setFishKindId(this.id);
                    fishAdd.setFishKindName(this.selectedFishKindName);
                    fishAdd.setFishTypeId(this.fishTypeId);
                    fishAdd.setFishTypeName(this.selectedFishTypeName);
                    fishAdd.setDetailTypeId(this.detailTypeId);
                    fishAdd.setDetailTypeName(this.selectedDetailTypeName);
                    // Codes are sent as strings, so an unselected level is sent as "-1".
                    fishAdd.setProvinceId(String.valueOf(provinceCode));
                    fishAdd.setProvinceName(provinceName);
                    fishAdd.setCityId(String.valueOf(cityCode));
                    fishAdd.setCityName(cityName);
                    fishAdd.setCountyId(String.valueOf(countyCode));
                    fishAdd.setCountyName(countyName);
                    it.putExtra("data",fishAdd);
                    // An action other than 0 or 1 builds the entry but does nothing with it.
                    if (1 == action) {
                        sendData();
                    } else if (0 == action) {
                        setResult(100, it);
                        finish();
                    }
                }
                break;
            case R.id.ll_fishKindName:
                //进入到主营渔种界面
                detailTypeId = fishTypeId = selectedFishTypeName = selectedDetailTypeName = null;
                tv_fishTypeName.setText(null);
                tv_detailTypeName.setText(null);
                it.putExtra("title","主营渔种");
                 it.setClass(this, FishItemTypeActivity.class);
                startActivityForResult(it, 100);
                break;
            case R.id.ll_fishTypeName:
                // The category list is requested by the kind id, so both the kind name and its id
                // must already be set.
                if(null!=selectedFishKindName&&null!=id){
                    //进入到渔种品类界面
                    detailTypeId = selectedDetailTypeName = null;
                    tv_detailTypeName.setText(null);
                    it.putExtra("title","渔种品类");
                    it.putExtra("id",id);
                     it.setClass(this, FishItemTypeActivity.class);
                    startActivityForResult(it, 200);
                }else{
                    SimpleToast.show(this,"请先选择渔种");
                }



                break;
            case R.id.ll_detailTypeName:
                // The detailed list is requested by fishTypeId, so a category must be chosen
                // first; nothing is cleared here because no level depends on this one.
                if(null!=selectedFishTypeName&&null!=fishTypeId) {
                    //进入到详细品类界面
                    it.putExtra("title", "详细品类");
                    it.putExtra("id", fishTypeId);
                    it.setClass(this, FishItemTypeActivity.class);
                    startActivityForResult(it, 300);
                }else{
                    SimpleToast.show(this,"请先选择品类");
                }
                 break;
            case R.id.ll_address:
                // The soft keyboard is hidden so it does not cover the bottom dialog.
                InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                if(inputManager!=null)
                    inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
                // Each tap restarts the full reset, download, insert and dialog sequence.
                initDataBase();
                break;
            default:
                break;
        }
    }

    /**
     * 上传数据
     */
    private void sendData() {
        // Show the shared progress dialog only if it is not already up, then set its message.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fishKindId", id);
        params.put("fishKindName", selectedFishKindName);
        params.put("fishTypeId", fishTypeId);
        params.put("fishTypeName", selectedFishTypeName);
        params.put("detailTypeId", detailTypeId);
        params.put("detailTypeName", selectedDetailTypeName);
        params.put("provinceId", provinceCode);
        params.put("provinceName", provinceName);
        params.put("cityId", cityCode);
        params.put("cityName", cityName);
        params.put("countyId", countyCode);
        params.put("countyName", countyName);
        // The request body is this MainFish; the int codes become strings through concatenation,
        // for example provinceCode 12 becomes "12".
        MainFish mainFish = new MainFish(id,selectedFishKindName,fishTypeId,selectedFishTypeName,detailTypeId,selectedDetailTypeName,provinceCode+"",provinceName, cityCode+"", cityName, countyCode+"",countyName);
        StringModel.getInstance().addMainFish(mainFish).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (!TextUtils.isEmpty(response.body())) {
                    try {
                        Code data = new Gson().fromJson(response.body(), Code.class);
                        // The screen closes only when the code is "200" and
                        // JSONParserUtil.isSuccess also accepts the body; otherwise the user stays
                        // here and can retry.
                        if (null!=data&&data.getCode().equals("200")&&JSONParserUtil.isSuccess(response.body(), AddFishActivity.this,true)) {

                            SimpleToast.show(AddFishActivity.this,"保存成功");
                            AddFishActivity.this.finish();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Dismissed after every delivered response, including empty bodies and parse
                // errors, so the spinner never stays up after a reply.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning without a result (e.g. back press) delivers no data
        if (data == null) {
            return;
        }
        // Every picker returns the display name under "str" and its id under "strId".
        String str = data.getStringExtra("str");
        // Dispatch is on the result code the picker sets: 100, 200 and 300 fill kind, category and
        // detailed category. Any other code is ignored.
        if (resultCode == 100) {
            tv_fishKindName.setText(str);
            selectedFishKindName = str;
            id =data.getStringExtra("strId");
        } else if (resultCode == 200) {
            tv_fishTypeName.setText(str);
            selectedFishTypeName = str;
            fishTypeId =data.getStringExtra("strId");
        } else if (resultCode == 300) {
            tv_detailTypeName.setText(str);
            selectedDetailTypeName = str;
            detailTypeId =data.getStringExtra("strId");
        }
    }


    /**
     * Filled by onAddressSelected; -1 and "" mean that level was not chosen.
     */
    private int provinceCode;
    private int cityCode;
    private int countyCode;
    private int streetCode;
    private String provinceName;
    private String cityName;
    private String countyName;
    private String streetName;
    private String address;


    /**
     * Registers this activity for selection, dismiss and area position callbacks before showing,
     * so the first selection is delivered here.
     */
    public   void initDialog() {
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
    public void onAddressSelected( Province province,  City city,  County county, Street street) {


        // A null level becomes -1 and "", so a partial pick still leaves every field set.
        this.provinceCode = null == province ? -1 : province.id;
        this.cityCode = null == city ? -1 : city.id;
        this.countyCode = null == county ? -1 : county.id;
        this.streetCode = null == street ? -1 :street.id;

        this.provinceName = null == province ? "" : province.name;
        this.cityName = null == city ? "" : city.name;
        this.countyName = null == county ? "" : county.name;
        this.streetName = null == street ? "" : street.name;

        LogUtil.d("数据", "省份id=" + this.provinceCode);
        LogUtil.d("数据", "城市id=" + this.cityCode);
        LogUtil.d("数据", "乡镇id=" + this.countyCode);
        LogUtil.d("数据", "街道id=" + this.streetCode);
        // For example, with province "A", city "B", county "C" and no street, the address is
        // "A-B-C"; with street "D" it becomes "A-B-C-D".
        if("".equals(streetName)){
            address = String.format("%s-%s-%s", this.provinceName, this.cityName, this.countyName);
        }else{
            address = String.format("%s-%s-%s-%s", this.provinceName, this.cityName, this.countyName, this.streetName);
        }

        Log.i("数据", address);
         tv_address.setText(address);
        // Null is checked because the callback can only follow initDialog, yet the field starts
        // out empty.
        if (null!=dialog) dialog.dismiss();
    }

    @Override
    public void dialogclose() {
        // Closing the selector without a pick leaves the reset address from initDataBase, so the
        // address field stays empty.
        if (null!=dialog) dialog.dismiss();
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

      }
    /**
     * Area position reports from the dialog are ignored; only the final selection matters here.
     */
    @Override
    public void selectorAreaPosition(int first, int last, int count, int positionTag) {

    }
}
