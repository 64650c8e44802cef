/*
 * Shows the varieties under one parent, whose id and MainFishesBean arrive as launch extras. It
 * calls varieties(mId) once while the progress dialog is shown. A non-empty result fills the list
 * through the shared mData. An empty or null result means the parent has nothing below it, so six
 * fields of the passed bean are stored with SpUtil under "MainFishesBean" and the screen finishes
 * with RESULT_OK and a non-null Intent.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.RegisterBuyer;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.adapter.BreedVarietiesSelectListThreeAdapter;
import com.rentefen.fishseed.ui.bean.ErrorCommon;
import com.rentefen.fishseed.ui.bean.Varieties;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BreedVarietiesSelectListThreeActivity extends BaseRxActivity implements View.OnClickListener{

    /**
     * Passes the parent id under "id" and the bean under "fishesBean". initView reads the bean
     * back with getSerializableExtra, so it must travel as a Serializable.
     */
    public static void startActivity(Activity activity, String id, RegisterBuyer.MainFishesBean mFishesBean){
        Intent intent=new Intent(activity,BreedVarietiesSelectListThreeActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("fishesBean",mFishesBean);
        activity.startActivityForResult(intent,10001);
    }

    private String mId;
    private RegisterBuyer.MainFishesBean mFishesBean;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private RecyclerView mRecyc;

    private List<Varieties.DataBean.ContentBean> mData=new ArrayList<>();
    private BreedVarietiesSelectListThreeAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    @Override
    public int layout() {
        return R.layout.activity_breed_varieties_select_list;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        // If an extra is missing, mId or mFishesBean stays null; mFishesBean is only dereferenced
        // on the empty-result path, where null would throw inside the try and be shown as a parse
        // error toast.
        if(getIntent()!=null){
            mId = getIntent().getStringExtra("id");
            mFishesBean = (RegisterBuyer.MainFishesBean) getIntent().getSerializableExtra("fishesBean");
        }

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRecyc = (RecyclerView) findViewById(R.id.recyc);

        mTvTitle.setText("养殖品种");
        mIvBack.setOnClickListener(this);

        // The adapter wraps mData while it is still empty, and the response later appends into
        // that same list.
        mAdapter=new BreedVarietiesSelectListThreeAdapter(this,mData);
        mLinearLayoutManager=new LinearLayoutManager(this);
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);

        loadFingerlings();

    }

    private void loadFingerlings() {
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // Despite the method's name, the request is varieties(mId), using the id taken from the
        // launch Intent.
        StringModel.getInstance().varieties(mId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    if (JSONParserUtil.isSuccess(response.body())) {
                        try {
                            Varieties varieties = new Gson().fromJson(response.body(), Varieties.class);
                            // For example, a response with three entries fills the list, while an
                            // empty content array skips the list and ends the selection right
                            // away.
                            if(varieties.getData().getContent()!=null&&varieties.getData().getContent().size()>0){
                                mData.addAll(varieties.getData().getContent());
                                mAdapter.notifyDataSetChanged();
                            }else{
                                // 没有下级品种：保存当前选择并返回
                                RegisterBuyer.MainFishesBean mMainFishesBean=new RegisterBuyer.MainFishesBean();
                                // Copies the six fields from the bean passed in at launch, not
                                // from any row in this list, so the stored choice is the parent
                                // itself.
                                mMainFishesBean.setDetailTypeId(mFishesBean.getDetailTypeId());
                                mMainFishesBean.setDetailTypeName(mFishesBean.getDetailTypeName());
                                mMainFishesBean.setFishTypeId(mFishesBean.getFishTypeId());
                                mMainFishesBean.setFishTypeName(mFishesBean.getFishTypeName());
                                mMainFishesBean.setFishKindId(mFishesBean.getFishKindId());
                                mMainFishesBean.setFishKindName(mFishesBean.getFishKindName());
                                SpUtil.saveObject("MainFishesBean",mMainFishesBean);
                                Intent intent=new Intent();
                                // The non-null Intent is what lets a caller that checks data !=
                                // null, such as BreedVarietiesSelectListActivity, finish as well.
                                setResult(RESULT_OK,intent);
                                finish();
                            }
                        } catch (Exception e) {
                            ToastUtil.showLongToast("鱼种列表解析异常："+e.getMessage());
                        }
                    } else {
                        ErrorCommon errorCommon=new Gson().fromJson(response.body(),ErrorCommon.class);
                        if(errorCommon!=null)
                            ToastUtil.showLongToast("鱼种列表响应码："+errorCommon.getCode()+"--"+errorCommon.getMsg());
                    }
                }else {
                    ToastUtil.showLongToast("鱼种列表响应码："+response.code());
                }
                // Dismissed on every onResponse path, because errors inside the try are caught
                // before this line runs.
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showLongToast("鱼种列表错误信息："+t.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
