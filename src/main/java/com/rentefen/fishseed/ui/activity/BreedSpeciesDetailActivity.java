/*
 * Shows one breeding-species article, chosen by the "resourceId" extra, with its title, publish
 * time and HTML body in a WebView, and lets the user add it to their collection. initView enqueues
 * two independent requests: checkCollection sets the action label from the server's collected
 * flag, and loadData fetches the article. The action TextView's text doubles as the collection
 * state. onClick compares it with the "collection" string to decide whether to call collection(),
 * and a successful collection() switches it to the already-collected string. Each callback
 * dismisses the progress dialog inherited from the base class.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentefen.fishseed.MyApplication;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.Collection;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.bean.BreedDetailArticle;
import com.rentefen.fishseed.ui.bean.Common;
import com.rentefen.fishseed.ui.bean.CommonContent;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BreedSpeciesDetailActivity extends BaseRxActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvTitle, mTvAction;
    private TextView mTvDetailTitle;
    private ImageView mIvImg;
    private TextView mTvInfo;
    private WebView mHtml;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyList;

    /**
     * Read from the intent in initView and stays null if the extra is absent. It is sent, together
     * with the literal "0", in all three requests.
     */
    private String mResourceId;

    /**
     * Packs both values as string extras under the keys "title" and "resourceId".
     */
    public static void startActivity(Activity activity, String title, String resourceId) {
        Intent intent = new Intent(activity, BreedSpeciesDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("resourceId", resourceId);
        activity.startActivity(intent);
    }

    @Override
    public int layout() {
        return R.layout.activity_breed_species_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAction = (TextView) findViewById(R.id.tv_action);
        mTvDetailTitle = (TextView) findViewById(R.id.tv_detail_title);
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mTvInfo = (TextView) findViewById(R.id.tv_info);
        mHtml = (WebView) findViewById(R.id.tv_html);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mTvEmptyList = (TextView) findViewById(R.id.tv_empty_list);

        mIvBack.setOnClickListener(this);
        if (getIntent() != null)
            mResourceId = getIntent().getStringExtra("resourceId");
        mTvTitle.setText(getString(R.string.breed_species));
        mTvAction.setText(getText(R.string.collection));
        mTvAction.setOnClickListener(this);
        // Passes false, which checkCollection forwards to JSONParserUtil.isSuccess as its toast
        // flag for this automatic check.
        checkCollection(false);
        loadData();
    }

    /**
     * 检查文章是否收藏
     *
     * @param showToast
     */
    private void checkCollection(final boolean showToast) {
        // The token comes from MyUtils using the application context, not this activity.
        StringModel.getInstance().collectionShow(MyUtils.getToken(MyApplication.getContext()), mResourceId, "0")
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            final boolean success = JSONParserUtil.isSuccess(response.body(), BreedSpeciesDetailActivity.this, showToast);
                            if (success) {
                                try {
                                    CommonContent commonContent = new Gson().fromJson(response.body(), CommonContent.class);
                                    if (commonContent != null) {
                                        // A reply that passes isSuccess but has a code other than
                                        // "200" shows the server message as a short toast.
                                        if (commonContent.getCode().equals("200")) {
                                            if (commonContent.getData() != null) {
                                                // Only the exact content "否" keeps the "collection"
                                                // label. Any other value, null included, switches it
                                                // to the already-collected label, which onClick then
                                                // treats as collected.
                                                if (TextUtils.equals(commonContent.getData().getContent(), "否")) {
                                                    mTvAction.setText(getText(R.string.collection));
                                                } else {
                                                    mTvAction.setText(getText(R.string.already_collection));
                                                }
                                            }
                                        } else {
                                            ToastUtil.showShortToast(commonContent.getMsg());
                                        }
                                    }
                                } catch (Exception e) {
                                    ToastUtil.showLongToast("某类鱼种资源详情是否收藏解析异常：" + e.getMessage());
                                }
                            }
                        } else {
                            ToastUtil.showLongToast("某类鱼种资源详情是否收藏响应码：" + response.code());
                        }
                        // Dismisses the shared dialog even though this request never showed it.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable e) {
                        ToastUtil.showLongToast("某类鱼种资源详情是否收藏错误信息：" + e.getMessage());
                        progressDialog.dismiss();
                    }
                });
    }

    private void loadData() {
        if (!progressDialog.isShowing()) progressDialog.show();
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().resourceDetail(mResourceId, "0").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // Uses the one-argument isSuccess, unlike the collection calls, which also
                    // pass this activity and a toast flag.
                    final boolean success = JSONParserUtil.isSuccess(response.body());
                    if (success) {
                        try {
                            BreedDetailArticle article = new Gson().fromJson(response.body(), BreedDetailArticle.class);
                            if (article != null && article.getData() != null) {
                                final BreedDetailArticle.Data.Content data = article.getData().getContent();
                                if (data != null) {
                                    setData(data);
                                }
                            }
                        } catch (Exception e) {
                            ToastUtil.showLongToast("某类鱼种资源详情解析异常：" + e.getMessage());
                        }
                    } else {
                        // On a rejected body the empty layout is shown with text from getJsonStr.
                        // When that text is empty or null, it falls back to the request_exception
                        // string.
                        mLlEmpty.setVisibility(View.VISIBLE);
                        final String jsonStr = JSONParserUtil.getJsonStr(response.body(), false);
                        if (TextUtils.isEmpty(jsonStr)) {
                            mTvEmptyList.setText(getString(R.string.request_exception));
                        } else {
                            mTvEmptyList.setText(jsonStr);
                        }
                    }
                } else {
                    // On an HTTP error the empty layout stays hidden and only the status code is
                    // toasted.
                    ToastUtil.showLongToast("某类鱼种资源详情响应码：" + response.code());
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable e) {
                ToastUtil.showLongToast("某类鱼种资源详情错误信息：" + e.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 设置数据
     *
     * @param data
     */
    private void setData(BreedDetailArticle.Data.Content data) {
        mTvDetailTitle.setText(data.getTitle());
        mTvInfo.setText(data.getPublishTime());
        // Empty or null HTML leaves the WebView untouched; the title and time are still shown.
        String html = data.getContent();
        if (!TextUtils.isEmpty(html)) {
            //给网页中的<img>的标签中添加宽度样式
            html = html.replaceAll("<img", "<img width=\"100%\"");

            WebSettings webSettings = mHtml.getSettings();
            webSettings.setJavaScriptEnabled(true);    //可以和js交互
            //窄列布局
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            mHtml.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // With a null base URL the page loads as about:blank, so only absolute image and link
            // URLs resolve.
            mHtml.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_action:
                // The label text is the only collected state kept here. A tap calls collection()
                // only while it still reads "collection"; otherwise it just points the user to My
                // Collection.
                if (TextUtils.equals(mTvAction.getText().toString(), getString(R.string.collection))) {
                    collection();
                } else {
                    ToastUtil.showShortToast("文章已收藏，可在《我的收藏》中查看!");
                }
                break;
            default:
                break;
        }

    }

    /**
     * 收藏文章
     */
    private void collection() {
        if (!progressDialog.isShowing()) progressDialog.show();
        progressDialog.setMessage("数据加载中...");
        // Sends the same token source as checkCollection, with a Collection body built from
        // mResourceId and "0".
        StringModel.getInstance().userCollection(MyUtils.getToken(MyApplication.getContext()),
                new Collection(mResourceId, "0"))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            // Passes true, so isSuccess gets this activity and the toast flag set
                            // for a user-started action.
                            final boolean success = JSONParserUtil.isSuccess(response.body(), BreedSpeciesDetailActivity.this, true);
                            if (success) {
                                try {
                                    Common common = new Gson().fromJson(response.body(), Common.class);
                                    if (common != null) {
                                        if (common.getCode().equals("200")) {
                                            ToastUtil.showShortToast("收藏成功!");
                                            // Switching the label makes later taps show the
                                            // already-collected toast instead of sending the
                                            // request again.
                                            mTvAction.setText(getText(R.string.already_collection));
                                        } else {
                                            ToastUtil.showShortToast(common.getMsg());
                                        }
                                    }
                                } catch (Exception e) {
                                    ToastUtil.showLongToast("某类鱼种资源详情收藏解析异常：" + e.getMessage());
                                }
                            }
                        } else {
                            // A non-2xx status leaves the label unchanged, so the user can tap
                            // again.
                            ToastUtil.showLongToast("某类鱼种资源详情收藏响应码：" + response.code());
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable e) {
                        ToastUtil.showLongToast("某类鱼种资源详情收藏错误信息：" + e.getMessage());
                        progressDialog.dismiss();
                    }
                });
    }
}
