/*
 * Shows the user's delivery addresses and marks which one is the default. Each time the screen
 * becomes visible, onStart fetches the full address list, and on success a second request fetches
 * the default address. That second callback flags every entry and only then attaches the adapter
 * to the list view. Both requests share the data field and the inherited progressDialog. onPause
 * empties the list so the next onStart rebuilds it from scratch. The add button opens the address
 * manager, and the list reloads when this screen returns to the foreground.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.bean.AddressDefault;
import com.rentefen.fishseed.bean.Addresses;
import com.rentefen.fishseed.bean.AddressesAll;
import com.rentefen.fishseed.ui.adapter.SelectAddressApater;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectAddressActivity extends BaseAvtivity implements View.OnClickListener {
    private ListView listv;
    private ImageView go_back;
    private TextView tv_add;
    private SelectAddressApater addressItemAdapter;
    /**
     * The first request's callback fills this list, and the second request's callback flags it.
     * onPause and onDestroy clear it.
     */
    private List<Addresses> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        initView();
    }

    /**
     * Loading here rather than in onCreate re-runs both requests each time the screen returns, for
     * example after adding an address in AddressManagerActivity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }

    private void initData() {
        // A fresh adapter is made on every load. It is only attached to listv after the default
        // address has been resolved.
        addressItemAdapter = new SelectAddressApater(this);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().addresses().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // An empty or missing body produces a toast with the HTTP status code. The list is
                // left untouched in that case.
                if (!TextUtils.isEmpty(response.body())) {
                    try {
                        Gson gson = new Gson();
                        AddressesAll addr = gson.fromJson(response.body(), AddressesAll.class);
                        List<Addresses> ads = new ArrayList<>();
                        // Any exception while parsing or mapping, such as a null code or a null
                        // content list, is caught below and reported as a long toast.
                        if (addr != null && addr.getCode().equals("200")) {
                            List<AddressesAll.Data.Content> list = addr.getData().getContent();
                            for (int i = 0; i < list.size(); i++) {
                                AddressesAll.Data.Content content = list.get(i);
                                Addresses addresses = new Addresses();
                                addresses.setConsignee(content.getConsignee());
                                addresses.setProvinceName(content.getProvinceName());
                                addresses.setCityName(content.getCityName());
                                addresses.setCountyName(content.getCountyName());
                                addresses.setDetailAddress(content.getDetailAddress());
                                addresses.setPhone(content.getPhone());
                                addresses.setId(content.getId());
                                // Entries are appended to the shared field, not to a fresh list.
                                // Without the clear in onPause, a second visit with 3 addresses
                                // would show 6.
                                data.add(addresses);
                            }
                            // The default-address request starts only after a "200" list response.
                            // On any other code, no adapter is attached.
                            revDafautAddress(data);
                        }

                    } catch (Exception e) {
                        ToastUtil.showLongToast( "收货地址发送异常："+e.getMessage());
                    }

                } else {
                    ToastUtil.showLongToast( "收货地址响应码："+response.code());
                }
                // This runs on every response path, including after the catch, so the dialog never
                // stays open after a response.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showLongToast( "收货地址错误信息："+t.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        data.clear();

    }

    /**
     * The list passed in is the same shared field, so the flags set here change the entries the
     * adapter will show.
     */
    private void revDafautAddress(final List<Addresses> data) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().addressDefault().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    try {
                        Gson gson = new Gson();
                        AddressDefault addr = gson.fromJson(response.body(), AddressDefault.class);
                        List<Addresses> ads = new ArrayList<>();
                        // On any code other than "200", the flags stay unchanged and no adapter is
                        // attached. A "200" without a default address marks none.
                        if (addr != null && addr.getCode().equals("200")) {
                            AddressDefault.Data.Content defaultAddress = addr.getData().getContent() != null ? addr.getData().getContent() : new AddressDefault.Data.Content();
                            final Addresses ad = new Addresses();
                            ad.setConsignee(defaultAddress.getConsignee());
                            ad.setProvinceName(defaultAddress.getProvinceName());
                            ad.setCityName(defaultAddress.getCityName());
                            ad.setCountyName(defaultAddress.getCountyName());
                            ad.setDetailAddress(defaultAddress.getDetailAddress());
                            ad.setPhone(defaultAddress.getPhone());
                            ad.setId(defaultAddress.getId());
                                // flag 0 marks the default address, 1 all others
                                for (int i=0;i<data.size();i++){
                                    // For example, with list ids 5, 7 and 9 and a default id of 7,
                                    // the flags become 1, 0 and 1. An id match is checked for each
                                    // entry, so duplicate ids would all get 0.
                                    if (data.get(i).getId().equals(ad.getId())){
                                        data.get(i).setIsFlag(0);
                                    }else {
                                        data.get(i).setIsFlag(1);
                                    }
                                }
                            // The adapter receives the flagged list before it is attached, so the
                            // first draw already shows the default marker.
                            addressItemAdapter.refresh(data);
                            listv.setAdapter(addressItemAdapter);
                            Log.i("testlist",data.toString());
                        }

                    } catch (Exception e) {
                        ToastUtil.showLongToast( "默认收货地址发送异常："+e.getMessage());
                    }

                } else {
                    ToastUtil.showLongToast("默认收货地址响应码："+response.code());
                }
                // Dismissed on success, on a non-200 code and after a caught exception alike.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showLongToast( "默认收货地址错误信息："+t.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Emptying the list here keeps the append in the next onStart load from duplicating
        // entries.
        data.clear();
    }

    private void initView() {
        listv = (ListView) findViewById(R.id.listv);
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.tv_add:
                // Nothing is expected back from the address manager, because onStart reloads the
                // list on return.
                intent.setClass(SelectAddressActivity.this, AddressManagerActivity.class);
                startActivity(intent);
                break;
        }
    }
}
