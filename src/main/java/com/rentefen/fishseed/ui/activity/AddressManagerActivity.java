/*
 * Shows the user's shipping addresses in a pull-to-refresh list and leads to the add-address
 * screen. On every start, onStart calls initData. It builds a fresh AddressItemAdapter over the
 * shared data list, fetches addresses from StringModel and turns each server entry into an
 * Addresses row. onStop clears that list so the next start does not append duplicates. A pull-down
 * goes through onRefresh and loadData, which clear and refill the same list. The adapter's delete
 * callback sets hasDelete; when exactly one address then remains, both back paths set result code
 * 309 before the screen closes.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.bean.AddressDefault;
import com.rentefen.fishseed.bean.Addresses;
import com.rentefen.fishseed.bean.AddressesAll;
import com.rentefen.fishseed.ui.adapter.AddressItemAdapter;
import com.rentefen.fishseed.util.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressManagerActivity extends BaseAvtivity implements View.OnClickListener, XRefreshView.XRefreshViewListener {
    /**
     * Rows shown by the list; the same instance is passed to the adapter constructor and to
     * refresh, filled by initData and loadData, and emptied by onStop and by a pull-down refresh.
     */
    private  List<Addresses> data = new ArrayList<>();
    private ListView listv;
    private ImageView go_back;
    private Button btnAdd;
    private XRefreshView mXrefreshview;
    private TextView tv_add;
    /**
     * Recreated on every start by initData; loadData builds one only if none exists yet, and that
     * one's delete listener sets hasDelete but does not toggle the empty view.
     */
    private AddressItemAdapter addressItemAdapter;
    private LinearLayout llEmpty;
    private int pullOrload = 0;//1为刷新，2为加载更多，0为初始状态
    private int pageCount = 1;//总页数
    private int mPageCurrent = 1;//当前页
    private Button btnEmptyAdd;
    /**
     * Only ever set to true by either delete listener, so after any deletion it stays true for the
     * rest of this activity's life.
     */
    private boolean hasDelete;//是否删除过地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including when coming back from AddAddressActivity, so the
        // addresses are fetched again each time the screen becomes visible.
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Needed because initData appends to data without clearing it; without this, returning to
        // the screen would show each address twice.
        data.clear();
    }

    @Override
    public void onBackPressed() {
        // Must run before super.onBackPressed finishes the activity, so the result code is already
        // set when the caller receives it.
        sendResultWhenOneDataByDelete();
        super.onBackPressed();
    }

    //删除过地址且只剩一条记录时，设置返回结果
    void sendResultWhenOneDataByDelete() {
        // Uses the adapter count, the same count onDelete checks, and a null adapter never sets a
        // result. Example: two addresses, one deleted, count 1 gives result 309; one address with
        // no deletion leaves the default result.
        if (hasDelete && addressItemAdapter != null && addressItemAdapter.getCount() == 1) {
            setResult(309);
        }
    }

    private void initData() {
        // A new adapter per start, so the delete listener and its counts refer to the list loaded
        // in this visit.
        addressItemAdapter = new AddressItemAdapter(this, data);
        addressItemAdapter.setOnAddressOptListner(new AddressItemAdapter.OnAddressOptListner() {
            @Override
            public void onDelete() {
                hasDelete = true;
                // After a delete, zero remaining rows shows the empty layout and hides the bottom
                // add button, otherwise the reverse, so exactly one of llEmpty and btnAdd is
                // visible.
                if (addressItemAdapter.getCount() == 0) {
                    llEmpty.setVisibility(View.VISIBLE);
                    btnAdd.setVisibility(View.GONE);
                } else {
                    llEmpty.setVisibility(View.GONE);
                    btnAdd.setVisibility(View.VISIBLE);
                }
            }
        });

        // Shown only if not already up, so overlapping loads share one dialog; the message is set
        // either way.
        if (!progressDialog.isShowing())
            progressDialog.show();
        progressDialog.setMessage("数据加载中...");

        // Requests page mPageCurrent with 100 as the second argument; the body arrives as a raw
        // string and is parsed with Gson below.
        StringModel.getInstance().addresses(mPageCurrent, 100).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissed before the success check so the dialog closes even when the body is
                // rejected or parsing throws.
                progressDialog.dismiss();
                if (JSONParserUtil.isSuccess(response.body(), AddressManagerActivity.this, true)) {
                    try {
                        AddressesAll addressesAll = new Gson().fromJson(response.body(), AddressesAll.class);

                        // A null data object throws here and lands in the catch, leaving the views
                        // as they were.
                        List<AddressesAll.Data.Content> contents = addressesAll.getData().getContent();
                        if (contents != null&&contents.size()>0) {
                            llEmpty.setVisibility(View.GONE);
                            btnAdd.setVisibility(View.VISIBLE);
                            // Copies each server entry field by field into an Addresses row;
                            // getAcquiescent is stored as isFlag.
                            for (int i = 0; i < contents.size(); i++) {
                                AddressesAll.Data.Content content1 = contents.get(i);
                                Addresses addresses = new Addresses();
                                addresses.setConsignee(content1.getConsignee());
                                addresses.setProvinceName(content1.getProvinceName());
                                addresses.setCityName(content1.getCityName());
                                addresses.setCountyName(content1.getCountyName());
                                addresses.setDetailAddress(content1.getDetailAddress());
                                addresses.setPhone(content1.getPhone());
                                addresses.setId(content1.getId());
                                addresses.setCountyId(content1.getCountyId());
                                addresses.setCityId(content1.getCityId());
                                addresses.setProvinceId(content1.getProvinceId());
                                addresses.setIsFlag(content1.getAcquiescent());
                                addresses.setPostCode(content1.getPostCode());
                                data.add(addresses);
                            }
                            addressItemAdapter.refresh(data);
                            listv.setAdapter(addressItemAdapter);
                        } else {
                            // An empty or missing list still attaches the adapter, so the ListView
                            // shows an empty set next to the visible empty layout.
                            llEmpty.setVisibility(View.VISIBLE);
                            btnAdd.setVisibility(View.GONE);
                            addressItemAdapter.refresh(data);
                            listv.setAdapter(addressItemAdapter);
                        }

                    } catch (Exception e) {
                        // Parsing failures are only logged; the list and the empty view keep
                        // whatever state they had.
                        Log.e(getClass().getSimpleName(), "收货地址发送异常：" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only closes the dialog, without changing the list or showing a
                // message.
                progressDialog.dismiss();
            }
        });

    }

    private void revDafautAddress(final List<Addresses> list) {
        if (!progressDialog.isShowing())
            progressDialog.show();
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().addressDefault().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    if (JSONParserUtil.isSuccess(response.body(), AddressManagerActivity.this, true)) {
                        try {
                            AddressDefault addressDefault= new Gson().fromJson(response.body(), AddressDefault.class);

                            if (addressDefault != null) {
                                if (addressDefault.getCode().equals("200")) {
                                    AddressDefault.Data.Content content = addressDefault.getData().getContent();


                                    Addresses addresses = new Addresses();
                                    addresses.setConsignee(content.getConsignee());
                                    addresses.setProvinceName(content.getProvinceName());
                                    addresses.setCityName(content.getCityName());
                                    addresses.setCountyName(content.getCountyName());
                                    addresses.setDetailAddress(content.getDetailAddress());
                                    addresses.setPhone(content.getPhone());
                                    addresses.setId(content.getId());
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).getId().equals(addresses.getId())) {
                                            list.get(i).setIsFlag(1);
                                        } else {
                                            list.get(i).setIsFlag(0);
                                        }
                                    }
                                    addressItemAdapter.ref(list);
                                    Log.i("testlist", list.toString());
                                }
                            }
                        } catch (Exception e) {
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

    private void initView() {

        listv = (ListView) findViewById(R.id.listv);
        tv_add = (TextView) findViewById(R.id.tv_add);
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
        mXrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        mXrefreshview.setXRefreshViewListener(this);
        mXrefreshview.setPinnedTime(1000);
        // Load-more and auto-load are switched on, so reaching the bottom calls onLoadMore, which
        // decides from mPageCurrent and pageCount whether to request another page.
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);
        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        btnEmptyAdd = (Button) findViewById(R.id.btnEmptyAdd);
        btnEmptyAdd.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.go_back:
                // Sets the result before finish, matching onBackPressed, so both exits report a
                // deletion that left one address.
                sendResultWhenOneDataByDelete();
                finish();
                break;
            case R.id.tv_add:
            case R.id.btnAdd:
            case R.id.btnEmptyAdd:
                // All three add buttons open AddAddressActivity with the current row count as the
                // dataSize extra.
                startActivity(intent.setClass(AddressManagerActivity.this, AddAddressActivity.class).
                        putExtra("dataSize",data.size()));
                break;

        }
    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // A pull-down always restarts from page 1 and replaces the list; pullOrload tells the
        // response which indicator to stop.
        pullOrload = 1;
        mPageCurrent = 1;//第一页
        loadData(true);
    }

    @Override
    public void onRefresh() {

    }

    private void loadData(final boolean isFirst) {
        // initData normally creates the adapter in onStart; this covers a refresh that arrives
        // before that.
        if (addressItemAdapter == null) {
            addressItemAdapter = new AddressItemAdapter(this, data);
            addressItemAdapter.setOnAddressOptListner(new AddressItemAdapter.OnAddressOptListner() {
                @Override
                public void onDelete() {
                    hasDelete = true;
                }
            });
        }
        StringModel.getInstance().addresses(mPageCurrent, 100).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Stops the matching indicator before looking at the body, so it ends even when
                // the body is empty or parsing fails; after a refresh, setLoadComplete(false)
                // re-enables the load-more that onLoadMore may have marked complete.
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    mXrefreshview.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                if (!TextUtils.isEmpty(response.body())) {
                    if (JSONParserUtil.isSuccess(response.body(), AddressManagerActivity.this, true)) {
                        try {
                            AddressesAll addressesAll = new Gson().fromJson(response.body(), AddressesAll.class);
                            if (addressesAll != null) {
                                if (addressesAll.getCode().equals("200")) {
                                    List<AddressesAll.Data.Content> contents = addressesAll.getData().getContent();
                                    // Visibility follows the page contents: a non-empty page hides
                                    // the empty layout and shows btnAdd, an empty one does the
                                    // reverse.
                                    if (contents != null) {
                                        if (!contents.isEmpty()) {
                                            llEmpty.setVisibility(View.GONE);
                                            btnAdd.setVisibility(View.VISIBLE);
                                        } else {
                                            llEmpty.setVisibility(View.VISIBLE);
                                            btnAdd.setVisibility(View.GONE);
                                        }
                                        if (isFirst) {
                                            // Clearing first makes a refresh replace the rows
                                            // instead of adding to those loaded by initData.
                                            data.clear();
                                            for (int i = 0; i < contents.size(); i++) {
                                                AddressesAll.Data.Content content1 = contents.get(i);
                                                Addresses addresses = new Addresses();
                                                addresses.setConsignee(content1.getConsignee());
                                                addresses.setProvinceName(content1.getProvinceName());
                                                addresses.setCityName(content1.getCityName());
                                                addresses.setCountyName(content1.getCountyName());
                                                addresses.setDetailAddress(content1.getDetailAddress());
                                                addresses.setPhone(content1.getPhone());
                                                addresses.setId(content1.getId());
                                                addresses.setCountyId(content1.getCountyId());
                                                addresses.setCityId(content1.getCityId());
                                                addresses.setProvinceId(content1.getProvinceId());
                                                addresses.setIsFlag(content1.getAcquiescent());
                                                addresses.setPostCode(content1.getPostCode());
                                                data.add(addresses);
                                            }
                                            addressItemAdapter.refresh(data);
                                            listv.setAdapter(addressItemAdapter);
                                        }
                                    } else {
                                        // A missing content list is handled like an empty one.
                                        llEmpty.setVisibility(View.VISIBLE);
                                        btnAdd.setVisibility(View.GONE);
                                        addressItemAdapter.refresh(data);
                                        listv.setAdapter(addressItemAdapter);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On failure only the indicator is stopped; the rows stay as they were.
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
            }
        });
    }

    @Override
    public void onLoadMore(boolean isPullDown) {
        pullOrload = 2;
        // Example: with mPageCurrent 1 and pageCount 1, 1 + 1 < 1 is false, so loading is marked
        // complete and nothing is requested; another page is fetched only while mPageCurrent + 1
        // is below pageCount.
        if (mPageCurrent + 1 < pageCount) {
            mPageCurrent++;
            loadData(false);
        } else {
            mXrefreshview.setLoadComplete(true);
        }
    }

    @Override
    public void onRelease(float v) {

    }

    @Override
    public void onHeaderMove(double v, int i) {

    }
}
