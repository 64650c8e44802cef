/*
 * Shows the signed-in user's profile and lets the user change the avatar. loadData fetches the
 * profile and fills the views, and also fills mBuyer, mCounty and mIdType, which the breed screen
 * receives when it is opened. Picking an image, by camera or gallery, runs a chain:
 * onActivityResult stores the file path in mPath, upload sends the file, and updateHead links the
 * returned file id to the user. updateHead then shows mPath directly. One progress dialog spans
 * the upload chain: upload leaves it open when it hands off to updateHead, and updateHead closes
 * it.
 */
package com.rentefen.fishseed.ui.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rentefen.fishseed.api.RequestUrl;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.HeadUpdate;
import com.rentefen.fishseed.api.model.RegisterBuyer;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.bean.Upload;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.sql.bean.BuyerBean;
import com.rentefen.fishseed.ui.activity.LoginActivity;
import com.rentefen.fishseed.ui.activity.UpdatePhoneActivity;
import com.rentefen.fishseed.ui.view.GlideCircleTransform;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.PhotoUtil;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalInfoActivity extends BaseRxActivity implements View.OnClickListener {

    private static final int RESULT_CODE_CAREMA = 0;//相机
    private static final int RESULT_CODE_GALLERY = 1;//相册
    /**
     * Public request code. onActivityResult reads the "nick" and "phone" extras under this code,
     * but this class starts no activity for a result with it.
     */
    public static final int REQUEST_CODE_PERSONRAL = 2;
    /**
     * Request code used when asking for the storage and camera permissions before the photo picker
     * opens.
     */
    private static final int RESULT_REQUEST_MANIFIST = 10;

    /**
     * Launch extra from startActivity. When it equals "2" the logout entry is hidden; any other
     * value, including null when the extra is absent, shows it.
     */
    private String type;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private LinearLayout mLlHeadPortrait;
    private ImageView mIvHeadPortrait;
    private TextView mTvHeadPortrait;
    private TextView mTvNick;
    private TextView mTvPhone;
    private TextView mTvPsw;
    private TextView mTvBreed;
    private TextView mTvOutLogin;

    /**
     * Starts this screen with the given type value, which initView later reads to decide whether
     * logout is offered.
     */
    public static void startActivity(Activity activity, String type_value) {
        Intent intent = new Intent(activity, PersonalInfoActivity.class);
        intent.putExtra("type", type_value);
        activity.startActivity(intent);
    }

    @Override
    public int layout() {
        return R.layout.activity_personal_info;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // getStringExtra returns null when the extra is missing, so type stays null and the logout
        // entry stays visible.
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
        }

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mLlHeadPortrait = (LinearLayout) findViewById(R.id.ll_head_portrait);
        mIvHeadPortrait = (ImageView) findViewById(R.id.iv_head_portrait);
        mTvHeadPortrait = (TextView) findViewById(R.id.tv_head_portrait);
        mTvNick = (TextView) findViewById(R.id.tv_nick);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvPsw = (TextView) findViewById(R.id.tv_psw);
        mTvBreed = (TextView) findViewById(R.id.tv_breed);
        mTvOutLogin = (TextView) findViewById(R.id.tv_out_login);

        mIvBack.setOnClickListener(this);
        mIvHeadPortrait.setOnClickListener(this);
        mTvNick.setOnClickListener(this);
        mTvPhone.setOnClickListener(this);
        mTvPsw.setOnClickListener(this);
        mTvBreed.setOnClickListener(this);
        mTvOutLogin.setOnClickListener(this);
        mTvTitle.setText("我的资料");

        if (TextUtils.equals(type, "2")) {
            mTvOutLogin.setVisibility(View.GONE);
        } else {
            mTvOutLogin.setVisibility(View.VISIBLE);
        }

        // loadData's callback writes the fish list into mBuyer, so the object must exist before
        // the request is sent.
        mBuyer = new RegisterBuyer();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the profile whenever this preference flag is true. This class only reads the
        // flag and never resets it, so while it stays true every resume triggers another request.
        if (SpUtil.get(this, "is_refersh_breed_info", false)) {
            loadData();
        }
    }

    /**
     * These fields are filled by loadData and passed unchanged to MyBreedVarietiesActivity. Until
     * the first load succeeds, they hold an empty list, empty strings and an empty mBuyer.
     */
    private List<RegisterBuyer.MainFishesBean> mData = new ArrayList<>();
    private String mCounty = "";
    private String mIdType = "";
    private RegisterBuyer mBuyer;

    /**
     * Shows the progress dialog unless it is already up, then requests the profile asynchronously.
     * On a successful reply it caches the parsed UserInfo and copies its fields into the views and
     * into the breed-screen fields. Both callbacks close the dialog.
     */
    private void loadData() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().qurryUserMsg().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only a reply that JSONParserUtil accepts is parsed. For any other reply the
                // views keep their previous contents.
                if (JSONParserUtil.isSuccess(response.body(), PersonalInfoActivity.this, true)) {
                    try {
                        UserInfo result = new Gson().fromJson(response.body(), UserInfo.class);
                        // The full parsed result is stored before the views are filled, so it is
                        // saved even if a later step throws.
                        MyUtils.saveUserInfo(PersonalInfoActivity.this, result);

                        // A null getData() throws here. The catch below absorbs it, and the dialog
                        // is still dismissed because dismiss sits outside the try.
                        UserInfo.Data.Content content = result.getData().getContent();
                        if (content != null) {
                            mTvNick.setText(StringUtil.getStr(content.getRealName()));
                            mTvPhone.setText(StringUtil.getStr(content.getPhone()));
                            mCounty = StringUtil.getStr(content.getAddress());
                            mIdType = StringUtil.getStr(content.getIDType());
                            //顾客头像展示
                            String url = RequestUrl.imgUrl() + "user/user/" + content.getId() + "/L/" + content.getHead();
                            Log.e(getClass().getSimpleName(), "-img-url-" + url);
                            // The avatar URL joins the image base with the user id and head name.
                            // For example, id 42 and head a.jpg give imgUrl() +
                            // "user/user/42/L/a.jpg". The drawable shows while the image loads and
                            // if it fails.
                            Glide.with(PersonalInfoActivity.this).load(url) // 加载网络图片: url
                                    .placeholder(R.drawable.ic_empty_logo) // 占位图: resId
                                    .error(R.drawable.ic_empty_logo) // 错误图: resId
                                    .transform(new GlideCircleTransform(PersonalInfoActivity.this))
                                    .into(mIvHeadPortrait);

                            // When the server sends no fish list, mData, mBuyer and the breed
                            // count keep the values from the last load.
                            if (content.getMainFishes() != null) {
                                // The list is cleared first so that repeated loads from onResume
                                // replace entries rather than append them.
                                mData.clear();
                                // The breed label shows only the count; for example, three entries
                                // display "3".
                                mTvBreed.setText("" + content.getMainFishes().size());
                                for (int i = 0; i < content.getMainFishes().size(); i++) {
                                    UserInfo.Data.Content.MainFishes bean = content.getMainFishes().get(i);
                                    RegisterBuyer.MainFishesBean item = new RegisterBuyer.MainFishesBean();

                                    item.setFishTypeName(StringUtil.getStr(bean.getFishTypeName()));
                                    item.setDetailTypeId(StringUtil.getStr(bean.getDetailTypeId()));
                                    item.setDetailTypeName(StringUtil.getStr(bean.getDetailTypeName()));
                                    item.setFishKindId(StringUtil.getStr(bean.getFishKindId()));
                                    item.setFishTypeId(StringUtil.getStr(bean.getFishTypeId()));
                                    item.setFishKindName(StringUtil.getStr(bean.getFishKindName()));
                                    item.setId(StringUtil.getStr(bean.getId()));
                                    mData.add(item);
                                }

                                // mBuyer holds a reference to mData itself, so later clears and
                                // refills also change what mBuyer returns.
                                mBuyer.setMainFishes(mData);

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
                Log.e(getClass().getSimpleName(), String.valueOf(t.getMessage()));
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Path of the image picked most recently. It is set just before upload and read again in
     * updateHead to display the local file once the server accepts it.
     */
    private String mPath;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_head_portrait:
                // The picker dialog opens only when both storage and camera are granted. If either
                // is missing, both are requested together and the user has to tap again.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, RESULT_REQUEST_MANIFIST);
                } else {
                    PhotoUtil.showdialog(PersonalInfoActivity.this, RESULT_CODE_CAREMA, RESULT_CODE_GALLERY);
                }
                break;
            case R.id.tv_psw:
                ModifyPswCodeActivity.startActivity(PersonalInfoActivity.this);
                break;
            case R.id.tv_breed:

                // Passes the values gathered by loadData; if the load has not finished, the breed
                // screen gets the empty defaults.
                MyBreedVarietiesActivity.startActivity(this, mBuyer, mCounty, mIdType);
                break;
            case R.id.tv_phone:
                UpdatePhoneActivity.startActivity(this);
                break;
            case R.id.tv_out_login:
                BuyerBean buyer = new BuyerBean();
                buyer.setIslogin(1);
                buyer.setUsername("");

                // Clears every stored piece of user data before opening the login screen and
                // closing this one.
                MyUtils.setUserMsg(this, null);
                MyUtils.setUserDefalut(this, null);
                MyUtils.saveUserInfo(this, null);
                MyUtils.saveUserPhone(this, "");
                MyUtils.setUserName(this, "");

                LoginActivity.startActivity(PersonalInfoActivity.this);
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_CODE_GALLERY) {
                if (data != null) {
                    // Looks up the file-system path of the chosen image through the MediaStore
                    // DATA column. managedQuery ties the cursor to this activity's lifecycle.
                    Cursor cursor = managedQuery(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null,
                            null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        String path = cursor.getString(columnIndex);// 图片在的SD卡中的路径
                        // An empty path means no local file could be resolved, so nothing is
                        // uploaded.
                        if (!TextUtils.isEmpty(path)) {
                            mPath = path;
                            Log.e("===RESULT_CODE_GALLERY", mPath);
                            upload(mPath);
                        }
                    }
                }
            } else if (requestCode == RESULT_CODE_CAREMA) {
                if (resultCode == RESULT_OK) {
                    // The camera writes to PhotoUtil's temporary file, so its path is what gets
                    // uploaded. A missing storage card or a null temp file only shows a toast.
                    if (PhotoUtil.hasSdcard()) {
                        if (PhotoUtil.getTempFile() != null) {
                            mPath = PhotoUtil.getTempFile().getPath();
                            Log.e("===RESULT_CODE_CAREMA", PhotoUtil.getTempFile().getPath());
                            upload(mPath);
                        } else {
                            ToastUtil.showShortToast("相机异常请稍后再试！");
                        }
                    } else {
                        ToastUtil.showShortToast("未找到存储卡，无法存储照片！");
                    }
                }
            } else if (requestCode == REQUEST_CODE_PERSONRAL) {
                // Each extra replaces its view only when it is non-empty, so a result carrying
                // just a phone keeps the current nick.
                if (data != null) {
                    String nick = data.getStringExtra("nick");
                    if (!TextUtils.isEmpty(nick)) {
                        mTvNick.setText(nick);
                    }
                    String phone = data.getStringExtra("phone");
                    if (!TextUtils.isEmpty(phone)) {
                        mTvPhone.setText(phone);
                    }
                }
            }
        }
    }


    /**
     * First step of the avatar change: uploads the file at pathfile and passes the returned file
     * id to updateHead.
     */
    private void upload(String pathfile) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("图片上传中...");
        HashMap<String, Object> hashmap = new HashMap<>();
        hashmap.put("Content-Type", "multipart/form-data");
        StringModel.getInstance().upload_temp(pathfile).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (JSONParserUtil.isSuccess(response.body(), PersonalInfoActivity.this, true)) {
                    try {
                        Upload result = new Gson().fromJson(response.body(), Upload.class);
                        if (result.getData().getContent() != null) {
                            String fileId = result.getData().getContent().getId();

                            // This path returns without dismissing, so the dialog stays open while
                            // updateHead runs and updateHead closes it.
                            updateHead(fileId);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached on a rejected reply, a null content or a parse exception; in every such
                // case the chain stops here and the dialog closes.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showShortToast("头像上传失败,请稍后再试...");
                progressDialog.dismiss();
            }
        });

    }

    private void updateHead(String headId) {
        // Second step: tells the server which uploaded file is the new head.
        StringModel.getInstance().updatHead(new HeadUpdate(headId)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (JSONParserUtil.isSuccess(response.body(), PersonalInfoActivity.this, true)) {
                    // Sets the preference flag is_refersh_user_info. This class only writes the
                    // flag and never reads it.
                    SpUtil.put(PersonalInfoActivity.this, "is_refersh_user_info", true);
                    ToastUtil.showShortToast("头像上传成功");
                    // The reply can arrive after this screen has closed, and Glide rejects a destroyed
                    // activity.
                    if (!isDestroyed())
                        Glide.with(PersonalInfoActivity.this).load(mPath)
                                .placeholder(R.drawable.ic_empty_logo) // 占位图: resId
                                .error(R.drawable.ic_empty_logo) // 错误图: resId
                                .transform(new GlideCircleTransform(PersonalInfoActivity.this))
                                .into(mIvHeadPortrait);
                }

                // Closes the dialog left open by upload, whether or not the reply was accepted.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showShortToast("头像上传失败,请稍后再试...");
                progressDialog.dismiss();
            }
        });
    }
}
