/*
 * Shows and edits a buyer's farmed fish varieties: a grid of recommended varieties for a county, a
 * list of the chosen ones, and a submit button that sends that list to the server. Ticks in the
 * grid, picks returned under request code 10001 and deletions from the list all go through one map
 * keyed by detail type id. The displayed list is rebuilt from that map, and the map is saved to
 * SpUtil under MainFishesBeanMap after each change. Saving or deleting sets the
 * is_refersh_breed_info flag. An idType of "1" shows the passed buyer's varieties without the
 * grid, the add row or the submit button.
 */
package com.rentefen.fishseed.ui.activity.mine;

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
import com.rentefen.fishseed.ui.activity.BreedVarietiesNewActivity;
import com.rentefen.fishseed.ui.adapter.BreedVarietiesAdapter;
import com.rentefen.fishseed.ui.adapter.MyBreedVarietiesListAdapter;
import com.rentefen.fishseed.ui.bean.MainFishRecommond;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements two callbacks: the grid adapter reports ticks and unticks, and the list adapter
 * reports a row to delete.
 */
public class MyBreedVarietiesActivity extends BaseRxActivity implements View.OnClickListener, BreedVarietiesAdapter.ObjectCallBack, MyBreedVarietiesListAdapter.ObjectCallBack {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private GridView mGv;
    private LinearLayout mLlVarieties;
    private TextView mTvAdd;
    private RecyclerView mRecyc;
    private BreedVarietiesAdapter mAdapterRecommond;
    private MyBreedVarietiesListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private Button mBtnSubmit;
    /**
     * Recommended varieties shown in the grid; only loadFingerlings fills it, and only by
     * appending.
     */
    private List<MainFishRecommond.DataBean.ContentBean> mDataRecommond = new ArrayList<>();
    /**
     * Varieties shown in the list and sent on submit. After a tick or a returned pick it is
     * cleared and refilled from the map's values, so its order follows HashMap iteration, not the
     * order of ticking.
     */
    private List<RegisterBuyer.MainFishesBean> mData = new ArrayList<>();
    /**
     * Selected varieties keyed by detail type id, so each id holds at most one entry; this same
     * map instance is handed to the grid adapter.
     */
    private Map<String, RegisterBuyer.MainFishesBean> mDataRecommondSelected = new HashMap<>();
    private RegisterBuyer mBuyer;
    private String mCounty = "";
    /**
     * "1" hides the add row and the submit button and skips loading recommendations; any other
     * value, null included, gives the editable screen.
     */
    private String mIdType;

    /**
     * These extra keys must match the ones read back in initView; the buyer travels as a
     * Serializable extra.
     */
    public static void startActivity(Activity activity, RegisterBuyer buyer, String county, String idType) {
        Intent intent = new Intent(activity, MyBreedVarietiesActivity.class);
        intent.putExtra("buyer", buyer);
        intent.putExtra("county", county);
        intent.putExtra("idType", idType);
        activity.startActivity(intent);
    }

    @Override
    public int layout() {
        return R.layout.activity_my_breed_varieties;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The isRegistered guard keeps this subscriber registered once; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (getIntent() != null) {
            mBuyer = (RegisterBuyer) getIntent().getSerializableExtra("buyer");
            mCounty = getIntent().getStringExtra("county");
            mIdType = getIntent().getStringExtra("idType");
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

        // Both adapters are built on the list instances above, so later add, clear and remove
        // calls on those lists appear after notifyDataSetChanged.
        mAdapterRecommond = new BreedVarietiesAdapter(mDataRecommond, this);
        mAdapterRecommond.setmCallBack(this);
        mAdapterRecommond.setmDataRecommondSelected(mDataRecommondSelected);
        mGv.setAdapter(mAdapterRecommond);

        mAdapter = new MyBreedVarietiesListAdapter(this, mData);
        mAdapter.setmCallBack(this);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);
        if (TextUtils.equals(mIdType, "1")) {
            mLlVarieties.setVisibility(View.GONE);
            mBtnSubmit.setVisibility(View.GONE);
        } else {
            loadFingerlings();
        }
        // The buyer's varieties reach the list straight away, while loadFingerlings fills the grid
        // only when its asynchronous response arrives.
        if (mBuyer != null && mBuyer.getMainFishes() != null) {
            mData.addAll(mBuyer.getMainFishes());
            mAdapter.notifyDataSetChanged();
            // The buyer's current varieties are pre-ticked in the grid, so a tick there, which
            // rebuilds the list from the ticks, keeps them. idType "1" shows no grid.
            if (!TextUtils.equals(mIdType, "1")) {
                for (int i = 0; i < mData.size(); i++) {
                    mDataRecommondSelected.put(mData.get(i).getDetailTypeId(), mData.get(i));
                }
                mAdapterRecommond.setmDataRecommondSelected(mDataRecommondSelected);
            }

        }
    }


    /**
     * Fetches recommended varieties for mCounty and appends them to the grid data. The body is
     * checked with JSONParserUtil.isSuccess before Gson parses it. A parse error is only logged,
     * and the progress dialog is dismissed after any response and on failure.
     */
    private void loadFingerlings() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().mainFishRecommend(mCounty).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (JSONParserUtil.isSuccess(response.body())) {
                    try {
                        MainFishRecommond data = new Gson().fromJson(response.body(), MainFishRecommond.class);
                        // A null content list leaves the grid empty. A null data object throws
                        // inside the try and is logged by the catch.
                        if (data.getData().getContent() != null) {
                            mDataRecommond.addAll(data.getData().getContent());
                            mAdapterRecommond.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(), "鱼种列表解析异常：" + e.getMessage());
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(getClass().getSimpleName(), "鱼种列表错误信息：" + t.getMessage());
                progressDialog.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Back finishes without calling updateMainFish, so changes not yet submitted are not sent.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_varieties:
                BreedVarietiesNewActivity.startActivity(this);
                break;
            case R.id.btn_submit:
                updateMainFish();
                break;

        }
    }

    /**
     * 修改养殖品种
     */
    private void updateMainFish() {
        // An empty list is rejected before any request is made.
        if (mData.size() == 0) {
            ToastUtil.showShortToast("请选择养殖品种...");
            return;
        }
        // The buyer object takes the current list before the request, whatever its outcome.
        mBuyer.setMainFishes(mData);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().updateMainFish(mData).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (JSONParserUtil.isSuccess(response.body(), MyBreedVarietiesActivity.this, true)) {
                    // After a successful save the selection is emptied and stored empty, so these
                    // ticks are not left under MainFishesBeanMap.
                    mDataRecommondSelected.clear();
                    SpUtil.putHashMapData("MainFishesBeanMap", mDataRecommondSelected);
                    showHint("养殖品种修改成功!");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(getClass().getSimpleName(), "修改养殖品种：" + t.getMessage());
                progressDialog.dismiss();
                ToastUtil.showShortToast("养殖品种修改失败,请稍后再试...");
            }
        });


    }

    /**
     * The dialog's only button sets the refresh flag and closes the screen, so after a save the
     * flag is set only once the user confirms.
     */
    private void showHint(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(msg).setPositiveButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SpUtil.put(MyBreedVarietiesActivity.this, "is_refersh_breed_info", true);
                dialog.dismiss();
                finish();

            }
        });
        builder.create().show();

    }

    @Override
    public void callBack(boolean ischecked, MainFishRecommond.DataBean.ContentBean dataBean, int position) {
        if (ischecked) {
            RegisterBuyer.MainFishesBean mainFishesBean = new RegisterBuyer.MainFishesBean();
            mainFishesBean.setFishTypeName(StringUtil.getStr(dataBean.getFishTypeName()));
            mainFishesBean.setDetailTypeId(StringUtil.getStr(dataBean.getDetailTypeId()));
            mainFishesBean.setDetailTypeName(StringUtil.getStr(dataBean.getDetailTypeName()));
            mainFishesBean.setFishKindId(StringUtil.getStr(dataBean.getFishKindId()));
            mainFishesBean.setFishTypeId(StringUtil.getStr(dataBean.getFishTypeId()));
            mainFishesBean.setFishKindName(StringUtil.getStr(dataBean.getFishKindName()));
            mDataRecommondSelected.put(dataBean.getDetailTypeId(), mainFishesBean);
        } else {
            // The containsKey check changes nothing, because HashMap.remove on an absent key does
            // nothing.
            if (mDataRecommondSelected.containsKey(dataBean.getDetailTypeId())) {
                mDataRecommondSelected.remove(dataBean.getDetailTypeId());
            }
        }
        SpUtil.putHashMapData("MainFishesBeanMap", mDataRecommondSelected);
        mAdapterRecommond.setmDataRecommondSelected(mDataRecommondSelected);
        mAdapterRecommond.notifyDataSetChanged();
        // Clearing and refilling keeps mData equal to the map's values, so a list entry whose id
        // is not in the map is dropped here.
        mData.clear();
        Set<String> keys = mDataRecommondSelected.keySet();
        for (String key : keys) {
            RegisterBuyer.MainFishesBean m = mDataRecommondSelected.get(key);
            mData.add(m);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 10001) {
                RegisterBuyer.MainFishesBean mainFishesBean = (RegisterBuyer.MainFishesBean) SpUtil.getObject("MainFishesBean");
                if (mainFishesBean != null) {
                    // Keying by detail type id means picking a variety that is already selected
                    // replaces its row instead of adding a second one.
                    mDataRecommondSelected.put(mainFishesBean.getDetailTypeId(), mainFishesBean);
                    mData.clear();
                    Set<String> keys = mDataRecommondSelected.keySet();
                    for (String key : keys) {
                        RegisterBuyer.MainFishesBean m = mDataRecommondSelected.get(key);
                        mData.add(m);
                    }
                    SpUtil.putHashMapData("MainFishesBeanMap", mDataRecommondSelected);
                    mAdapterRecommond.setmDataRecommondSelected(mDataRecommondSelected);
                    mAdapterRecommond.notifyDataSetChanged();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void callBack(final RegisterBuyer.MainFishesBean mainFishesBean) {
        showDilaog("确定删除当前数据?", mainFishesBean);
    }


    /**
     * 删除养殖品种
     */
    private void delMainFish(final RegisterBuyer.MainFishesBean mainFishesBean) {
        // Sends a delete request for the row's server id. Local state changes only when the
        // response passes isSuccess, and the steps then match the no-id branch in showDilaog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().delMainFish(mainFishesBean.getId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (JSONParserUtil.isSuccess(response.body(), MyBreedVarietiesActivity.this, true)) {
                    SpUtil.put(MyBreedVarietiesActivity.this, "is_refersh_breed_info", true);
                    // mData.remove uses equals, so it removes the first list element equal to this
                    // bean.
                    mDataRecommondSelected.remove(mainFishesBean.getDetailTypeId());
                    mData.remove(mainFishesBean);
                    SpUtil.putHashMapData("MainFishesBeanMap", mDataRecommondSelected);
                    mAdapterRecommond.setmDataRecommondSelected(mDataRecommondSelected);
                    mAdapterRecommond.notifyDataSetChanged();
                    mAdapter.notifyDataSetChanged();
                    ToastUtil.showShortToast("删除成功!");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(getClass().getSimpleName(), "修改养殖品种：" + t.getMessage());
                progressDialog.dismiss();
                ToastUtil.showShortToast("删除失败,请稍后再试...");
            }
        });

    }

    /**
     * 提示
     */
    private void showDilaog(String str, final RegisterBuyer.MainFishesBean mainFishesBean) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(str)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                        // A non-empty id, as read through StringUtil.getStr, sends a server
                        // delete. A row without an id is removed locally at once, with no request.
                        if (!TextUtils.isEmpty(StringUtil.getStr(mainFishesBean.getId()))) {
                            delMainFish(mainFishesBean);
                        } else {
                            SpUtil.put(MyBreedVarietiesActivity.this, "is_refersh_breed_info", true);
                            mDataRecommondSelected.remove(mainFishesBean.getDetailTypeId());
                            mData.remove(mainFishesBean);
                            SpUtil.putHashMapData("MainFishesBeanMap", mDataRecommondSelected);
                            mAdapterRecommond.setmDataRecommondSelected(mDataRecommondSelected);
                            mAdapterRecommond.notifyDataSetChanged();
                            mAdapter.notifyDataSetChanged();
                            ToastUtil.showShortToast("删除成功!");
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object msg) {
        if (msg instanceof String)
            if (TextUtils.equals((String) msg, "finish"))
                finish();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // On destroy the selection is emptied and stored empty, so MainFishesBeanMap does not
        // carry these ticks into a later visit.
        if (mDataRecommondSelected != null) {
            mDataRecommondSelected.clear();
            SpUtil.putHashMapData("MainFishesBeanMap", mDataRecommondSelected);
        }
        super.onDestroy();
    }
}
