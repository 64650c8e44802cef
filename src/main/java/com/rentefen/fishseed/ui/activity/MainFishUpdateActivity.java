/*
 * Lets the user edit one existing main-fish entry that arrives as a serialized extra, holding
 * three category levels as name/id pairs (t1/id, t2/id2, t3/id3) plus province, city and county
 * codes and names. Tapping a category row clears the levels beneath it and opens
 * FishItemTypeActivity for a result, and onActivityResult writes the picked name and id back by
 * result code. Tapping the address row clears the local address dictionary, refills it from the
 * areas request and only then opens a BottomDialog whose selection callback replaces the codes and
 * names. The submit button passes the three names and the shown address to
 * MyUtils.inputInterceptori and, when it returns true, sends the entry with updateMainFish,
 * closing the screen on a "200" code.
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
import com.rentefen.fishseed.api.model.MainFish;
import com.rentefen.fishseed.bean.Code;
import com.rentefen.fishseed.bean.UserInfo;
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
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SimpleToast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own listener for row clicks, the address selection result, the dialog close
 * request and the area position callback, so initDialog can register this for all three dialog
 * hooks.
 */
public class MainFishUpdateActivity extends BaseAvtivity implements View.OnClickListener,OnAddressSelectedListener,
        AddressSelector.OnDialogCloseListener,AddressSelector.onSelectorAreaPositionListener{
    private LinearLayout ll_fishKindName,ll_fishTypeName,ll_detailTypeName,ll_address;
    private ImageView go_back;
    private Button btn_goto;
    private TextView tv_fishKindName,tv_fishTypeName,tv_detailTypeName,tv_address;
    private Intent intent;
    /**
     * t1, t2 and t3 are the display names of the three category levels, and id, id2 and id3 are
     * their ids; onCreate overwrites all six, so the initial "0" of t3 is never sent.
     */
    private String t1,t2,t3="0",id,id2,id3,fishKindName,fishTypeName,detailTypeName,address;
    /**
     * The entry being edited; its getId() addresses the update request in sendData, while the
     * other getters only seed the fields in onCreate.
     */
    private UserInfo.Data.Content.MainFishes data;
    private int position;

    /**
     * Replaced by a new BottomDialog each time the area list finishes loading; dismissed on
     * selection or on the close callback.
     */
    private BottomDialog dialog;
    private AddressDictManager addressDictManager;
    /**
     * The codes start as the edited entry's ids; after a new pick, each code is -1 when its level
     * is not chosen. sendData sends them as strings, so -1 goes out as "-1".
     */
    private int provinceCode,cityCode,countyCode,streetCode;
    /**
     * The names start as the edited entry's names and become "" for any level a later pick leaves
     * null.
     */
    private String provinceName,cityName,countyName,streetName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fish_update);
        // initView must come first, because the text views it binds are written to in the lines
        // below.
        initView();
        intent = getIntent();
        position = intent.getIntExtra("position",0);
        // The launcher must put a MainFishes under "data"; without it this is null and the getter
        // on the next line throws.
        data = (UserInfo.Data.Content.MainFishes) intent.getSerializableExtra("data");
        tv_fishKindName.setText(data.getFishKindName());//主营渔种
        t1 = data.getFishKindName();
        id = data.getFishKindId();
        tv_fishTypeName.setText(data.getFishTypeName());//渔种品类
        t2 = data.getFishTypeName();
        id2 = data.getFishTypeId();
        tv_detailTypeName.setText(data.getDetailTypeName());//详细品类
        t3 = data.getDetailTypeName();
        id3 = data.getDetailTypeId();
        // The entry's area ids must be decimal integer strings, since Integer.parseInt throws on
        // null or any other text.
        provinceCode = Integer.parseInt(data.getProvinceId());
        provinceName = data.getProvinceName();
        cityCode = Integer.parseInt(data.getCityId());
        cityName = data.getCityName();
        countyCode = Integer.parseInt(data.getCountyId());
        countyName = data.getCountyName();
        // For province "A", city "B" and county "C" this shows "A-B-C". The submit check reads
        // this text, so an entry whose address is not changed still passes.
        tv_address.setText(String.format("%s-%s-%s",provinceName,cityName,countyName));//地址
    }
    private void initView(){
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
     *   初始化地址数据库
     */
    private void initDataBase() {
        // Reset before reloading so a selection from an earlier dialog cannot leak into this one.
        // Until onAddressSelected runs, all four codes stay at -1 and the address is empty.
        provinceCode = -1;
        cityCode = -1;
        countyCode = -1;
        streetCode = -1;
        provinceName = cityName = countyName = streetName = "";
        tv_address.setText(null);
        // The dictionary is emptied before the request goes out, so if the request fails or its
        // body cannot be parsed, the dictionary stays empty and no dialog opens.
        DBUtils.getDBInstance(this);
        addressDictManager = new AddressSelector(this).getAddressDictManager();
        addressDictManager.delAllAddress();//清除数据库
        StringModel.getInstance().areas().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // An empty body, a failed isSuccess check or a code other than "200" leaves this
                // silently with no dialog.
                if (!TextUtils.isEmpty(response.body())) {
                    if (JSONParserUtil.isSuccess(response.body(), MainFishUpdateActivity.this)) {
                        try {
                            Gson gson = new Gson();
                            Areas areas = gson.fromJson(response.body(), Areas.class);
                            if (areas!=null&&areas.getCode().equals("200")){
                                List<Areas.Data.Content> dataContent = areas.getData().getContent();
                                List<AdressBean.ChangeRecordsBean> list = new ArrayList<AdressBean.ChangeRecordsBean>();

                                // Each area becomes one record with its id, parent id and name.
                                // Both ids go through Integer.parseInt, so one non-numeric value
                                // throws, the catch below takes it, and nothing is inserted.
                                for (int i=0;i<dataContent.size();i++){
                                    Areas.Data.Content content =dataContent.get(i);
                                    AdressBean.ChangeRecordsBean bean=new AdressBean.ChangeRecordsBean();
                                    bean.parentId=Integer.parseInt(content.getParentId());
                                    bean.name=content.getAreaName();
                                    bean.id=Integer.parseInt(content.getId());
                                    list.add(bean);
                                }
                                // The whole list is inserted in one call, and initDialog runs only
                                // after that, so the selector reads a filled dictionary.
                                addressDictManager.insertAddress(list);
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
                // On a network failure only the progress dialog is dismissed; the dictionary
                // cleared above stays empty.
                progressDialog.dismiss();
            }
        });
    }
    @Override
    public void onClick(View v) {
        // One fresh intent per click, reused by whichever picker case runs.
        Intent intent1 = new Intent();
        switch (v.getId()){
            case R.id.go_back:
                finish();
                break;
            case R.id.btn_goto:
                List<String> strings = new ArrayList<>();
                strings.add(t1);
                strings.add(t2);
                strings.add(t3);
                // initDataBase clears this text view, so opening the address picker and closing it
                // without a choice leaves an empty value here.
                strings.add(tv_address.getText().toString().trim());
                if (MyUtils.inputInterceptori(strings)){
                    sendData();
                }
                break;
            case R.id.ll_fishKindName:
                // Picking a new kind invalidates both lower levels, so their names, ids and labels
                // are cleared at once. t1 and id keep the old kind until the picker returns a
                // result.
                id3 = null;
                id2 = null;
                t2 = null;
                t3 = null;
                tv_fishTypeName.setText(null);
                tv_detailTypeName.setText(null);
                intent1.putExtra("title","主营渔种");
                // Request code 100 pairs with result code 100 in onActivityResult.
                startActivityForResult(intent1.setClass(MainFishUpdateActivity.this,FishItemTypeActivity.class),100);
                break;
            case R.id.ll_fishTypeName:
                // A type can only be chosen under a known kind, and the kind's id is passed as
                // "id" to the picker. Re-picking the type clears only the detail level.
                if (t1!=null && id !=null){
                    id3 = null;
                    t3 = null;
                    tv_detailTypeName.setText(null);
                    intent1.putExtra("title","渔种品类");
                    intent1.putExtra("id",id);
                    startActivityForResult(intent1.setClass(MainFishUpdateActivity.this,FishItemTypeActivity.class),200);
                }else {
                    SimpleToast.show(this,"请先选择渔种");
                }
                break;
            case R.id.ll_detailTypeName:
                // The detail level needs a chosen type, whose id is passed on; nothing is cleared
                // here because no level lies below it.
                if (t2!=null && id2 !=null){
                    intent1.putExtra("title","详细品类");
                    intent1.putExtra("id",id2);
                    startActivityForResult(intent1.setClass(MainFishUpdateActivity.this,FishItemTypeActivity.class),300);
                }else{
                    SimpleToast.show(this,"请先选择品类");
                }
                break;
            case R.id.ll_address:
                // Hides the soft keyboard before the bottom dialog is shown over the window.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                initDataBase();
                break;
        }

    }

    private void sendData(){
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // Twelve values go into MainFish: the three category name/id pairs plus the province, city
        // and county codes and names. The street code and name are not among them.
        MainFish mainFish = new MainFish(id,t1,id2,t2,id3,t3,provinceCode+"",provinceName,cityCode+"",cityName,countyCode+"",countyName);
        StringModel.getInstance().updateMainFish(data.getId(),mainFish).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    if (JSONParserUtil.isSuccess(response.body(), MainFishUpdateActivity.this, true)) {
                        try {
                            Gson gson = new Gson();
                            Code code = gson.fromJson(response.body(), Code.class);
                            // Only a parsed code of "200" shows the success toast and closes the
                            // screen; any other code leaves the user on the form.
                            if (code!=null && code.getCode().equals("200")){
                                SimpleToast.show(MainFishUpdateActivity.this,"修改成功");
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached after every response, so the progress dialog is dismissed whether or not
                // the update succeeded.
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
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
        // The branch is chosen by resultCode, not requestCode, so the picker must return 100, 200
        // or 300 as its result code; any other value changes nothing.
        if (resultCode ==100){
            tv_fishKindName.setText(str);
            t1 = str;
            // The picked id arrives under "strId" and the name under "str"; both replace the
            // level's previous values together.
            id = data.getStringExtra("strId");
        }else if (resultCode == 200){
            tv_fishTypeName.setText(str);
            t2 = str;
            id2 = data.getStringExtra("strId");
        }else if (resultCode == 300){
            tv_detailTypeName.setText(str);
            t3 = str;
            id3 = data.getStringExtra("strId");
        }
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Called only from the areas response, after the dictionary is filled. The three listeners are
     * set before show so the first selection or close is delivered to this activity.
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
    /**
     * 地区选择结果回调
     */
    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // Each level left null becomes code -1 and name "", so a partial pick such as province
        // only gives cityCode -1 and cityName "".
        provinceCode = province == null ? -1 : province.id;
        cityCode = city == null ? -1 : city.id;
        countyCode = county == null ? -1 : county.id;
        streetCode = street == null ? -1 : street.id;
        provinceName = province == null ? "" : province.name;
        cityName = city == null ? "" : city.name;
        countyName = county == null ? "" : county.name;
        streetName = street == null ? "" : street.name;
        LogUtil.d("数据", "省份id=" + provinceCode);
        LogUtil.d("数据", "城市id=" + cityCode);
        LogUtil.d("数据", "乡镇id=" + countyCode);
        LogUtil.d("数据", "街道id=" + streetCode);

        String content = "";
        // Without a street the text has three parts, e.g. "A-B-C"; with street "D" it becomes
        // "A-B-C-D".
        if ("".equals(streetName)){
            content = String.format("%s-%s-%s", provinceName, cityName, countyName) ;
        } else {
            content = String.format("%s-%s-%s-%s", provinceName, cityName, countyName, streetName);
        }
        Log.i("数据",content);
        tv_address.setText(content);
        // The null check covers a selection callback arriving when no dialog has been created.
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
    @Override
    public void selectorAreaPosition(int provincePositon, int cityPositon, int countyPositon, int streetPositon) {

    }
}
