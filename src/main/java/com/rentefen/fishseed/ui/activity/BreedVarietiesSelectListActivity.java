/*
 * Shows the fingerling list in one RecyclerView, filled by a single request while the inherited
 * progressDialog is on screen. The adapter is bound to the mData list before the request, and the
 * response appends into that same list and notifies the adapter. When any activity started for a
 * result returns with request code 10001 and a non-null Intent, this screen also finishes with
 * RESULT_OK, so a choice made on a deeper screen passes straight back to this screen's caller.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.adapter.BreedVarietiesSelectListAdapter;
import com.rentefen.fishseed.ui.bean.ErrorCommon;
import com.rentefen.fishseed.ui.bean.Fingerlings;
import com.rentefen.fishseed.util.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 养殖品种选择页面
 */
public class BreedVarietiesSelectListActivity extends BaseRxActivity implements View.OnClickListener{

    /**
     * Starts this screen for a result with request code 10001, the same code that onActivityResult
     * below checks for.
     */
    public static void startActivity(Activity activity){
        activity.startActivityForResult(new Intent(activity,BreedVarietiesSelectListActivity.class),10001);
    }

    private ImageView mIvBack;
    private TextView mTvTitle;
    private RecyclerView mRecyc;

    /**
     * The adapter holds this same list instance, so it must be changed in place and followed by a
     * notify call, not replaced.
     */
    private List<Fingerlings.Data.Content> mData=new ArrayList<>();
    private BreedVarietiesSelectListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    @Override
    public int layout() {
        return R.layout.activity_breed_varieties_select_list;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRecyc = (RecyclerView) findViewById(R.id.recyc);

        mTvTitle.setText("养殖品种");
        mIvBack.setOnClickListener(this);

        // The adapter is bound while mData is still empty, so the RecyclerView has an adapter
        // before any data arrives.
        mAdapter=new BreedVarietiesSelectListAdapter(this,mData);
        mLinearLayoutManager=new LinearLayoutManager(this);
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);

        loadFingerlings();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 获取查询鱼种列表
     */
    private void loadFingerlings() {
        // progressDialog is inherited from BaseRxActivity. It is only shown if it is not already
        // showing, and the message is set afterwards.
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().fingerlings("",1,1000).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    if (JSONParserUtil.isSuccess(response.body())) {
                        try {
                            Fingerlings fingerlings = new Gson().fromJson(response.body(), Fingerlings.class);
                            if(fingerlings.getData().getContent()!=null){
                                // addAll appends rather than replaces. This only stays free of
                                // duplicates because loadFingerlings runs once, from initView.
                                mData.addAll(fingerlings.getData().getContent());
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            Log.e(getClass().getSimpleName(),"鱼种列表解析异常："+e.getMessage());
                        }
                    } else {
                        ErrorCommon errorCommon=new Gson().fromJson(response.body(),ErrorCommon.class);
                        if(errorCommon!=null)
                            Log.e(getClass().getSimpleName(),"鱼种列表响应码："+errorCommon.getCode()+"--"+errorCommon.getMsg());
                    }
                }else {
                    Log.e(getClass().getSimpleName(),"鱼种列表响应码："+response.code());
                }
                // Reached on every onResponse path, including parse errors, because the exception
                // is caught inside the try above.
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(getClass().getSimpleName(),"鱼种列表错误信息："+t.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A child screen closed with back usually returns null data, so
        // this screen stays open, while the selection screens shown here return a non-null Intent
        // when a choice is finished.
        if(data!=null){
            if(requestCode==10001){
                // 下级页面已完成选择，一并返回
                setResult(RESULT_OK,new Intent());
                finish();
            }
        }
    }
}
