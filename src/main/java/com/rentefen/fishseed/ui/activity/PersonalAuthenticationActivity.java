/*
 * Collects a real name, an ID card number and two ID card photos, uploads each photo as soon as it
 * is picked, and submits everything for personal certification. Tapping either image opens the
 * ImagePicker grid with request code 100 or 200. onActivityResult previews the chosen file and
 * hands it to sendImagRevId, which stores the server's file id in fileId2 or fileId. The submit
 * button passes all six values to MyUtils.inputInterceptori before sendData posts them with the
 * user's phone. On success the values are kept in the "renzhen" preferences and the completion
 * screen replaces this one.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.Authentication_personal;
import com.rentefen.fishseed.bean.Upload;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.ui.bean.FishAdd;
import com.rentefen.fishseed.util.GlideImageLoader;
import com.rentefen.fishseed.util.IDCard;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.ListDataSave;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.ToastUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalAuthenticationActivity extends BaseAvtivity implements View.OnClickListener {
    /**
     * img_add shows the photo kept in path1 and img_add2 the one kept in path2; each tap replaces
     * that slot's photo.
     */
    private ImageView img_add, img_add2;
    private List<FishAdd> datas;
    private Intent intent;
    private String modes;
    private Button btn_update;
    private Button btn_goto;
    private EditText et_name;
    private EditText et_cardId;
    private ImageView go_back;

    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    /**
     * Starts the screen with no extras, so the name and card fields begin empty.
     */
    public static void startActivity(Activity ac) {
        Intent intent = new Intent(ac, PersonalAuthenticationActivity.class);
        ac.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_authentication);
        // initView binds the views that onStart changes later, so it has to run here in onCreate.
        initView();
        // Configures the picker before any image tap can open its grid.
        initPick();
    }

    private ListDataSave fishData;

    private void initView() {
        btn_update = (Button) findViewById(R.id.btn_update);
        btn_update.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_cardId = (EditText) findViewById(R.id.et_cardId);
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        img_add = (ImageView) findViewById(R.id.img_add);
        img_add.setOnClickListener(this);
        img_add2 = (ImageView) findViewById(R.id.img_add2);
        img_add2.setOnClickListener(this);
        btn_goto = (Button) findViewById(R.id.btn_goto);
        btn_goto.setOnClickListener(this);

        // Only the ten digits and an uppercase X can be typed, so a lowercase x is rejected; the
        // phone input type brings up a numeric keypad.
        et_cardId.setKeyListener(new NumberKeyListener() {

            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_CLASS_PHONE;
            }

            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'X'};
                return numberChars;
            }
        });
        et_cardId.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The number is checked only when Enter goes down. An invalid number is wiped and
                // a toast is shown, and returning true consumes that key event. Text typed without
                // pressing Enter never reaches this check.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {//点击回车
                        try {
                            if (!IDCard.IDCardValidate(MyUtils.getETextData(et_cardId))) {
                                et_cardId.setText("");
                                ToastUtil.showLongToast("身份证输入不合法");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    return true;
                }
                return false;
            }
        });

        intent = getIntent();
        // Re-certification (PersonalAuthenticationMsgActivity) hands on the name and number shown there.
        et_name.setText(intent.getStringExtra("personal_name"));
        et_cardId.setText(intent.getStringExtra("personal_card"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // modes is read from the launching intent on every start; a missing extra keeps the
        // previous value.
        intent = getIntent();
        if (intent.getStringExtra("modes") != null) {
            modes = intent.getStringExtra("modes");
        }
        // The map values are unboxed into int, so a missing key would throw a NullPointerException
        // here.
        Map<String, Integer> isCertified = MyUtils.isCertified(this);
        int person = isCertified.get("personalCertification");
        int company = isCertified.get("companyCertification");
        // Whatever the personal status, btn_goto is labelled as the submit button and btn_update
        // is hidden.
        if (2 == person) {
            btn_goto.setText("提交");
            btn_update.setVisibility(View.GONE);
        }else{
            btn_goto.setText("提交");
            btn_update.setVisibility(View.GONE);
        }
    }

    private void initPick() {
        // The picker is a singleton, so these settings stay in force for every later use until
        // they are changed: one image, camera button shown, no cropping.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //是否允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setMultiMode(false);
    }

    private String path1;
    private String path2;

    /**
     * Mode 1 (img_add) uses request code 100 and any other mode uses 200; onActivityResult relies
     * on the code to know which slot to fill.
     */
    private void openCamera(int mode) {
        Intent intent = new Intent(PersonalAuthenticationActivity.this, ImageGridActivity.class);
        if (1 == mode) {
            startActivityForResult(intent, 100);
        } else {
            startActivityForResult(intent, 200);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择图片后显示并上传
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Only the first item is used, since initPick limits selection to one image.
                path1 = images.get(0).path;
                Glide.with(this).load(path1).into(img_add);
                // Example: picking for img_add (code 100) sets path1 and uploads with mode 1, so
                // its id ends up in fileId2.
                sendImagRevId(path1, 1);
            } else if (data != null && requestCode == 200) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                path2 = images.get(0).path;
                Glide.with(this).load(path2).into(img_add2);
                sendImagRevId(path2, 0);
            }
        } else {
            if (data != null && requestCode == 100) {
                // A request-100 reply that did not come from the picker is from
                // UpdatePhoneActivity, started by btn_update; its "data" list is kept in datas.
                datas = data.getParcelableArrayListExtra("data");
                if (datas != null) {
                    int size = datas.size();
                }
            }
        }
    }

    /**
     * 上传选择的图片并记录返回的文件id
     *
     * @param path
     */
    private void sendImagRevId(String path, int mode) {
        // The slot's id is cleared before uploading, so a new photo is never submitted with the id
        // of the photo it replaced, even if this upload fails.
        if (0 == mode) {
            fileId = null;
        } else if (1 == mode) {
            fileId2 = null;
        }
        // show() is skipped when the dialog is already up, so requests that overlap share one
        // dialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // Retrofit delivers these callbacks on the main thread, so the views and fields can be
        // touched directly.
        StringModel.getInstance().upload_temp(path).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body1 = response.toString();
                if (!TextUtils.isEmpty(response.body())) {
                    // The id is stored only when isSuccess accepts the body and the body also
                    // parses to an Upload whose code is "200". mode picks the same field that was
                    // cleared above.
                    if (JSONParserUtil.isSuccess(response.body(), PersonalAuthenticationActivity.this, true)) {
                        try {
                            Gson gson = new Gson();
                            Upload upload = gson.fromJson(response.body(), Upload.class);
                            if (upload != null && upload.getCode().equals("200")) {
                                if (0 == mode) {
                                    fileId = upload.getData().getContent().getId();
                                } else if (1 == mode) {
                                    fileId2 = upload.getData().getContent().getId();
                                }
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only closes the dialog, and the slot's id stays null from the
                // clearing above.
                progressDialog.dismiss();
            }
        });
    }

    private String fileId;
    private String fileId2;

    @Override
    public void onClick(View view) {
        // One Intent is made per click; only the update and submit branches use it.
        Intent intent = new Intent();
        Map<String, Integer> isCertified = MyUtils.isCertified(this);
        int person = isCertified.get("personalCertification");
        switch (view.getId()) {
            case R.id.img_add2:
                openCamera(0);
                break;
            case R.id.img_add:
                openCamera(1);
                break;
            case R.id.go_back:
                finish();
                break;
            case R.id.btn_update:
            case R.id.update_phone:
                // The shared request code 100 is told apart from the first image slot by the
                // result code in onActivityResult.
                startActivityForResult(intent.setClass(this, UpdatePhoneActivity.class), 100);
                break;
            case R.id.btn_goto:
                // Values are read at tap time. inputInterceptori receives them in the order name,
                // card number, path1, path2, fileId, fileId2, and sendData runs only if it accepts
                // them.
                name = MyUtils.getETextData(et_name);
                cardId = MyUtils.getETextData(et_cardId);
                List<String> mData = new ArrayList<>();
                mData.add(name);
                mData.add(cardId);
                mData.add(path1);
                mData.add(path2);
                mData.add(fileId);
                mData.add(fileId2);
                if (MyUtils.inputInterceptori(mData)) {
                    sendData(intent);
                }
                break;
        }
    }

    /**
     * Fetches the user's profile and prefills the name and card number fields, overwriting them
     * only with non-empty values; the dialog closes whatever the response holds.
     */
    private void getMainFish() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().qurryUserMsg().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    try {
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(response.body(), UserInfo.class);
                        if (userInfo != null && userInfo.getCode().equals("200")) {
                            List<UserInfo.Data.Content.MainFishes> mainFishes = userInfo.getData().getContent().getMainFishes();
                            if (mainFishes != null) {
                                int size = mainFishes.size();
                            }
                            if (!TextUtils.isEmpty(userInfo.getData().getContent().getRealName())) {
                                et_name.setText(userInfo.getData().getContent().getRealName());
                            }
                            if (!TextUtils.isEmpty(userInfo.getData().getContent().getCardNo())) {
                                et_cardId.setText(userInfo.getData().getContent().getCardNo());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Captured on submit; sendData uses them both to build the request and, later in its callback,
     * for the copy saved in preferences.
     */
    private String name;
    private String cardId;

    /**
     * Posts the name, the card number and both photo ids under the user's phone number. Only a
     * response that isSuccess accepts leads on to the completion screen, and every outcome closes
     * the dialog.
     */
    private void sendData(Intent intent) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");

        // Each id is sent with a type string: fileId (from img_add2) goes as "1" and fileId2 (from
        // img_add) as "0".
        List<Authentication_personal.CardPic> cardPicList = new ArrayList<>();
        cardPicList.add(new Authentication_personal.CardPic(fileId, "1"));
        cardPicList.add(new Authentication_personal.CardPic(fileId2, "0"));

        String userPhone = MyUtils.getUserPhone(this);
        StringModel.getInstance().authentication_personal(userPhone, new Authentication_personal(name, cardId, cardPicList, null)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    if (JSONParserUtil.isSuccess(response.body(), PersonalAuthenticationActivity.this, true)) {
                        try {
                            //刷新用户数据
                            SpUtil.put(PersonalAuthenticationActivity.this, "is_refersh_user_info", true);

                            // The submitted values are also kept in the "renzhen" preferences, and
                            // commit writes them synchronously before the next screen opens. pic0
                            // holds path1 and pic1 holds path2, matching the "0" and "1" tags sent
                            // above.
                            sp = getSharedPreferences("renzhen", 0);
                            edit = sp.edit();
                            edit.putString("name", name);
                            edit.putString("cardNo", cardId);
                            edit.putString("pic0", path1);
                            edit.putString("pic1", path2);
                            edit.commit();

                            // The completion screen starts before this one finishes, so pressing
                            // back from it does not return to the form.
                            PersonalAuthenticationComplateActivity.startActivity(PersonalAuthenticationActivity.this);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }
}
