/*
 * Collects a three-part rating of one stage of a notice item and submits it. Each part is a row of
 * five star views; tapping the n-th star stores n (1 to 5) in that row's score field and paints
 * the first n stars with star1 and the rest with star2. The notice item comes from the intent
 * extra "data" in onStart. Submitting requires that item and all three scores to be non-zero. It
 * then sends the evaluation, and only after a "200" code does it send a second request that
 * updates the notice by its id. That second request shows a toast and finishes the screen when it
 * succeeds. One progress dialog spans both requests: the first request leaves it open when it
 * hands off, and the second dismisses it.
 */
package com.rentefen.fishseed.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.Evaluate;
import com.rentefen.fishseed.bean.Code;
import com.rentefen.fishseed.bean.Notices;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.SimpleToast;
import com.rentefen.fishseed.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EvaluateActivity extends BaseAvtivity implements View.OnClickListener{
    private ImageView go_back;
    private TextView tv_add;
    private TextView tv_head;
    private ImageView iv,iv2,iv3,iv4,iv5,ivs,iv2s,iv3s,iv4s,iv5s, ivss,iv2ss, iv3ss, iv4ss,iv5ss;
    private RelativeLayout riv, riv2,riv3, riv4, riv5,rivs, rivs2,rivs3, rivs4, rivs5,rivss, rivss2,rivss3, rivss4, rivss5;
    /**
     * Scores for the rows of iv, ivs and ivss; 0 means the row is still unrated (int fields
     * default to 0), and taps set 1 to 5.
     */
    private int start1,start2,start3=0;
    /**
     * Notice item being rated; null when the extra is absent, in which case submit does nothing.
     */
    private Notices.Data.Content data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read in onStart, so it is read again each time the screen becomes visible, and the
        // header is refreshed to match.
        data = (Notices.Data.Content) getIntent().getSerializableExtra("data");
        if(data != null){
            // Example: stage name "3" gives the header "3个月阶段性评价".
            tv_head.setText(data.getStageName() + "个月阶段性评价");
        }
    }

    /**
     * For each star, the RelativeLayout receives the click and the ImageView inside it is painted.
     */
    private void initView() {
        tv_head = (TextView) findViewById(R.id.tv_head);
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        iv = (ImageView) findViewById(R.id.iv);
        riv = (RelativeLayout) findViewById(R.id.riv);
        riv.setOnClickListener(this);
        iv2 = (ImageView) findViewById(R.id.iv2);

        riv2 = (RelativeLayout) findViewById(R.id.riv2);
        riv2.setOnClickListener(this);
        iv3 = (ImageView) findViewById(R.id.iv3);
        riv3 = (RelativeLayout) findViewById(R.id.riv3);
        riv3.setOnClickListener(this);
        iv4 = (ImageView) findViewById(R.id.iv4);
        riv4 = (RelativeLayout) findViewById(R.id.riv4);
        riv4.setOnClickListener(this);
        iv5 = (ImageView) findViewById(R.id.iv5);
        riv5 = (RelativeLayout) findViewById(R.id.riv5);
        riv5.setOnClickListener(this);

        ivs = (ImageView) findViewById(R.id.ivs);
        rivs = (RelativeLayout) findViewById(R.id.rivs);
        rivs.setOnClickListener(this);
        iv2s = (ImageView) findViewById(R.id.iv2s);
        rivs2 = (RelativeLayout) findViewById(R.id.rivs2);
        rivs2.setOnClickListener(this);
        iv3s = (ImageView) findViewById(R.id.iv3s);
        rivs3 = (RelativeLayout) findViewById(R.id.rivs3);
        rivs3.setOnClickListener(this);
        iv4s = (ImageView) findViewById(R.id.iv4s);
        rivs4 = (RelativeLayout) findViewById(R.id.rivs4);
        rivs4.setOnClickListener(this);
        iv5s = (ImageView) findViewById(R.id.iv5s);
        rivs5 = (RelativeLayout) findViewById(R.id.rivs5);
        rivs5.setOnClickListener(this);
        ivss = (ImageView) findViewById(R.id.ivss);
        rivss = (RelativeLayout) findViewById(R.id.rivss);
        rivss.setOnClickListener(this);
        iv2ss = (ImageView) findViewById(R.id.iv2ss);
        rivss2 = (RelativeLayout) findViewById(R.id.rivss2);
        rivss2.setOnClickListener(this);
        iv3ss = (ImageView) findViewById(R.id.iv3ss);
        rivss3 = (RelativeLayout) findViewById(R.id.rivss3);
        rivss3.setOnClickListener(this);
        iv4ss = (ImageView) findViewById(R.id.iv4ss);
        rivss4 = (RelativeLayout) findViewById(R.id.rivss4);
        rivss4.setOnClickListener(this);
        iv5ss = (ImageView) findViewById(R.id.iv5ss);
        rivss5 = (RelativeLayout) findViewById(R.id.rivss5);
        rivss5.setOnClickListener(this);
    }

    /**
     * Second step, called only after the evaluation request returns code "200"; marks the notice
     * with the given id as handled.
     */
    private void sendData(String noticeId){
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().updateNotice(noticeId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Parsing is attempted only for a non-empty body that JSONParserUtil.isSuccess
                // accepts.
                if(!TextUtils.isEmpty(response.body()) && JSONParserUtil.isSuccess(response.body(),EvaluateActivity.this,true)){
                    try {
                        Code rest = new Gson().fromJson(response.body(), Code.class);
                        // A null code would throw inside equals; the exception is caught below,
                        // and the screen then stays open with the dialog dismissed.
                        if(rest != null && rest.getCode().equals("200")){
                            ToastUtil.showLongToast("评价完成");
                            finish();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Runs on every path, including after finish(), so the dialog never outlives the
                // request.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.go_back:
                finish();
                break;
            case R.id.tv_add:
                if(data != null){
                    // If any row is unrated, a toast is shown and nothing is sent; if data is null
                    // the tap does nothing at all.
                    if(start1 == 0 || start2 == 0 || start3 == 0){
                        SimpleToast.show(EvaluateActivity.this,"每项都要评价");
                        return;
                    }
                    sendData();
                }
                break;
            // The first star of each row goes to click, clicks or clickss; stars 2 to 5 go to the
            // click2 family with their position.
            case R.id.riv:
                click();
                break;
            case R.id.riv2:
                click2(2);
                break;
            case R.id.riv3:
                click2(3);
                break;
            case R.id.riv4:
                click2(4);
                break;
            case R.id.riv5:
                click2(5);
                break;
            case R.id.rivs:
                clicks();
                break;
            case R.id.rivs2:
                click2s(2);
                break;
            case R.id.rivs3:
                click2s(3);
                break;
            case R.id.rivs4:
                click2s(4);
                break;
            case R.id.rivs5:
                click2s(5);
                break;
            case R.id.rivss:
                clickss();
                break;
            case R.id.rivss2:
                click2ss(2);
                break;
            case R.id.rivss3:
                click2ss(3);
                break;
            case R.id.rivss4:
                click2ss(4);
                break;
            case R.id.rivss5:
                click2ss(5);
                break;
        }
    }

    /**
     * Score for the first row. Example: data=3 paints iv, iv2 and iv3 with star1 and iv4 and iv5
     * with star2. Values outside 2 to 5 set the score but repaint nothing; the callers pass only 2
     * to 5.
     */
    private void click2(int data) {
        start1 = data;
        if(2 == data){
            iv.setBackgroundResource(R.mipmap.star1);
            iv2.setBackgroundResource(R.mipmap.star1);
            iv3.setBackgroundResource(R.mipmap.star2);
            iv4.setBackgroundResource(R.mipmap.star2);
            iv5.setBackgroundResource(R.mipmap.star2);
        }else if(3 == data){
            iv.setBackgroundResource(R.mipmap.star1);
            iv2.setBackgroundResource(R.mipmap.star1);
            iv3.setBackgroundResource(R.mipmap.star1);
            iv4.setBackgroundResource(R.mipmap.star2);
            iv5.setBackgroundResource(R.mipmap.star2);
        }else if(4 == data){
            iv.setBackgroundResource(R.mipmap.star1);
            iv2.setBackgroundResource(R.mipmap.star1);
            iv3.setBackgroundResource(R.mipmap.star1);
            iv4.setBackgroundResource(R.mipmap.star1);
            iv5.setBackgroundResource(R.mipmap.star2);
        }else if(5 == data){
            iv.setBackgroundResource(R.mipmap.star1);
            iv2.setBackgroundResource(R.mipmap.star1);
            iv3.setBackgroundResource(R.mipmap.star1);
            iv4.setBackgroundResource(R.mipmap.star1);
            iv5.setBackgroundResource(R.mipmap.star1);
        }
    }

    /**
     * Same as click2, for the second row and start2.
     */
    private void click2s(int data) {
        start2 = data;
        if(2 == data){
            ivs.setBackgroundResource(R.mipmap.star1);
            iv2s.setBackgroundResource(R.mipmap.star1);
            iv3s.setBackgroundResource(R.mipmap.star2);
            iv4s.setBackgroundResource(R.mipmap.star2);
            iv5s.setBackgroundResource(R.mipmap.star2);
        }else if(3 == data){
            ivs.setBackgroundResource(R.mipmap.star1);
            iv2s.setBackgroundResource(R.mipmap.star1);
            iv3s.setBackgroundResource(R.mipmap.star1);
            iv4s.setBackgroundResource(R.mipmap.star2);
            iv5s.setBackgroundResource(R.mipmap.star2);
        }else if(4 == data){
            ivs.setBackgroundResource(R.mipmap.star1);
            iv2s.setBackgroundResource(R.mipmap.star1);
            iv3s.setBackgroundResource(R.mipmap.star1);
            iv4s.setBackgroundResource(R.mipmap.star1);
            iv5s.setBackgroundResource(R.mipmap.star2);
        }else if(5 == data){
            ivs.setBackgroundResource(R.mipmap.star1);
            iv2s.setBackgroundResource(R.mipmap.star1);
            iv3s.setBackgroundResource(R.mipmap.star1);
            iv4s.setBackgroundResource(R.mipmap.star1);
            iv5s.setBackgroundResource(R.mipmap.star1);
        }
    }

    /**
     * Same as click2, for the third row and start3.
     */
    private void click2ss(int data) {
        start3 = data;
        if(2 == data){
            ivss.setBackgroundResource(R.mipmap.star1);
            iv2ss.setBackgroundResource(R.mipmap.star1);
            iv3ss.setBackgroundResource(R.mipmap.star2);
            iv4ss.setBackgroundResource(R.mipmap.star2);
            iv5ss.setBackgroundResource(R.mipmap.star2);
        }else if(3 == data){
            ivss.setBackgroundResource(R.mipmap.star1);
            iv2ss.setBackgroundResource(R.mipmap.star1);
            iv3ss.setBackgroundResource(R.mipmap.star1);
            iv4ss.setBackgroundResource(R.mipmap.star2);
            iv5ss.setBackgroundResource(R.mipmap.star2);
        }else if(4 == data){
            ivss.setBackgroundResource(R.mipmap.star1);
            iv2ss.setBackgroundResource(R.mipmap.star1);
            iv3ss.setBackgroundResource(R.mipmap.star1);
            iv4ss.setBackgroundResource(R.mipmap.star1);
            iv5ss.setBackgroundResource(R.mipmap.star2);
        }else if(5 == data){
            ivss.setBackgroundResource(R.mipmap.star1);
            iv2ss.setBackgroundResource(R.mipmap.star1);
            iv3ss.setBackgroundResource(R.mipmap.star1);
            iv4ss.setBackgroundResource(R.mipmap.star1);
            iv5ss.setBackgroundResource(R.mipmap.star1);
        }
    }

    /**
     * Sets the first row to one star. The guard skips repainting when the score is already 1, so a
     * repeated tap has no effect.
     */
    private void click() {
        if(start1 == 0 || start1 > 1){
            start1 = 1;
            iv.setBackgroundResource(R.mipmap.star1);
            iv2.setBackgroundResource(R.mipmap.star2);
            iv3.setBackgroundResource(R.mipmap.star2);
            iv4.setBackgroundResource(R.mipmap.star2);
            iv5.setBackgroundResource(R.mipmap.star2);
        }
    }

    /**
     * Same as click, for the second row and start2.
     */
    private void clicks() {
        if(start2 == 0 || start2 > 1){
            start2 = 1;
            ivs.setBackgroundResource(R.mipmap.star1);
            iv2s.setBackgroundResource(R.mipmap.star2);
            iv3s.setBackgroundResource(R.mipmap.star2);
            iv4s.setBackgroundResource(R.mipmap.star2);
            iv5s.setBackgroundResource(R.mipmap.star2);
        }
    }

    /**
     * Same as click, for the third row and start3.
     */
    private void clickss() {
        if(start3 == 0 || start3 > 1){
            start3 = 1;
            ivss.setBackgroundResource(R.mipmap.star1);
            iv2ss.setBackgroundResource(R.mipmap.star2);
            iv3ss.setBackgroundResource(R.mipmap.star2);
            iv4ss.setBackgroundResource(R.mipmap.star2);
            iv5ss.setBackgroundResource(R.mipmap.star2);
        }
    }

    /**
     * First step of submission; it is reached only after onClick has checked that data is non-null
     * and every score is non-zero.
     */
    private void sendData(){
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // Scores go in reverse row order (start3, then start2, then start1), each made a string by
        // concatenation, so 4 becomes "4"; the first and fourth arguments are empty strings.
        StringModel.getInstance().evaluate(new Evaluate("",data.getResourceId(),
                data.getStageName(),"",data.getStage(),start3 + "",start2 + "",start1 + "")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(!TextUtils.isEmpty(response.body()) && JSONParserUtil.isSuccess(response.body(),EvaluateActivity.this,true)){
                    try {
                        Code rest = new Gson().fromJson(response.body(), Code.class);
                        // Only a parsed "200" code continues to the notice update; any other code
                        // falls through and dismisses the dialog, and the screen stays open.
                        if(rest != null && rest.getCode().equals("200")){
                            Log.i("regiscode",rest.toString());
                            // The dialog stays shown while the notice update is in progress; the
                            // second request dismisses it when it completes.
                            sendData(data.getId());
                            return;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Reached when the body is empty, isSuccess rejects it, the code is not "200", or
                // parsing throws.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // A network failure only closes the dialog; the scores are kept, so the user can
                // tap submit again.
                progressDialog.dismiss();
            }
        });
    }
}
