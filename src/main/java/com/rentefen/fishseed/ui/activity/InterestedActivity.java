/*
 * Lists interested sellers behind a pull-to-refresh container. initView wires the back button and
 * sets up XRefreshView with pull-down refresh only, then starts a refresh. That refresh reaches
 * loadInterestedSeller through the listener. The request callback stops the refresh, parses the
 * body into a ResponseModel and hands its content list to showInterestedSeller, or turns on the
 * container's empty view. showInterestedSeller creates the adapter on the first successful reply
 * and reuses it afterwards.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.adapter.InterestedAdapter;
import com.rentefen.fishseed.ui.bean.InterestedSellerInfo;
import com.rentefen.fishseed.ui.bean.ResponseModel;
import com.rentefen.fishseed.util.JSONParserUtil;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InterestedActivity extends BaseRxActivity {
    private ImageView go_back;
    private XRefreshView mXrefreshview;
    private ListView listInterested;
    private InterestedAdapter interestedAdapter;

    public static void startActivity(Context context){
        Intent intent = new Intent(context,InterestedActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listInterested = (ListView) findViewById(R.id.listInterested);

        mXrefreshview = (XRefreshView)findViewById(R.id.xrefreshview);
        // Only onRefresh(boolean) does work. Load-more is disabled below, so the other callbacks
        // are left empty.
        mXrefreshview.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                loadInterestedSeller();
            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onRefresh() {

            }
        });
        mXrefreshview.setPinnedTime(1000);
        // Pull-up loading and auto load-more are both turned off, so the list is only ever
        // reloaded in full by a pull-down.
        mXrefreshview.setPullLoadEnable(false);
        mXrefreshview.setMoveForHorizontal(false);
        mXrefreshview.setAutoLoadMore(false);
        mXrefreshview.setHideFooterWhenComplete(true);
        // This layout is shown in place of the list whenever enableEmptyView(true) is called from
        // the request callbacks.
        mXrefreshview.setEmptyView(R.layout.view_empty);
        // The first load comes through this refresh, not through a direct call to
        // loadInterestedSeller.
        mXrefreshview.startRefresh();
    }

    private void loadInterestedSeller(){
        // Every refresh sends the same fixed argument "5".
        StringModel.getInstance().interestedSeller("5").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Stopped first, so the refresh header retracts whatever the outcome.
                mXrefreshview.stopRefresh();
                String json = response.body();
                // An empty body is rejected before JSONParserUtil.isSuccess sees it, and either
                // failure shows the empty view.
                if (!TextUtils.isEmpty(json) && JSONParserUtil.isSuccess(json,InterestedActivity.this)){
                    // The anonymous TypeToken subclass keeps the generic argument that erasure
                    // would drop, so Gson builds InterestedSellerInfo objects for the data field.
                    Type listType = new TypeToken<ResponseModel<InterestedSellerInfo>>(){}.getType();
                    ResponseModel<InterestedSellerInfo> responseModel = new Gson().fromJson(json,listType);
                    // Writing "200".equals(...) means a null code counts as a failure instead of
                    // throwing.
                    if (responseModel != null && "200".equals(responseModel.getCode())){
                        List<InterestedSellerInfo.ContentBean> list = responseModel.getData().getContent();
                        showInterestedSeller(list);
                        // After any "200" reply the empty view is switched off, even when the
                        // returned list has no rows.
                        mXrefreshview.enableEmptyView(false);
                    }
                    else {
                        mXrefreshview.enableEmptyView(true);
                    }


                }
                else {
                    mXrefreshview.enableEmptyView(true);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                mXrefreshview.stopRefresh();
                mXrefreshview.enableEmptyView(true);
            }
        });
    }

    private void showInterestedSeller(List<InterestedSellerInfo.ContentBean> list){
        // The adapter is created and attached on the first successful load only. Later refreshes
        // pass their list to the same adapter.
        if (interestedAdapter == null){
            interestedAdapter = new InterestedAdapter(this);
            listInterested.setAdapter(interestedAdapter);
        }

        interestedAdapter.refresh(list);
    }

    @Override
    public int layout() {
        return R.layout.activity_interest;
    }
}
