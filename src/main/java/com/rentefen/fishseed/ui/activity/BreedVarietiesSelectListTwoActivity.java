/*
 * Loads the categories for the id passed in by the caller, shows them in a RecyclerView, and
 * passes a result back up the chain of screens. startActivity stores the id under "id" and starts
 * this screen for request 10001. initView reads the id, binds the adapter to the shared mData list
 * and then calls loadFingerlings. A successful reply is parsed with Gson, and its content is
 * appended to mData before the adapter is notified. When a screen started from here for request
 * 10001 returns with data, this screen also finishes with RESULT_OK.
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
import com.rentefen.fishseed.ui.adapter.BreedVarietiesSelectListTwoAdapter;
import com.rentefen.fishseed.ui.bean.Categories;
import com.rentefen.fishseed.ui.bean.ErrorCommon;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BreedVarietiesSelectListTwoActivity extends BaseRxActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private RecyclerView mRecyc;
    private LinearLayoutManager mLinearLayoutManager;
    private BreedVarietiesSelectListTwoAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so it must be changed in place (addAll) and then
     * followed by a notify call; assigning a new list would leave the adapter showing the old one.
     */
    private List<Categories.DataBean.ContentBean> mData = new ArrayList<>();
    private String id;

    /**
     * Request code 10001 is the same code onActivityResult checks, so a chain of these screens can
     * pass a result back one level at a time.
     */
    public static void startActivity(Activity activity, String id) {
        Intent intent = new Intent(activity, BreedVarietiesSelectListTwoActivity.class);
        intent.putExtra("id", id);
        activity.startActivityForResult(intent, 10001);
    }

    @Override
    public int layout() {
        return R.layout.activity_breed_varieties_select_list;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        if (getIntent() != null) {
            // The id may stay null if no "id" extra was sent, and it is passed to the categories
            // request as is.
            id = getIntent().getStringExtra("id");
        }
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRecyc = (RecyclerView) findViewById(R.id.recyc);
        mTvTitle.setText("养殖品种");
        mIvBack.setOnClickListener(this);
        // The adapter is built on the still-empty mData and shows rows only after loadFingerlings
        // appends the reply's content.
        mAdapter = new BreedVarietiesSelectListTwoAdapter(this, mData);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyc.setHasFixedSize(true);
        mRecyc.setItemAnimator(new DefaultItemAnimator());
        mRecyc.setLayoutManager(mLinearLayoutManager);
        mRecyc.setAdapter(mAdapter);

        loadFingerlings();
    }

    /**
     * 获取鱼种列表
     */
    private void loadFingerlings() {
        // Shows the dialog only when it is not already up, so repeated calls do not stack dialogs;
        // the message is updated either way.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().categories(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    // JSONParserUtil.isSuccess decides the branch: a success body is parsed as
                    // Categories, anything else is parsed as ErrorCommon only so its code and
                    // message can be logged.
                    if (JSONParserUtil.isSuccess(response.body())) {
                        try {
                            Categories categories = new Gson().fromJson(response.body(), Categories.class);
                            if (categories.getData().getContent() != null) {
                                // Content is appended and never cleared first, which is why the
                                // list is loaded only once, from initView.
                                mData.addAll(categories.getData().getContent());
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // A malformed body, or a null data object, ends up here and is only
                            // logged, so the list stays as it was.
                            Log.e(getClass().getSimpleName(), "鱼种列表解析异常：" + e.getMessage());
                        }
                    } else {
                        ErrorCommon errorCommon = new Gson().fromJson(response.body(), ErrorCommon.class);
                        if (errorCommon != null)
                            Log.e(getClass().getSimpleName(), "鱼种列表响应码：" + errorCommon.getCode() + "--" + errorCommon.getMsg());
                    }
                } else {
                    Log.e(getClass().getSimpleName(), "鱼种列表响应码：" + response.code());
                }
                // The dialog is dismissed after every handled response, whether it succeeded,
                // failed at HTTP level or carried an error code.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failures are shown to the user as a long toast with the
                // throwable's message.
                ToastUtil.showLongToast("鱼种列表错误信息：" + t.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a returning screen that supplied a data Intent counts; a plain back press usually
        // returns null data and leaves this screen open.
        if (data != null) {
            if (requestCode == 10001) {
                // The caller receives RESULT_OK with an empty Intent, so only the fact of the
                // selection travels up, not its content.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }
}
