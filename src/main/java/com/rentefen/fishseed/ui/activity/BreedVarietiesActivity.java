/*
 * Lets a buyer choose the fish varieties they farm and then sends the whole registration.
 * Recommended varieties for the passed county are loaded into a grid. Ticking or unticking a grid
 * item, a bean returned from another screen, or a confirmed delete in the list all edit one map
 * keyed by detail type id. After each edit that map is copied into the list shown in the
 * RecyclerView and saved through SpUtil under "MainFishesBeanMap". On submit the list is set on
 * the buyer and posted; success clears the saved map, stores the phone, posts "finish" on EventBus
 * and opens the completion screen, and onDestroy saves the map empty again.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.RegisterBuyer;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.adapter.BreedVarietiesAdapter;
import com.rentefen.fishseed.ui.adapter.MyBreedVarietiesListAdapter;
import com.rentefen.fishseed.ui.bean.MainFishRecommond;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Two adapters each declare an ObjectCallBack, and the overloads are told apart by signature: the
 * three-argument callBack serves the recommendation grid and the one-argument callBack serves the
 * selected list.
 */
public class BreedVarietiesActivity extends BaseRxActivity implements View.OnClickListener, BreedVarietiesAdapter.ObjectCallBack, MyBreedVarietiesListAdapter.ObjectCallBack {

    private ImageView mIvBack;

    private TextView mTvTitle;
    private GridView mGv;
    private RecyclerView mRecyc;
    private Button mBtnSubmit;
    private TextView mTvAdd;
    private LinearLayout mLlVarieties;
    private BreedVarietiesAdapter mAdapterRecommond;
    /**
     * Recommendations from the server, only ever appended to by loadFingerlings, which initView
     * calls once.
     */
    private List<MainFishRecommond.DataBean.ContentBean> mDataRecommond = new ArrayList<>();
    private MyBreedVarietiesListAdapter mAdapter;
    /**
     * Selected varieties shown in the list and sent on submit; it is rebuilt from the selection
     * map, so its order follows HashMap iteration rather than the order in which items were
     * picked.
     */
    private List<RegisterBuyer.MainFishesBean> mData = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Single source of truth for the selection, keyed by detailTypeId; putting an existing key
     * replaces the entry, so each detail type appears at most once in mData.
     */
    private Map<String, RegisterBuyer.MainFishesBean> mDataRecommondSelected = new HashMap<>();

    /**
     * Registration data handed over by the previous screen; its main fishes are filled in only at
     * submit time.
     */
    private RegisterBuyer mBuyer;

    private String mCounty = "";

    /**
     * The extra keys "buyer" and "county" must match the ones initView reads, and RegisterBuyer
     * has to be Serializable because it is read back with getSerializableExtra.
     */
    public static void startActivity(Activity activity, RegisterBuyer registerBuyer, String county) {
        Intent intent = new Intent(activity, BreedVarietiesActivity.class);
        intent.putExtra("buyer", registerBuyer);
        intent.putExtra("county", county);
        activity.startActivity(intent);
    }

    @Override
    public int layout() {
        return R.layout.activity_breed_varieties;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Guarded because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getIntent() != null) {
            mBuyer = (RegisterBuyer) getIntent().getSerializableExtra("buyer");
            mCounty = getIntent().getStringExtra("county");
        }
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("养殖品种");
        mGv = (GridView) findViewById(R.id.gv);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlVarieties = (LinearLayout) findViewById(R.id.ll_varieties);
        mRecyc = (RecyclerView) findViewById(R.id.recyc);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mIvBack.setOnClickListener(this);
        mLlVarieties.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mAdapterRecommond = new BreedVarietiesAdapter(mDataRecommond, this);
        mAdapterRecommond.setmCallBack(this);
        // The grid adapter gets the selection map so it can show which recommendations are ticked.
        mAdapterRecommond.setmDataRecommondSelected(mDataRecommondSelected);
        mGv.setAdapter(mAdapterRecommond);
        mAdapter = new MyBreedVarietiesListAdapter(this, mData);
        mAdapter.setmCallBack(this);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);

        // Runs after both adapters are attached, so notifyDataSetChanged in the callback refreshes
        // a grid that is already bound.
        loadFingerlings();

    }

    /**
     * 主养品种推荐接口
     **/
    private void loadFingerlings() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        Call<String> data = StringModel.getInstance()
                .mainFishRecommend(mCounty);

        data.enqueue(new Callback<String>() {

                         @Override
                         public void onResponse(Call<String> call, Response<String> response) {

                             // Only a body that JSONParserUtil accepts is parsed; otherwise the
                             // grid stays empty and just the dialog is closed.
                             if (JSONParserUtil.isSuccess(response.body())) {
                                 Gson gson = new Gson();

                                 try {

                                     MainFishRecommond data = gson.fromJson(response.body(), MainFishRecommond.class);
                                    // A null content list leaves the grid unchanged; a null data
                                    // object throws here and lands in the catch below, which only
                                    // logs it.
                                    if (data.getData().getContent()!=null) {
                                        mDataRecommond.addAll(data.getData().getContent());
                                        mAdapterRecommond.notifyDataSetChanged();
                                    }

                                 } catch (Exception e) {
                                     Log.e(getClass().getSimpleName(), "鱼种列表解析异常：" + e.getMessage());

                                 }

                             }
                             // Reached on both the success and the non-success path, so the dialog
                             // never stays open after a response.
                             progressDialog.dismiss();
                         }

                         @Override
                         public void onFailure(Call<String> call, Throwable t) {
                             Log.e(getClass().getSimpleName(), "鱼种列表错误信息：" + t.getMessage());
                             progressDialog.dismiss();
                         }
                     }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_varieties:
                BreedVarietiesNewActivity.startActivity(this);
                break;
            case R.id.btn_submit:
                sendRegister();
                break;
            default:
                break;
        }
    }

    private void sendRegister() {

        // An empty selection stops the submit with a toast and sends no request.
        if (mData.size() == 0) {
            ToastUtil.showShortToast("请选择养殖品种...");
            return;
        }

        // The current list is attached just before the request, so it reflects every edit made on
        // this screen.
        mBuyer.setMainFishes(mData);

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        Call<String> data = StringModel.getInstance()
                .registerBuyer(mBuyer);

        data.enqueue(new Callback<String>() {

                         @Override
                         public void onResponse(Call<String> call, Response<String> response) {
                             progressDialog.dismiss();
                             if (JSONParserUtil.isSuccess(response.body(), BreedVarietiesActivity.this)) {
                                 try {
                                     // The saved map is emptied so a later visit does not start
                                     // with this registration's picks.
                                     mDataRecommondSelected.clear();
                                     SpUtil.putHashMapData("MainFishesBeanMap", mDataRecommondSelected);
                                     MyUtils.saveUserPhone(BreedVarietiesActivity.this,mBuyer.getPhone());
                                     // This activity's own onEvent also receives "finish", and
                                     // finish() is called again below as well.
                                     EventBus.getDefault().post("finish");
                                     ToastUtil.showShortToast("注册成功!");
                                     RegisterComplateActivity.startActivity(BreedVarietiesActivity.this, mBuyer.getPhone(), mBuyer.getPassword());
                                     finish();
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                             }
                         }

                         @Override
                         public void onFailure(Call<String> call, Throwable t) {
                             Log.e(getClass().getSimpleName(), "注册错误信息：" + t.getMessage());
                             progressDialog.dismiss();
                         }
                     }
        );
    }

    /**
     * Grid callback: a tick copies the recommendation's ids and names into a new MainFishesBean,
     * passing each through StringUtil.getStr, and stores it under its detailTypeId. An untick
     * removes that key. For example, ticking the item with detailTypeId "12" adds key "12", and
     * unticking it removes "12" again.
     */
    @Override
    public void callBack(boolean isCheck, MainFishRecommond.DataBean.ContentBean bean, int position) {
        if (isCheck) {
            RegisterBuyer.MainFishesBean mainFishesBean = new RegisterBuyer.MainFishesBean();
            mainFishesBean.setFishTypeName(StringUtil.getStr(bean.getFishTypeName()));
            mainFishesBean.setDetailTypeId(StringUtil.getStr(bean.getDetailTypeId()));
            mainFishesBean.setDetailTypeName(StringUtil.getStr(bean.getDetailTypeName()));
            mainFishesBean.setFishKindId(StringUtil.getStr(bean.getFishKindId()));
            mainFishesBean.setFishTypeId(StringUtil.getStr(bean.getFishTypeId()));
            mainFishesBean.setFishKindName(StringUtil.getStr(bean.getFishKindName()));
            mDataRecommondSelected.put(bean.getDetailTypeId(), mainFishesBean);
        } else {
            if (mDataRecommondSelected.containsKey(bean.getDetailTypeId())) {
                mDataRecommondSelected.remove(bean.getDetailTypeId());
            }
        }
        // Saved after every change so the stored map always matches what is on screen.
        SpUtil.putHashMapData("MainFishesBeanMap", mDataRecommondSelected);
        mAdapterRecommond.setmDataRecommondSelected(mDataRecommondSelected);
        mAdapterRecommond.notifyDataSetChanged();
        // The list is cleared and refilled from the map's values instead of being edited in place,
        // which keeps it free of duplicates.
        mData.clear();
        for (String key : mDataRecommondSelected.keySet()) {
            RegisterBuyer.MainFishesBean fishesBean = mDataRecommondSelected.get(key);
            mData.add(fishesBean);
        }
        mAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10001 with a non-null intent is handled; the bean itself is read from
        // SpUtil under "MainFishesBean", not from the intent.
        if (data != null && requestCode == 10001) {
            RegisterBuyer.MainFishesBean bean = (RegisterBuyer.MainFishesBean) SpUtil.getObject("MainFishesBean");
            if (bean != null) {
                // A bean whose detailTypeId is already selected overwrites the existing entry
                // instead of adding a second row.
                mDataRecommondSelected.put(bean.getDetailTypeId(), bean);
                mData.clear();
                for (String key : mDataRecommondSelected.keySet()) {
                    RegisterBuyer.MainFishesBean fishesBean = mDataRecommondSelected.get(key);
                    mData.add(fishesBean);
                }
                SpUtil.putHashMapData("MainFishesBeanMap", mDataRecommondSelected);
                mAdapterRecommond.setmDataRecommondSelected(mDataRecommondSelected);
                mAdapterRecommond.notifyDataSetChanged();
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void callBack(RegisterBuyer.MainFishesBean main) {
        // List callback: deleting always asks for confirmation first.
        showDilaog("确定删除当前数据?", main);
    }

    /**
     * 显示提示对话框
     */
    private void showDilaog(String msg, RegisterBuyer.MainFishesBean mainFishesBean) {
        new AlertDialog.Builder(this)
                   .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the other edits, the map and the list are both changed directly
                        // here; mData.remove matches with equals, so the bean handed over by the
                        // list adapter must equal the stored element for its row to disappear.
                        mDataRecommondSelected.remove(mainFishesBean.getDetailTypeId());
                        mData.remove(mainFishesBean);
                        SpUtil.putHashMapData("MainFishesBeanMap", mDataRecommondSelected);
                        mAdapterRecommond.setmDataRecommondSelected(mDataRecommondSelected);
                        mAdapterRecommond.notifyDataSetChanged();
                        mAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Runs on the main thread; any String event equal to "finish" closes this screen, and all
     * other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
        if (event instanceof String) {
            String msg = (String) event;
            if (TextUtils.equals(msg, "finish")) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the guarded registration in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The selection is cleared and saved empty so it does not outlive the screen, whether or
        // not registration succeeded.
        if (mDataRecommondSelected != null) {
            mDataRecommondSelected.clear();
            SpUtil.putHashMapData("MainFishesBeanMap", mDataRecommondSelected);
        }
        super.onDestroy();
    }
}
