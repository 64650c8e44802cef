/*
 * Shows a user's real name, card number and up to two card pictures, taken from a UserInfo passed
 * under the "UserMsg" extra. Buttons go back, open EnterpriseCertificationActivity or open
 * UpdatePhoneActivity.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.util.MyUtils;

import java.util.List;

public class MyCertificationActivity extends BaseAvtivity implements View.OnClickListener {
    private ImageView imgCard,imgCard2,go_back;
    private TextView tv_name,tv_cardId;
    private Button renzhen,update_goto;
    private UserInfo data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_certification);
        initView();
        // The launching intent must carry extras, because getExtras returns null when it has none
        // and the next line would then throw.
        Bundle extras = getIntent().getExtras();
        data = (UserInfo) extras.getSerializable("UserMsg");
        // When the "UserMsg" entry is missing, the views keep their layout defaults and only the
        // buttons work.
        if(data!=null){

            tv_name.setText(data.getData().getContent().getRealName());
            tv_cardId.setText(data.getData().getContent().getCardNo());
            List<UserInfo.Data.Content.CardPic> cardPic = data.getData().getContent().getCardPic();
            // Three cases: with two or more pictures both are loaded; with one, imgCard gets it
            // and imgCard2 only its drawable; with none, both show their drawables.
            if (cardPic!=null && cardPic.size()>0){
                // The first picture goes to imgCard and the second to imgCard2. Both pictures are
                // read by index; the second only when the list holds more than one.
                Glide.with(this).load(MyUtils.getImagUri(data.getData().getContent().getCardPic().get(0).getId(),data.getData().getContent().getCardPic().get(0).getPicName())).placeholder(R.mipmap.sfz).error(R.mipmap.sfz).into(imgCard);
                if (cardPic.size()>1){
                    Glide.with(this).load(MyUtils.getImagUri(data.getData().getContent().getCardPic().get(1).getId(),data.getData().getContent().getCardPic().get(1).getPicName())).placeholder(R.mipmap.business).error(R.mipmap.business).into(imgCard2);
                }else {
                    // The same drawable is set as placeholder and error, so imgCard2 shows the
                    // business image whether the empty load fails or not.
                    Glide.with(this).load("").placeholder(R.mipmap.business).error(R.mipmap.business).into(imgCard2);
                }
            }else {
                // With no pictures, each view gets its own drawable by the same
                // placeholder-and-error pairing.
                Glide.with(this).load("").placeholder(R.mipmap.sfz).error(R.mipmap.sfz).into(imgCard);
                Glide.with(this).load("").placeholder(R.mipmap.business).error(R.mipmap.business).into(imgCard2);
            }
        }

    }
    /**
     * Binds the two image views and two text views filled in onCreate, and makes this activity the
     * click listener of the three controls.
     */
    private void initView(){
        imgCard = (ImageView) findViewById(R.id.imgCard);
        imgCard2 = (ImageView) findViewById(R.id.imgCard2);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_cardId = (TextView) findViewById(R.id.tv_cardId);
        renzhen = (Button) findViewById(R.id.renzhen);
        renzhen.setOnClickListener(this);
        update_goto = (Button) findViewById(R.id.update_goto);
        update_goto.setOnClickListener(this);
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.go_back:
                finish();
                break;
            case R.id.renzhen://去企业认证
                // Opens enterprise certification on top of this screen, which stays on the back
                // stack.
                startActivity(new Intent().setClass(this,EnterpriseCertificationActivity.class));
                break;
            case R.id.update_goto:
                startActivity(new Intent().setClass(this,UpdatePhoneActivity.class));

                break;
        }
    }
}
