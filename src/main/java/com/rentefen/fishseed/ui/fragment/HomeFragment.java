/*
 * Builds the home screen: a logged-in-only carousel of recommended seedlings, a six-item video
 * grid, a two-entry company directory, and a quotes panel with two tabs (day quotes list and an
 * always-expanded nationwide quotes tree). initView binds the views, reads the login flag once,
 * wires the pull-down refresh, and starts every load. Each load method builds its adapter over a
 * list field that it owns, then fills that list from an asynchronous StringModel request parsed
 * with Gson. Pull-down refresh reruns only the recommend, video and directory loads. The refresh
 * indicator is stopped only by the recommend chain or, when logged out, straight away.
 */
package com.rentefen.fishseed.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.PagerFragment;
import com.rentefen.fishseed.ui.activity.CountryTrendActivity;
import com.rentefen.fishseed.ui.activity.EnterpriseDirectryActivity;
import com.rentefen.fishseed.ui.activity.ExcellentSeedRecommondActivity;
import com.rentefen.fishseed.ui.activity.InterestRankHardSellActivity;
import com.rentefen.fishseed.ui.activity.InterestRankMakeMoneyActivity;
import com.rentefen.fishseed.ui.activity.InterestRankRareActivity;
import com.rentefen.fishseed.ui.activity.LoginActivity;
import com.rentefen.fishseed.ui.activity.QuotationActivity;
import com.rentefen.fishseed.ui.activity.SearchActivity;
import com.rentefen.fishseed.ui.activity.VideoListActivity;
import com.rentefen.fishseed.ui.adapter.CountryTrendExpandableAdapter;
import com.rentefen.fishseed.ui.adapter.DaysQuotesAdapter;
import com.rentefen.fishseed.ui.adapter.EnterpriseDirectoryAdapter;
import com.rentefen.fishseed.ui.adapter.ExcellentSeedRecommondHomeAdapter;
import com.rentefen.fishseed.ui.adapter.VideosAdapter;
import com.rentefen.fishseed.ui.bean.Company;
import com.rentefen.fishseed.ui.bean.CounrtyQuotes;
import com.rentefen.fishseed.ui.bean.DaysQuotesList;
import com.rentefen.fishseed.ui.bean.ErrorCommon;
import com.rentefen.fishseed.ui.bean.ExcellentSeedlingsRecommond;
import com.rentefen.fishseed.ui.bean.Videos;
import com.rentefen.fishseed.ui.view.CustomLinearLayoutManager;
import com.rentefen.fishseed.ui.view.ScrollRecyclerView;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description:首页
 */

public class HomeFragment extends PagerFragment implements View.OnClickListener, EnterpriseDirectoryAdapter.ObjectCallBack {

    private LinearLayout llSearch;
    private XRefreshView mXrefreshview;
    private TextView mTvMoreExcellent;
    private ScrollRecyclerView mRecycExcellent;
    private TextView mTvMoreTrend;
    private TextView mTvMoreVideo;
    private GridView mGvVideo;
    private TextView mTvMoreDirectory;
    private RecyclerView mRecycDirectory;
    private TextView mTvDayTrend;
    private TextView mTvAllTrend;
    private RecyclerView mRecycDay;
    private ExpandableListView mEextendlist;
    /**
     * Backs the horizontal carousel; both chained recommend requests in loadRecommend append into
     * this one list.
     */
    private List<ExcellentSeedlingsRecommond.Data.Content> mDataRecommond = new ArrayList<>();
    private List<Videos.Data.Content> mDataVideos = new ArrayList<>();
    private List<Company.Data.Content> mDataDirectory = new ArrayList<>();
    /**
     * Shown by mRecycDay; its size also decides the empty label when the day tab is chosen in
     * onClick.
     */
    private List<DaysQuotesList.Data.Content> mDataDaysQuote = new ArrayList<>();
    /**
     * Group rows of the nationwide quotes tree; index i here pairs with index i of mDataList.
     */
    private List<CounrtyQuotes.Data.Content> mData = new ArrayList<>();
    /**
     * Child rows per group, kept parallel to mData: entry i is mData.get(i).getArr(), so both
     * lists are always cleared and filled together.
     */
    private List<List<CounrtyQuotes.Data.Content.ArrBean>> mDataList = new ArrayList<>();
    private ExcellentSeedRecommondHomeAdapter mAdapterRecommond;
    private LinearLayoutManager mLinearLayoutManager;
    private EnterpriseDirectoryAdapter mAdapterDirectory;
    /**
     * Shared by loadDirectory and loadDayTrend; each overwrites it, so after initView it holds the
     * day-quotes manager, while each RecyclerView keeps its own.
     */
    private CustomLinearLayoutManager mCustomManager;
    private DaysQuotesAdapter mAdapterDaysQuote;
    private CountryTrendExpandableAdapter mAdapter;
    /**
     * One empty label serves both quote tabs, so its visibility must be recomputed whenever the
     * tab or the day data changes.
     */
    private TextView mTvEmpty;
    private TextView mTvMakeMoney;
    private TextView mTvHardSell;
    private TextView mTvRare;
    private VideosAdapter mAdapterVideos;
    private LinearLayout llExcellent;
    /**
     * Read once in initView with default "-1"; only the exact value "0" counts as logged out, so
     * "-1" or any other value is treated as logged in.
     */
    private String login_type;//0:未登录

    @Override
    protected int layout() {
        return R.layout.fragment_home;
    }

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        llSearch = (LinearLayout) rootView.findViewById(R.id.llSearch);
        llExcellent = (LinearLayout)rootView.findViewById(R.id.ll_excellent);
        mXrefreshview = (XRefreshView) rootView.findViewById(R.id.xrefreshview);
        mTvMoreExcellent = (TextView) rootView.findViewById(R.id.tv_more_excellent);
        mRecycExcellent = (ScrollRecyclerView) rootView.findViewById(R.id.recyc_excellent);
        mTvMoreTrend = (TextView) rootView.findViewById(R.id.tv_more_trend);
        mTvMoreVideo = (TextView) rootView.findViewById(R.id.tv_more_video);
        mTvMoreDirectory = (TextView) rootView.findViewById(R.id.tv_more_directory);
        mRecycDirectory = (RecyclerView) rootView.findViewById(R.id.recyc_directory);
        mTvMakeMoney = (TextView) rootView.findViewById(R.id.tv_make_money);
        mTvHardSell= (TextView) rootView.findViewById(R.id.tv_hard_sell);
        mTvRare = (TextView) rootView.findViewById(R.id.tv_rare);
        mGvVideo = (GridView) rootView.findViewById(R.id.gv_video);
        mTvDayTrend = (TextView) rootView.findViewById(R.id.tv_day_trend);
        mTvAllTrend = (TextView) rootView.findViewById(R.id.tv_all_trend);
        mRecycDay = (RecyclerView) rootView.findViewById(R.id.recyc_day);
        mEextendlist = (ExpandableListView) rootView.findViewById(R.id.extend_list);
        mTvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
        // The day tab starts selected, and onClick's more-trend branch reads this selected state
        // to pick the target screen, so the two flags must stay opposite.
        mTvDayTrend.setSelected(true);
        mTvAllTrend.setSelected(false);

        llSearch.setOnClickListener(this);
        mTvMoreExcellent.setOnClickListener(this);
        mTvDayTrend.setOnClickListener(this);
        mTvAllTrend.setOnClickListener(this);
        mTvMoreTrend.setOnClickListener(this);
        mTvMoreVideo.setOnClickListener(this);
        mTvMoreDirectory.setOnClickListener(this);
        mTvMakeMoney.setOnClickListener(this);
        mTvHardSell.setOnClickListener(this);
        mTvRare.setOnClickListener(this);

        // Not re-read later, so a login change while this fragment lives is not seen by refresh or
        // onClick.
        login_type = SpUtil.get(getActivity(), "login_type", "-1");

        mXrefreshview.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // Only pull-down triggers reloads; load-more is disabled below, so the other path
                // does nothing.
                if (isPullDown) {
                    //未登录不刷新优质苗推荐数据
                    if(!TextUtils.equals(login_type,"0")){
                        loadRecommend();//优质苗接口
                    }else{
                        mXrefreshview.stopRefresh();
                    }
                    loadVideo();// 行业秒拍接口
                    loadDirectory();// 企业名录接口
                }
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
            @Override
            public void onLoadMore(boolean isSilence) {
            }
        });

        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setPullLoadEnable(false);// 去掉加载更多
        mXrefreshview.setMoveForHorizontal(false);//子类是RecyclerView滑动冲突处理
        mXrefreshview.setAutoLoadMore(false);
        mXrefreshview.setHideFooterWhenComplete(true);
        mXrefreshview.setEmptyView(R.layout.view_list_empty);// 设置空布局

        // Logged out hides the whole excellent section and never creates its adapter; logged in
        // loads it, which also ends any refresh.
        if(TextUtils.equals(login_type,"0")){//未登录
            llExcellent.setVisibility(View.GONE);
        }else{//已登录
            loadRecommend();
        }
        loadVideo();
        loadDirectory();
        // Country and day quotes are loaded only here, so pull-down refresh does not update them.
        loadCountry();
        loadDayTrend();
    }

    // 企业名录
    private void loadDirectory() {
        // A new adapter and layout manager are attached on every call, including each refresh,
        // replacing the previous ones over the same mDataDirectory list.
        mAdapterDirectory = new EnterpriseDirectoryAdapter(getActivity(), mDataDirectory);
        mAdapterDirectory.setmCallBack(this);
        mCustomManager = new CustomLinearLayoutManager(getContext());
        // Scrolling is off so the list sits inside the outer refresh view without nested
        // scrolling.
        mCustomManager.setScrollEnabled(false);//设置RecyclerView不能滑动
        mRecycDirectory.setHasFixedSize(true);
        mRecycDirectory.setItemAnimator(new DefaultItemAnimator());
        mRecycDirectory.setLayoutManager(mCustomManager);
        mRecycDirectory.setAdapter(mAdapterDirectory);
        // Requests with arguments 1 and 2; the handler below also trims to two entries, so the
        // section never shows more than two companies.
        StringModel.getInstance().company(1, 2).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The list is cleared and redrawn before the success check, so any response, even
                // an error, empties the section; only onFailure leaves old entries shown.
                mDataDirectory.clear();
                mAdapterDirectory.notifyDataSetChanged();
                if(response.isSuccessful()){
                    if(JSONParserUtil.isSuccess(response.body())){
                        // Parse errors, such as a null getData(), are caught and only logged,
                        // leaving the section empty.
                        try {
                            Company directory = new Gson().fromJson(response.body(), Company.class);
                            List<Company.Data.Content> content = directory.getData().getContent();
                            if(content!=null){
                                // Keeps the first two entries: five returned gives entries 0 and
                                // 1; one returned gives that single entry.
                                if(content.size()>2){
                                    mDataDirectory.add(content.get(0));
                                    mDataDirectory.add(content.get(1));
                                }else{
                                    mDataDirectory.addAll(content);
                                }
                                mAdapterDirectory.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            Log.e(getClass().getSimpleName(), "企业名录解析异常："+e.getMessage());
                        }
                    }
                }else{
                    Log.e(getClass().getSimpleName(), "企业名录响应码："+response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(getClass().getSimpleName(), "企业名录错误信息："+t.getMessage());
            }
        });
    }

    // 全国行情
    private void loadCountry() {
        // The adapter is given mData and mDataList by reference, so later changes to those lists
        // show after notifyDataSetChanged.
        mAdapter = new CountryTrendExpandableAdapter(getActivity(), mData, mDataList);
        mEextendlist.setAdapter(mAdapter);
        // Returning true consumes group clicks, so tapping a group header can never collapse it.
        mEextendlist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Removing the indicator hides the expand arrow, since groups stay open.
        mEextendlist.setGroupIndicator(null);

        StringModel.getInstance().counrtyQuotes().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                mData.clear();
                mDataList.clear();
                if(response.isSuccessful()){
                    // This overload also takes the activity and false; the other handlers use the
                    // one-argument form.
                    if(JSONParserUtil.isSuccess(response.body(),getActivity(),false)){
                        try {
                        Gson gson = new Gson();
                        CounrtyQuotes info = gson.fromJson(response.body(), CounrtyQuotes.class);
                        // Reads content only when data exists, so a missing data object gives null
                        // instead of a NullPointerException.
                        List<CounrtyQuotes.Data.Content> content = info.getData()!=null ? info.getData().getContent() : null;
                        if(info.getData()!=null&&content!=null&&content.size()!=0){
                            mData.addAll(info.getData().getContent());
                            // Builds mDataList in the same order as mData so child lists line up
                            // with their groups.
                            for (int i=0;i<mData.size();i++){
                                List<CounrtyQuotes.Data.Content.ArrBean> infoBean = mData.get(i).getArr();
                                mDataList.add(infoBean);
                            }
                            // Expands every group the adapter reports after the lists are filled,
                            // so the tree opens fully on load.
                            for (int i = 0; i < mAdapter.getGroupCount(); i++) {//设置是否展开
                                mEextendlist.expandGroup(i);
                            }
                        }
                        } catch (Exception e) {
                            Log.e(getClass().getSimpleName(), "全国行情解析异常："+e.getMessage());
                        }
                        // Called after the try as well, so the tree is redrawn even when parsing
                        // failed part way.
                        mAdapter.notifyDataSetChanged();
                    }
                }else{
                    Log.e(getClass().getSimpleName(), "全国行情响应码："+response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(getClass().getSimpleName(), "趣味排行错误信息："+t.getMessage());
            }
        });
    }

    // 日间行情
    private void loadDayTrend() {
        // Same setup as the directory list: fresh adapter, non-scrolling manager, fixed size.
        mAdapterDaysQuote = new DaysQuotesAdapter(getActivity(), mDataDaysQuote);
        mCustomManager = new CustomLinearLayoutManager(getContext());
        mCustomManager.setScrollEnabled(false);//设置RecyclerView不能滑动
        mRecycDay.setHasFixedSize(true);
        mRecycDay.setItemAnimator(new DefaultItemAnimator());
        mRecycDay.setLayoutManager(mCustomManager);
        mRecycDay.setAdapter(mAdapterDaysQuote);
        StringModel.getInstance().daysQuotes().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                mDataDaysQuote.clear();
                if(response.isSuccessful()){
                    if(JSONParserUtil.isSuccess(response.body())){
                        try {
                            DaysQuotesList daysQuotes = new Gson().fromJson(response.body(), DaysQuotesList.class);
                            List<DaysQuotesList.Data.Content> quotes = daysQuotes.getData().getContent();
                            // Toggles the shared empty label from this result; null or zero quotes
                            // shows it, any quotes hide it.
                            if(quotes!=null&&quotes.size()>0){
                                mTvEmpty.setVisibility(View.GONE);
                                mDataDaysQuote.addAll(quotes);
                                mAdapterDaysQuote.notifyDataSetChanged();
                            }else{
                                mTvEmpty.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            Log.e(getClass().getSimpleName(), "日间行情解析异常："+e.getMessage());
                        }
                    }else{
                        // On a non-success body the text is parsed as ErrorCommon just to log its
                        // code and message.
                        ErrorCommon common = new Gson().fromJson(response.body(), ErrorCommon.class);
                        if(common!=null){
                            Log.e(getClass().getSimpleName(), "日间行情响应码："+common.getCode()+"--"+common.getMsg());
                        }
                    }
                }else{
                    Log.e(getClass().getSimpleName(), "日间行情响应码："+response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(getClass().getSimpleName(), "日间行情错误信息："+t.getMessage());
            }
        });
    }

    // 行业秒拍
    private void loadVideo() {
        // Rebuilt on each refresh over the same mDataVideos list, so items stay until a new
        // response replaces them.
        mAdapterVideos = new VideosAdapter(mDataVideos,getActivity());
        mGvVideo.setAdapter(mAdapterVideos);
        // Asks for 1 and 6 and keeps at most six, matching the grid.
        StringModel.getInstance().videos(1, 6).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The list is not cleared before the success check, so a failed or error response
                // keeps the previous videos shown.
                if(response.isSuccessful()){
                    if(JSONParserUtil.isSuccess(response.body())){
                        try {
                            List<Videos.Data.Content> video =
                                    new Gson().fromJson(response.body(), Videos.class).getData().getContent();
                            if(video!=null){
                                mDataVideos.clear();
                                // Caps the grid at six: eight returned gives entries 0 to 5; four
                                // returned gives all four.
                                if(video.size()>6){
                                    mDataVideos.add(video.get(0));
                                    mDataVideos.add(video.get(1));
                                    mDataVideos.add(video.get(2));
                                    mDataVideos.add(video.get(3));
                                    mDataVideos.add(video.get(4));
                                    mDataVideos.add(video.get(5));
                                }else{
                                    mDataVideos.addAll(video);
                                }
                                mAdapterVideos.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            Log.e(getClass().getSimpleName(), "行业秒拍解析异常："+e.getMessage());
                        }
                    }
                }else{
                    Log.e(getClass().getSimpleName(), "行业秒拍响应码："+response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(getClass().getSimpleName(), "行业秒拍错误信息："+t.getMessage());
            }
        });
    }

    // 默认推荐 + 优质苗推荐
    private void loadRecommend() {
        // 优质苗推荐
        mAdapterRecommond = new ExcellentSeedRecommondHomeAdapter(getActivity(), mDataRecommond);
        // Horizontal orientation turns the recycler into a sideways carousel.
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);// 设置横向滑动
        mRecycExcellent.setHasFixedSize(true);
        mRecycExcellent.setItemAnimator(new DefaultItemAnimator());
        mRecycExcellent.setLayoutManager(mLinearLayoutManager);
        mRecycExcellent.setAdapter(mAdapterRecommond);
        // First of two chained requests; the second starts only after this one parses, so its
        // items land after these.
        StringModel.getInstance().resourcesRecommond("0",1, 6).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Cleared once before the chain so both responses merge into a fresh list rather
                // than piling onto the last refresh.
                mDataRecommond.clear();
                if(response.isSuccessful()){
                    if(JSONParserUtil.isSuccess(response.body())){
                        try {
                            ExcellentSeedlingsRecommond recommond =
                                    new Gson().fromJson(response.body(), ExcellentSeedlingsRecommond.class);
                            List<ExcellentSeedlingsRecommond.Data.Content> content = recommond.getData().getContent();
                            if(content!=null){
                                mDataRecommond.addAll(content);
                                mAdapterRecommond.notifyDataSetChanged();
                            }
                            // 请求完优质苗推荐，再请求默认推荐
                            StringModel.getInstance().resourcesRecommonds("0",1, 5).enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    Log.e("dev","homeFragment recommonds response:"+response.body());
                                    // Stopped at the top so the indicator ends however this second
                                    // response turns out.
                                    mXrefreshview.stopRefresh();
                                    if(response.isSuccessful()){
                                        if(JSONParserUtil.isSuccess(response.body())){
                                            try {
                                                ExcellentSeedlingsRecommond recommond =
                                                        new Gson().fromJson(response.body(), ExcellentSeedlingsRecommond.class);
                                                List<ExcellentSeedlingsRecommond.Data.Content> content = recommond.getData().getContent();
                                                if(content!=null){
                                                    mDataRecommond.addAll(content);
                                                }
                                                // Notified even when content is null so the first
                                                // request's items stay drawn.
                                                mAdapterRecommond.notifyDataSetChanged();
                                            } catch (Exception e) {
                                                Log.e(getClass().getSimpleName(), "优苗推荐解析异常："+e.getMessage());
                                            }
                                        }else{
                                            ErrorCommon common = new Gson().fromJson(response.body(), ErrorCommon.class);
                                            if(common!=null){
                                                Log.e(getClass().getSimpleName(), "优苗推荐响应码："+common.getCode()+"--"+common.getMsg());
                                            }
                                        }
                                    }else{
                                        Log.e(getClass().getSimpleName(), "优苗推荐响应码："+response.code());
                                    }
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    Log.e(getClass().getSimpleName(), "默认推荐错误信息："+t.getMessage());
                                    mXrefreshview.stopRefresh();
                                    progressDialog.dismiss();
                                }
                            });
                        } catch (Exception e) {
                            // Each failure branch of the first request stops the indicator itself,
                            // because the chained request that would stop it is never sent.
                            mXrefreshview.stopRefresh();
                            Log.e(getClass().getSimpleName(), "优苗推荐解析异常："+e.getMessage());
                        }
                    }else{
                        // Non-success body: stop the indicator, then parse ErrorCommon only for
                        // logging.
                        mXrefreshview.stopRefresh();
                        ErrorCommon common = new Gson().fromJson(response.body(), ErrorCommon.class);
                        if(common!=null){
                            Log.e(getClass().getSimpleName(), "优苗推荐响应码："+common.getCode()+"--"+common.getMsg());
                        }
                    }
                }else{
                    mXrefreshview.stopRefresh();
                    Log.e(getClass().getSimpleName(), "优苗推荐响应码："+response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network failure of the first request also dismisses progressDialog; the chained
                // failure does the same.
                Log.e(getClass().getSimpleName(), "优苗推荐错误信息："+t.getMessage());
                mXrefreshview.stopRefresh();
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void visible() {}

    @Override
    public void invisible() {}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llSearch:
                // Logged out sends the user to login and finishes the host activity; otherwise
                // search opens normally.
                if(TextUtils.equals(login_type,"0")){//未登录
                    LoginActivity.startActivity(getActivity());
                    getActivity().finish();
                }else{//已登录
                    SearchActivity.startActivity(getActivity());
                }
                break;
            case R.id.tv_more_excellent:
                ExcellentSeedRecommondActivity.startActivity(getContext());
                break;
            case R.id.tv_day_trend:// 日间行情
                // The empty label is shared, so it is reset from the day list's size when
                // switching to this tab.
                if(mDataDaysQuote.size()==0){
                    mTvEmpty.setVisibility(View.VISIBLE);
                }else{
                    mTvEmpty.setVisibility(View.GONE);
                }
                // Selection flags and list visibility switch together; onClick's more-trend branch
                // relies on the flags staying in step.
                mTvDayTrend.setSelected(true);
                mTvAllTrend.setSelected(false);
                mRecycDay.setVisibility(View.VISIBLE);
                mEextendlist.setVisibility(View.GONE);
                break;
            case R.id.tv_all_trend:// 全国行情
                // Same reset for the nationwide tab, based on the group list mData.
                if(mData.size()==0){
                    mTvEmpty.setVisibility(View.VISIBLE);
                }else{
                    mTvEmpty.setVisibility(View.GONE);
                }
                mTvDayTrend.setSelected(false);
                mTvAllTrend.setSelected(true);
                mRecycDay.setVisibility(View.GONE);
                mEextendlist.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_more_trend:// 更多行情
                // Opens the full screen for whichever quotes tab is selected: day selected opens
                // QuotationActivity, otherwise CountryTrendActivity.
                if(mTvDayTrend.isSelected()){
                    QuotationActivity.startActivity(getActivity());
                }else{
                    CountryTrendActivity.startActivity(getContext());
                }
                break;
            case R.id.tv_more_video:// 更多视频
                VideoListActivity.startActivity(getActivity());
                break;
            case R.id.tv_more_directory:// 更多企业名录
                EnterpriseDirectryActivity.startActivity(getContext());
                break;
            case R.id.tv_make_money:
                InterestRankMakeMoneyActivity.startActivity(getContext());
                break;
            case R.id.tv_hard_sell:
                InterestRankHardSellActivity.startActivity(getContext());
                break;
            case R.id.tv_rare:
                InterestRankRareActivity.startActivity(getContext());
                break;
        }
    }

    @Override
    public void callBack(String type) {
    }
}
