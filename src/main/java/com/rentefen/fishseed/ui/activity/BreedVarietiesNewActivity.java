/*
 * Lets the user pick a fish in three levels on one screen. Fingerlings are fetched once and become
 * tabs. Selecting a tab loads that fingerling's categories into listSec, and selecting a category
 * through the second adapter's callback loads its varieties into listThd. If a chosen category has
 * no varieties, the choice is copied, stored with SpUtil under "MainFishesBean", and the activity
 * finishes with RESULT_OK. Both adapters are created on their first result and refreshed after
 * that, and each load clears the levels below it first. Every request is an asynchronous Retrofit
 * call that returns the raw String body, which is then parsed with Gson.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.RegisterBuyer;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.adapter.BreedVarietiesSecAdapter;
import com.rentefen.fishseed.ui.adapter.BreedVarietiesThdAdapter;
import com.rentefen.fishseed.ui.bean.Categories;
import com.rentefen.fishseed.ui.bean.ErrorCommon;
import com.rentefen.fishseed.ui.bean.Fingerlings;
import com.rentefen.fishseed.ui.bean.Varieties;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BreedVarietiesNewActivity extends BaseRxActivity implements View.OnClickListener{

    /**
     * Starts this screen for a result with request code 10001. The result Intent set when the
     * screen finishes carries no extras; the chosen value is written through SpUtil instead.
     */
    public static void startActivity(Activity activity){
        activity.startActivityForResult(new Intent(activity,BreedVarietiesNewActivity.class),10001);
    }

    private ImageView mIvBack;
    private TextView mTvTitle;

    private TabLayout tabLayout;
    private RecyclerView listSec;
    private RecyclerView listThd;
    private ProgressBar progressBarSec;
    private ProgressBar progressBarThd;
    /**
     * Container whose visibility is checked on every tab selection; the first selection that finds
     * it not VISIBLE shows it with a slide-in.
     */
    private LinearLayout llDetail;

    @Override
    public int layout() {
        return R.layout.activity_breed_varieties_new;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        listSec = (RecyclerView) findViewById(R.id.listSec);
        listThd = (RecyclerView) findViewById(R.id.listThd);
        progressBarSec = (ProgressBar) findViewById(R.id.progressBarSec);
        progressBarThd = (ProgressBar) findViewById(R.id.progressBarThd);
        llDetail = (LinearLayout) findViewById(R.id.llDetail);

        mTvTitle.setText("养殖品种");
        mIvBack.setOnClickListener(this);

        // Only starts the request; the tabs appear once the response arrives on the callback.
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
     * 加载鱼种列表
     */
    private void loadFingerlings() {
        // Makes a single call with arguments "", 1 and 1000, so whatever this one response
        // contains is all the tabs will ever show.
        StringModel.getInstance().fingerlings("",1,1000).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    // Success needs both an HTTP 2xx status and JSONParserUtil.isSuccess on the
                    // body. Every failure in this method is only logged, so the tab bar stays
                    // empty without any message to the user.
                    if (JSONParserUtil.isSuccess(response.body())) {
                        try {
                            Fingerlings fingerlings = new Gson().fromJson(response.body(), Fingerlings.class);
                            // If getData() returns null, this line throws a NullPointerException,
                            // which the catch below logs as a parse error.
                            if(fingerlings.getData().getContent()!=null){
                                showFingerlingsInfo(fingerlings.getData().getContent());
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
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(getClass().getSimpleName(),"鱼种列表错误信息："+t.getMessage());
            }
        });
    }

    /**
     * 把鱼种显示为标签，选中后加载其分类
     * @param contentBeans
     */
    private void showFingerlingsInfo(final List<Fingerlings.Data.Content> contentBeans) {

        for (int i=0;i<contentBeans.size();i++){
            // Tabs are added with setSelected false, so nothing is selected and no categories load
            // until the user taps a tab. Tab i is built from contentBeans.get(i), which lets
            // onTabSelected map the position back to the list.
            tabLayout.addTab(tabLayout.newTab().setText(contentBeans.get(i).getFingerlingName()),false);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(llDetail.getVisibility()!= View.VISIBLE){
                    // Slides from 10% of the view's own height above its place down to its resting
                    // position. The animation only plays while the view is not yet VISIBLE,
                    // because it is made VISIBLE right after.
                    TranslateAnimation translateAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, -0.1f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    // The duration is 5000 ms, so the slide-in takes five seconds.
                    translateAnimation.setDuration(5000);
                    llDetail.setVisibility(View.VISIBLE);
                    llDetail.startAnimation(translateAnimation);
                }
                // Tab position equals the list index, so position 2 loads the categories of
                // contentBeans.get(2).
                loadCategories(contentBeans.get(tab.getPosition()).getId());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 加载鱼种下的分类
     * @param fingerlingId
     */
    private void loadCategories(String fingerlingId){
        // Both lower lists are cleared before the request so the previous fingerling's categories
        // and varieties disappear at once. The third progress bar is hidden because no variety
        // load belongs to the new fingerling yet.
        progressBarSec.setVisibility(View.VISIBLE);
        if(breedVarietiesSecAdapter!=null){
            breedVarietiesSecAdapter.clear();
        }
        progressBarThd.setVisibility(View.INVISIBLE);
        if(breedVarietiesThdAdapter!=null){
            breedVarietiesThdAdapter.clear();
        }
        StringModel.getInstance().categories(fingerlingId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The spinner is hidden before any checks so that it goes away on every response
                // outcome.
                progressBarSec.setVisibility(View.INVISIBLE);
                if(response.isSuccessful()){
                    if (JSONParserUtil.isSuccess(response.body())) {
                        try {
                            Categories categories = new Gson().fromJson(response.body(), Categories.class);
                            if(categories.getData().getContent()!=null){
                                showCategories(categories.getData().getContent());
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
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBarSec.setVisibility(View.INVISIBLE);
                // A transport failure here is shown as a toast, while the non-2xx and error-body
                // cases above are only logged.
                ToastUtil.showLongToast("鱼种列表错误信息："+t.getMessage());
            }
        });
    }
    private BreedVarietiesSecAdapter breedVarietiesSecAdapter;
    /**
     * The adapter and its selection listener are created on the first result only. Later results
     * go to refresh, so listSec keeps the same adapter and listener for the whole life of the
     * screen.
     */
    private void showCategories(List<Categories.DataBean.ContentBean> contentBeans){
        if(breedVarietiesSecAdapter==null){
            breedVarietiesSecAdapter=new BreedVarietiesSecAdapter(this, contentBeans);
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
            listSec.setHasFixedSize(true);
            listSec.setItemAnimator(new DefaultItemAnimator());
            listSec.setLayoutManager(linearLayoutManager);
            listSec.setAdapter(breedVarietiesSecAdapter);
            // A row selected in the second list hands its MainFishesBean to loadVarieties; the
            // adapter decides which fields that bean carries.
            breedVarietiesSecAdapter.setOnVarietiesSelect(new BreedVarietiesSecAdapter.OnVarietiesSelect() {
                @Override
                public void onSelect(final RegisterBuyer.MainFishesBean bean) {
                        loadVarieties(bean);
                }
            });
        }else{
            breedVarietiesSecAdapter.refresh(contentBeans);
        }
    }

    /**
     * 加载所选分类下的品种
     * @param bean
     */
    private void loadVarieties(final RegisterBuyer.MainFishesBean bean){
        // Only the third list is cleared, so the categories stay on screen and the user can pick
        // another one.
        progressBarThd.setVisibility(View.VISIBLE);
        if(breedVarietiesThdAdapter!=null){
            breedVarietiesThdAdapter.clear();
        }
        StringModel.getInstance().varieties(bean.getFishTypeId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressBarThd.setVisibility(View.INVISIBLE);
                if(response.isSuccessful()){
                    if (JSONParserUtil.isSuccess(response.body())) {
                        try {
                            Varieties varieties = new Gson().fromJson(response.body(), Varieties.class);
                            // A non-empty list is shown. A null or empty list means the chosen
                            // category has nothing below it and ends the selection.
                            if(varieties.getData().getContent()!=null&&varieties.getData().getContent().size()>0){
                                showVarieties(varieties.getData().getContent());
                            }else{
                                // 没有下级品种：保存当前选择并返回
                                RegisterBuyer.MainFishesBean mFishesBean=new RegisterBuyer.MainFishesBean();
                                // Six fields are copied into a new bean, so only these six reach
                                // storage, whatever else the tapped bean holds.
                                mFishesBean.setDetailTypeId(bean.getDetailTypeId());
                                mFishesBean.setDetailTypeName(bean.getDetailTypeName());
                                mFishesBean.setFishTypeId(bean.getFishTypeId());
                                mFishesBean.setFishTypeName(bean.getFishTypeName());
                                mFishesBean.setFishKindId(bean.getFishKindId());
                                mFishesBean.setFishKindName(bean.getFishKindName());
                                SpUtil.saveObject("MainFishesBean",mFishesBean);
                                Intent intent=new Intent();
                                // Finishes with RESULT_OK and an empty but non-null Intent. A
                                // caller that only checks data != null and the request code, as
                                // BreedVarietiesSelectListActivity.onActivityResult does, will
                                // treat this as a completed choice.
                                setResult(RESULT_OK,intent);
                                finish();
                            }
                        } catch (Exception e) {
                            // From this point on, parse and server errors are shown as toasts
                            // instead of only being logged.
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
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBarThd.setVisibility(View.INVISIBLE);
                ToastUtil.showLongToast("鱼种列表错误信息："+t.getMessage());
            }
        });
    }

    private BreedVarietiesThdAdapter breedVarietiesThdAdapter;
    /**
     * Follows the same lazy create-then-refresh pattern as showCategories, but no selection
     * listener is attached to the third adapter here.
     */
    private void showVarieties(List<Varieties.DataBean.ContentBean> contentBeans){
        if(breedVarietiesThdAdapter==null){
            breedVarietiesThdAdapter=new BreedVarietiesThdAdapter(this, contentBeans);
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
            listThd.setHasFixedSize(true);
            listThd.setItemAnimator(new DefaultItemAnimator());
            listThd.setLayoutManager(linearLayoutManager);
            listThd.setAdapter(breedVarietiesThdAdapter);
        }else{
            breedVarietiesThdAdapter.refresh(contentBeans);
        }
    }
}
