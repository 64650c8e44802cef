/*
 * Shows the user's followed sellers through two chained requests that run again on each onStart.
 * loadFollowList fetches the follow entries and keeps their resource ids in idList. It also joins
 * the ids into a comma-separated string for loadResourceData, which fetches the details for those
 * ids. showFollowList hands the details and idList to a FollowAdapter that is made once and
 * reused. idList is state shared between the two callbacks, and one progress bar covers both
 * requests.
 */
package com.rentefen.fishseed.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentefen.fishseed.MyApplication;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxFragment;
import com.rentefen.fishseed.ui.adapter.FollowAdapter;
import com.rentefen.fishseed.ui.bean.FollowPerson;
import com.rentefen.fishseed.ui.bean.FollowSeller;
import com.rentefen.fishseed.ui.bean.ResponseModel;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的关注
 */

public class FollowFragment extends BaseRxFragment {

    private ListView listFollow;
    private FollowAdapter followAdapter;
    private ProgressBar progressBar;

    /**
     * No arguments are set; every input comes from stored login data at load time.
     */
    public static FollowFragment newInstance() {
        return new FollowFragment();
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // Both views are looked up once, and the network callbacks use them later.
        listFollow = (ListView) view.findViewById(R.id.listFollow);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }

    @Override
    protected int layout() {
        return R.layout.fragment_follow;
    }

    @Override
    public void onStart() {
        super.onStart();
        loadFollowList();
    }

    public void loadFollowList() {
        // The bar is hidden when the resource request ends, when the follow list comes back
        // empty, or when this request fails.
        progressBar.setVisibility(View.VISIBLE);
        // The call passes the stored token, the literal "2", 1 and 100, and only the entries from
        // this one call are listed.
        StringModel.getInstance().userCollectionListIds(
                MyUtils.getToken(MyApplication.getContext()),
                "2",
                1,
                100)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String usersJsonStr = response.body();
                        // An empty body ends the callback before any parsing.
                        if (TextUtils.isEmpty(usersJsonStr)) {
                            return;
                        }
                        if (JSONParserUtil.isSuccess(response.body(), getActivity(), false)) {
                            Type type = new TypeToken<ResponseModel<FollowSeller>>() {
                            }.getType();
                            Gson gson = new Gson();
                            ResponseModel<FollowSeller> model = gson.fromJson(usersJsonStr, type);
                            // Parsing goes on only when a model exists and its code is exactly the
                            // string "200".
                            if (model == null || !"200".equals(model.getCode())) {
                                return;
                            }
                            List<FollowSeller.ContentBean> sellers = model.getData().getContent();
                            StringBuilder idsBuilder = new StringBuilder();
                            int followCount = sellers.size();
                            // idList is replaced on each load and sized to the number of follow
                            // entries.
                            idList = new ArrayList<>(followCount);
                            if (followCount > 0) {
                                String curId;
                                // For ids a, b and c the loop builds "a,b,c"; the last id gets no
                                // trailing comma.
                                for (int i = 0; i < followCount; i++) {
                                    curId = sellers.get(i).getResourceId();
                                    idList.add(curId);
                                    if (i < sellers.size() - 1) {
                                        idsBuilder.append(curId).append(",");
                                    } else {
                                        idsBuilder.append(curId);
                                    }
                                }
                                loadResourceData(idsBuilder.toString());
                            } else {
                                // With no follows, the bar is hidden and an empty list is shown,
                                // which replaces any rows from an earlier load.
                                progressBar.setVisibility(View.INVISIBLE);
                                showFollowList(new ArrayList<FollowPerson.ContentBean>());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * 获取资源
     */
    private void loadResourceData(String resourceIds) {
        StringModel.getInstance().getFollowData(resourceIds).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The bar is hidden before parsing, so it goes away whatever the response holds.
                progressBar.setVisibility(View.INVISIBLE);
                String usersJsonStr = response.body();
                if (JSONParserUtil.isSuccess(usersJsonStr, getActivity(), true)) {
                    try {
                        Type type = new TypeToken<ResponseModel<FollowPerson>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ResponseModel<FollowPerson> model = gson.fromJson(usersJsonStr, type);
                        // The same "200" code check as for the follow list applies to the detail
                        // response.
                        if (model == null || !"200".equals(model.getCode())) {
                            return;
                        }
                        List<FollowPerson.ContentBean> fishPesons = model.getData().getContent();
                        // These details are shown next to the idList set by the earlier follow
                        // request.
                        showFollowList(fishPesons);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * This field is written by loadFollowList's callback and read in showFollowList; it stays null
     * until a follow response with code "200" is parsed.
     */
    private List<String> idList;

    private void showFollowList(List<FollowPerson.ContentBean> contents) {
        // The adapter is made on the first call only and reused after that, though it is set on
        // the list on each call.
        if (followAdapter == null) {
            followAdapter = new FollowAdapter(getActivity());
        }
        listFollow.setAdapter(followAdapter);
        // The ids are handed over before refresh, in the same order as the follow entries they
        // came from.
        followAdapter.setIdList(idList);
        followAdapter.refresh(contents);
    }
}
