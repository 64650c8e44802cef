/*
 * Lets the user pick a delivery address from the server's list and hands it back to the caller as
 * JSON. onStart reloads the list each time the screen becomes visible. showAddrList checks the
 * entry whose id matches the "addr_id" extra, switches between the empty view and the list, and
 * refreshes the adapter. After a return from AddressManagerActivity with RESULT_NEED_SELECT_FIRST,
 * the next displayed list has selectOnly applied once. Leaving by tapping an item, by the back
 * arrow or by the back key sets the result: RESULT_OK with a "json" extra, or RESULT_EMPTY when
 * the list is empty.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.adapter.ChoseAddrAdapter;
import com.rentefen.fishseed.ui.bean.ChoseAddr;
import com.rentefen.fishseed.ui.bean.ResponseModel;
import com.rentefen.fishseed.util.JSONParserUtil;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChoseAddressActivity extends BaseRxActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The request code for the address manager and the custom result codes exchanged with callers
     * and the manager.
     */
    public static final int REQUEST_ADDRESS_MANAGE = 0x186;
    public static final int RESULT_NEED_SELECT_FIRST = 0x135;
    public static final int RESULT_EMPTY = 0x4399;

    private ImageView img_back;
    private TextView tvManage;
    private ListView listAddr;
    private LinearLayout llEmpty;
    private ChoseAddrAdapter choseAddrAdapter;
    private Button btnAdd;
    /**
     * Set by onActivityResult and consumed and cleared the next time a non-null list is shown, so
     * selectOnly runs at most once per return from the manager.
     */
    private boolean needSelectFirst;
    private Button btnEmptyAdd;
    /**
     * The id to pre-check when the list arrives; when it is empty, no entry is checked here.
     */
    private String addrId;

    @Override
    public int layout() {
        return R.layout.activity_chose_address;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        img_back = (ImageView) findViewById(R.id.img_back);
        tvManage = (TextView) findViewById(R.id.tvManage);
        listAddr = (ListView) findViewById(R.id.listAddr);
        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnEmptyAdd = (Button) findViewById(R.id.btnEmptyAdd);
        img_back.setOnClickListener(this);
        tvManage.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnEmptyAdd.setOnClickListener(this);
        addrId = getIntent().getStringExtra("addr_id");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart, not in initView, means returning from the add or manage screens
        // shows their changes.
        loadAddrList();
    }

    private void loadAddrList() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().addresses().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (!TextUtils.isEmpty(body)) {
                    if (JSONParserUtil.isSuccess(body, ChoseAddressActivity.this)) {
                        Type type = new TypeToken<ResponseModel<ChoseAddr>>(){}.getType();
                        ResponseModel<ChoseAddr> responseModel = new Gson().fromJson(
                                body, type);
                        if (responseModel != null && "200".equals(
                                responseModel.getCode())) {
                            showAddrList(responseModel.getData().getContent());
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

    private void showAddrList(List<ChoseAddr.ContentBean> contentBeanList) {
        if (contentBeanList == null) {
            // A null content list shows the empty view and returns without touching the adapter,
            // so any rows from an earlier load are still set on the list.
            llEmpty.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(addrId)){
                int size = contentBeanList.size();
                for (int index = 0; index < size; index++) {
                    ChoseAddr.ContentBean contentBean = contentBeanList.get(index);
                    // Entries that match are only ever set to checked here; entries that do not
                    // match keep whatever checked state the parsed data gave them.
                    if (addrId.equals(contentBean.getId())) {
                        contentBean.setChecked(true);
                    }
                }
            }
            if (contentBeanList.isEmpty()) {
                llEmpty.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.GONE);
            } else {
                llEmpty.setVisibility(View.GONE);
                btnAdd.setVisibility(View.VISIBLE);
            }
            if (choseAddrAdapter == null) {
                choseAddrAdapter = new ChoseAddrAdapter(
                        this);
            }
            // The adapter and click listener are set again on every load, and refresh replaces the
            // rows with the new list.
            listAddr.setAdapter(choseAddrAdapter);
            listAddr.setOnItemClickListener(this);
            choseAddrAdapter.refresh(contentBeanList);
            if (needSelectFirst) {
                needSelectFirst = false;
                choseAddrAdapter.selectOnly();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                // With an empty list the caller gets RESULT_EMPTY and no data. Otherwise it gets
                // the adapter's selected entry. Before the first list arrives no result is set, so
                // the caller sees RESULT_CANCELED.
                if (choseAddrAdapter != null && choseAddrAdapter.isEmpty()) {
                    setResult(RESULT_EMPTY, null);
                } else if(choseAddrAdapter != null) {
                    setResultData(choseAddrAdapter.getSelectData());
                }
                finish();
                break;
            case R.id.tvManage:
                startActivityForResult(new Intent(this,
                        AddressManagerActivity.class), REQUEST_ADDRESS_MANAGE);
                break;
            case R.id.btnAdd:
            case R.id.btnEmptyAdd:
                startActivity(intent.setClass(this, AddAddressActivity.class)
                        .putExtra("dataSize", null == choseAddrAdapter ? 0 : choseAddrAdapter.getCount()));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_ADDRESS_MANAGE:
                // Only RESULT_NEED_SELECT_FIRST matters; other result codes from the manager are
                // ignored, and the list still reloads in onStart.
                if (resultCode == RESULT_NEED_SELECT_FIRST) needSelectFirst = true;
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row returns that row immediately, whatever entry was checked before.
        setResultData(choseAddrAdapter.getItem(position));
        finish();
    }

    private void setResultData(ChoseAddr.ContentBean contentBean) {
        // The chosen entry is serialized with Gson and returned under "json" with RESULT_OK, for
        // the caller to deserialize.
        String json = new Gson().toJson(contentBean);
        Intent data = new Intent();
        data.putExtra("json", json);
        setResult(RESULT_OK, data);
    }

    @Override
    public void onBackPressed() {
        // Gives the back key the same result rules as the back arrow, set before
        // super.onBackPressed finishes the screen.
        if (choseAddrAdapter != null && choseAddrAdapter.isEmpty()) {
            setResult(RESULT_EMPTY, null);
        } else if(choseAddrAdapter != null) {
            setResultData(choseAddrAdapter.getSelectData());
        }
        super.onBackPressed();
    }
}
