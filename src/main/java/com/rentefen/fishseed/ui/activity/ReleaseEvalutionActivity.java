/*
 * Collects four star ratings for a bought product and submits them as the evaluation of one order.
 * startActivity packs the order and product details into intent extras, and initView reads them
 * back to show the product image, name, spec and business name. initView also registers a listener
 * on each RatingBarView that keeps the latest score as a string. release() refuses to submit until
 * all four score strings are non-empty, then sends a ProdEvaluate with the user token. On a
 * success body it sets a shared-preference flag, posts an EventBus event and opens a dialog whose
 * button closes the page.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentefen.fishseed.api.RequestUrl;
import com.rentefen.fishseed.MyApplication;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.ProdEvaluate;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.view.RatingBarView;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 发布评价页面
 */
public class ReleaseEvalutionActivity extends BaseRxActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvAction;
    private String mOrderId;
    private String mProductId;
    private String mMainProductId;
    private String mProductName;
    private String mProductPic;
    private String mSpecification;
    private String mBusinessName;
    private ImageView mIvImg;
    private TextView mTvProductName;
    private TextView mTvProductSpec;
    private TextView mTvBreedInfo;
    private RatingBarView mRbvScoreEvaluateType;
    private RatingBarView mRbvScoreSurvival;
    private RatingBarView mRbvScoreApolegamyScore;
    private RatingBarView mRbvScoreSellerService;
    private Button mRelease;
    /**
     * Each score starts as an empty string, which release() treats as "not rated yet", so a score
     * only counts once its bar's listener has fired at least once.
     */
    private String mEvaluateType = "";
    private String mSurvival = "";
    private String mApolegamyScore = "";
    private String mSellerService = "";

    /**
     * 带参数启动当前页面
     */
    public static void startActivity(Activity activity, String orderId, String productId, String mainProductId,
                                     String productName, String specification, String businessName, String productPic) {
        // These extra keys must match the ones initView reads back; a key renamed on only one side
        // leaves the matching field null.
        Intent intent = new Intent(activity, ReleaseEvalutionActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("productId", productId);
        intent.putExtra("mainProductId", mainProductId);
        intent.putExtra("productName", productName);
        intent.putExtra("specification", specification);
        intent.putExtra("businessName", businessName);
        intent.putExtra("productPic", productPic);
        activity.startActivity(intent);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAction = (TextView) findViewById(R.id.tv_action);
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mTvProductName = (TextView) findViewById(R.id.tv_product_name);
        mTvProductSpec = (TextView) findViewById(R.id.tv_product_spec);
        mTvBreedInfo = (TextView) findViewById(R.id.tv_breed_info);
        mRbvScoreEvaluateType = (RatingBarView) findViewById(R.id.rbv_score_evaluateType);
        mRbvScoreSurvival = (RatingBarView) findViewById(R.id.rbv_score_survival);
        mRbvScoreApolegamyScore = (RatingBarView) findViewById(R.id.rbv_score_apolegamyScore);
        mRbvScoreSellerService = (RatingBarView) findViewById(R.id.rbv_score_sellerService);
        mRelease = (Button) findViewById(R.id.release);

        mTvTitle.setText(R.string.release_evalution);

        mIvBack.setOnClickListener(this);
        mRelease.setOnClickListener(this);

        // INVISIBLE hides the unused action text on the title bar but, unlike GONE, keeps the
        // space it takes up.
        mTvAction.setVisibility(View.INVISIBLE);

        if (getIntent() != null) {
            mOrderId = getIntent().getStringExtra("orderId");
            mProductId = getIntent().getStringExtra("productId");
            mMainProductId = getIntent().getStringExtra("mainProductId");
            mProductName = getIntent().getStringExtra("productName");
            mProductPic = getIntent().getStringExtra("productPic");
            mSpecification = getIntent().getStringExtra("specification");
            mBusinessName = getIntent().getStringExtra("businessName");
            // For example, mainProductId "12" and productPic "a.jpg" give imgUrl() +
            // "product/product/12/L/a.jpg"; a missing extra is null and appears as the text "null"
            // in the path.
            String productPicUrl = RequestUrl.imgUrl() + "product/product/" + mMainProductId + "/L/" + mProductPic;
            // The same drawable serves as placeholder while loading and as the fallback when
            // loading fails.
            Glide.with(this).load(productPicUrl).placeholder(R.drawable.ic_empty_product).error(R.drawable.ic_empty_product).into(mIvImg);
            mTvProductName.setText(mProductName);
            mTvProductSpec.setText(mSpecification);
            mTvBreedInfo.setText(mBusinessName);
        }
        // Each listener stores the score as decimal text, so a rating of 4 becomes "4", the form
        // ProdEvaluate is built with.
        mRbvScoreEvaluateType.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object ob, int score) {
                mEvaluateType = score + "";
            }
        });
        mRbvScoreSurvival.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object ob, int score) {
                mSurvival = score + "";
            }
        });
        mRbvScoreApolegamyScore.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object ob, int score) {
                mApolegamyScore = score + "";
            }
        });
        mRbvScoreSellerService.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object ob, int score) {
                mSellerService = score + "";
            }
        });

    }

    @Override
    public int layout() {
        return R.layout.activity_release_evalution;
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the release button are given this listener in initView.
        switch (v.getId()) {
            case R.id.release:
                release();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 校验各项评分后提交评价
     */
    private void release() {
        // The four checks run in the on-screen order and stop at the first missing score, so the
        // user sees one prompt at a time.
        if (TextUtils.isEmpty(mEvaluateType)) {// 商品质量评分验证
            ToastUtil.showShortToast("请进行商品质量评分...");
            return;
        }
        if (TextUtils.isEmpty(mSurvival)) {// 存活率验证
            ToastUtil.showShortToast("请进行存活率评分...");
            return;
        }
        if (TextUtils.isEmpty(mApolegamyScore)) {// 选配服务验证
            ToastUtil.showShortToast("请进行选配服务评分...");
            return;
        }
        if (TextUtils.isEmpty(mSellerService)) {// 卖家服务验证
            ToastUtil.showShortToast("请进行卖家服务评分...");
            return;
        }
        // show() is called only when the dialog is not already visible; the message is set either
        // way.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // enqueue sends the request asynchronously, and Retrofit on Android delivers onResponse
        // and onFailure on the main thread, so the callbacks can touch views and dialogs directly.
        StringModel.getInstance().prodEvaluate(MyUtils.getToken(MyApplication.getContext()), new ProdEvaluate(mProductId, mProductName,
                mOrderId, mEvaluateType, mSurvival, mApolegamyScore, mSellerService)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    if (JSONParserUtil.isSuccess(response.body(), ReleaseEvalutionActivity.this, true)) {
                        // The preference flag and the "evaluate_refresh" event tell other screens
                        // to reload; their readers must use the same key and string.
                        SpUtil.put(ReleaseEvalutionActivity.this, "is_refersh_order_detail", true);// 标记需要刷新订单详情页面
                        EventBus.getDefault().post("evaluate_refresh");// 发送评价成功事件
                        showHint("发布成功!");
                    }
                } else {
                    // A non-2xx HTTP status only shows its code; the body is not parsed in this
                    // branch.
                    ToastUtil.showShortToast("发布评价响应码：" + response.code());
                }
                // Runs after both branches, so the progress dialog closes whether or not the body
                // reports success.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showLongToast("发布评价错误信息：" + t.getMessage());
                progressDialog.dismiss();
            }

        });
    }

    /**
     * Inflates dialog_hint with the given message; tapping its tv_back view both closes the dialog
     * and finishes the activity, so a successful submit ends on the previous screen.
     */
    private void showHint(String msg) {
        View view = View.inflate(this, R.layout.dialog_hint, null);
        TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
        TextView tvCheck = (TextView) view.findViewById(R.id.tv_back);
        tvHint.setText(msg);
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setView(view).create();
        dialog.show();
        tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }
}
