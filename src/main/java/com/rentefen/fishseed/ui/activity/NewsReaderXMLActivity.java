/*
 * Shows a news item in one of two ways: it opens a web address directly, or it fetches an article
 * by id and renders its title, publish time and HTML body. initView reads "id" from the intent and
 * picks the route by URL prefix. Only the id route calls loadData, which requests resourceDetail
 * and fills the views. The title and info views are made visible only after a successful parse.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.bean.BreedDetailArticle;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页轮播资讯详情。Bundle的"id"是资讯的链接(publish_type为0)或文章id：
 * 链接直接在WebView里打开，id则请求文章详情后显示标题、时间和正文
 */
public class NewsReaderXMLActivity extends BaseRxActivity implements View.OnClickListener {

    private TextView mTvBack;
    private TextView mTvDetailTitle;
    private TextView mTvInfo;
    private WebView mWebView;
    /**
     * Holds either a full http/https address or an article id. It is set once in initView and
     * reused by loadData.
     */
    private String mId;

    /**
     * The bundle must carry a string under "id"; without one, initView returns and nothing is
     * loaded.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, NewsReaderXMLActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int layout() {
        return R.layout.activity_news_reader_xml;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvDetailTitle = (TextView) findViewById(R.id.tv_detail_title);
        mTvInfo = (TextView) findViewById(R.id.tv_info);
        mWebView = (WebView) findViewById(R.id.webView);
        mTvBack.setOnClickListener(this);

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is turned on both for linked pages and for the article HTML loaded later.
        webSettings.setJavaScriptEnabled(true);
        // 链接在本页打开，不跳到浏览器
        mWebView.setWebViewClient(new WebViewClient());

        mId = getIntent().getStringExtra("id");
        // A missing or empty id stops here: no page is loaded and no request is sent.
        if (TextUtils.isEmpty(mId)) {
            return;
        }
        // Only these two prefixes count as a link; any other string, such as "123", is sent as an
        // article id.
        if (mId.startsWith("http://") || mId.startsWith("https://")) {
            mWebView.loadUrl(mId);
        } else {
            loadData();
        }
    }

    /**
     * 文章详情
     */
    private void loadData() {
        if (!progressDialog.isShowing()) progressDialog.show();
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().resourceDetail(mId, "0").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissed first on every response so the dialog can't stay up when the checks
                // below fail.
                progressDialog.dismiss();
                if (JSONParserUtil.isSuccess(response.body(), NewsReaderXMLActivity.this, true)) {
                    try {
                        BreedDetailArticle article = new Gson().fromJson(response.body(), BreedDetailArticle.class);
                        // Every level of the parsed response is checked. If any level is null,
                        // nothing is shown and no message appears.
                        if (article != null && article.getData() != null && article.getData().getContent() != null) {
                            BreedDetailArticle.Data.Content data = article.getData().getContent();
                            mTvDetailTitle.setText(data.getTitle());
                            mTvDetailTitle.setVisibility(View.VISIBLE);
                            mTvInfo.setText(data.getPublishTime());
                            mTvInfo.setVisibility(View.VISIBLE);
                            String html = data.getContent();
                            // An empty body leaves the WebView blank, even though the title and
                            // time are shown.
                            if (!TextUtils.isEmpty(html)) {
                                //给网页中的<img>的标签中添加宽度样式
                                html = html.replaceAll("<img", "<img width=\"100%\"");
                                // A null base URL defaults to about:blank, so only absolute
                                // addresses in the HTML resolve.
                                mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors, including an unexpected JSON shape, are reported as a long
                        // toast with the exception message.
                        ToastUtil.showLongToast("资讯详情解析异常：" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable e) {
                progressDialog.dismiss();
                ToastUtil.showLongToast("资讯详情错误信息：" + e.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
