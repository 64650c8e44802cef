/*
 * Collects a company's name, contact phone and "three-in-one" code, plus one photo picked with
 * ImagePicker, and submits them as a company authentication. Picking a photo starts the upload at
 * once, and the upload callback stores the returned id in fileId. The next button then checks all
 * fields and the id before sendData builds a Muthentication_company that carries the id as its
 * single BusinessPic. The required order is pick, then a successful upload, then submit. On a
 * successful submit a refresh flag is saved and the user is sent to MainActivity if logged in,
 * otherwise to EnterpriseCertificationOKActivity.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.Muthentication_company;
import com.rentefen.fishseed.bean.Code;
import com.rentefen.fishseed.bean.Upload;
import com.rentefen.fishseed.ui.MainActivity;
import com.rentefen.fishseed.util.GlideImageLoader;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SimpleToast;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.ToastUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterpriseCertificationActivity extends BaseAvtivity implements View.OnClickListener {
    private ImageView go_back;//返回
    private ImageView img_add;//添加照片
    private EditText et_phone;
    private EditText et_name;
    private Button btn_goto;//下一步按钮
    private EditText etCredentialsMergeCode;//三证号码


    /**
     * Local file path of the picked photo; it is set in onActivityResult and used for the preview
     * and the upload.
     */
    private String path1;
    /**
     * Set only after an upload response parses with code "200"; sendData sends it as the picture
     * id.
     */
    private String fileId;//上传图片返回的id

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, EnterpriseCertificationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_certification);
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        img_add = (ImageView) findViewById(R.id.img_add);
        img_add.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        btn_goto = (Button) findViewById(R.id.btn_goto);
        btn_goto.setOnClickListener(this);
        etCredentialsMergeCode = (EditText) findViewById(R.id.etCredentialsMergeCode);
        // Optional extras prefill the form; only non-empty values overwrite the fields, so missing
        // keys leave them blank.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String enterprise_name = bundle.getString("enterprise_name");
            String enterprise_phone = bundle.getString("enterprise_phone");
            String CredentialsMergeCode = bundle.getString("CredentialsMergeCode");

            if (!TextUtils.isEmpty(enterprise_name)) {
                et_name.setText(enterprise_name);
            }
            if (!TextUtils.isEmpty(enterprise_phone)) {
                et_phone.setText(enterprise_phone);
            }
            if (!TextUtils.isEmpty(CredentialsMergeCode)) {
                etCredentialsMergeCode.setText(CredentialsMergeCode);
            }
        }

        initPick();
    }

    /**
     * Configures the picker for single selection without cropping; with a limit of 1,
     * onActivityResult reads only the first returned item.
     */
    private void initPick() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //是否裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(1);              //选中数量限制
        imagePicker.setMultiMode(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.img_add:
                openCamera();
                break;
            case R.id.btn_goto:
                // Checks run in order phone, name, code, photo; the first missing one shows its
                // toast and stops, so sendData runs only when all four are present.
                if (TextUtils.isEmpty(MyUtils.getETextData(et_phone))) {
                    ToastUtil.showShortToast("请输入企业联系电话");
                    return;
                }
                if (TextUtils.isEmpty(MyUtils.getETextData(et_name))) {
                    ToastUtil.showShortToast("请输入公司名称");
                    return;
                }
                if (TextUtils.isEmpty(MyUtils.getETextData(etCredentialsMergeCode))) {
                    ToastUtil.showShortToast("请输入“三合一”号码");
                    return;
                }
                // fileId is set later, when the upload callback succeeds, so it is still null
                // while the upload is pending or after it fails.
                if (TextUtils.isEmpty(path1) || TextUtils.isEmpty(fileId)) {
                    ToastUtil.showShortToast("请上传“三合一”照片");
                    return;
                }
                sendData();
                break;
        }
    }

    private void openCamera() {
        Intent intent = new Intent(EnterpriseCertificationActivity.this, ImageGridActivity.class);
        // Request code 100 is the only one onActivityResult accepts for picker results.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's RESULT_CODE_ITEMS is handled, so a cancelled pick does nothing and
        // keeps the previous photo and id.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {

            if (data == null || requestCode != 100) {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                Log.i("imgurls", images.toString());
                // Picking again replaces path1, redraws the preview and starts a new upload.
                path1 = images.get(0).path;
                Glide.with(this).load(path1).into(img_add);
                sendImagRevId(path1);
            }
        }
    }


    /**
     * Shows the progress dialog and sends the file at path through StringModel.upload_temp; the
     * response handler fills fileId.
     */
    private void sendImagRevId(String path) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "multipart/form-data");
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "file", RequestBody.create(MediaType.parse("image/jpg"), file));
        // The activity is not blocked while this runs; btn_goto's check on fileId stops a submit
        // until the callback has stored an id.
        StringModel.getInstance().upload_temp(path).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    //成功
                    if (JSONParserUtil.isSuccess(response.body(), EnterpriseCertificationActivity.this, true)) {
                        try {
                            Gson gson = new Gson();
                            Upload upload = gson.fromJson(response.body(), Upload.class);
                            // Any exception from parsing or from the
                            // getData().getContent().getId() chain is caught and printed, leaving
                            // fileId unchanged.
                            if (upload != null && upload.getCode().equals("200")) {
                                Log.i("testcode", upload.toString());
                                fileId = upload.getData().getContent().getId();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The dialog is dismissed whatever the body held, including when it was empty or
                // rejected.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }


    //公司认证
    private void sendData() {

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // The stored user phone identifies the account the company data is submitted for.
        String user = MyUtils.getUserPhone(this);
        List<Muthentication_company.BusinessPic> businessPics = new ArrayList<>();
        // Wraps the uploaded id in a one-element list with the type value "3" that the request
        // carries.
        Muthentication_company.BusinessPic businessPic = new Muthentication_company.BusinessPic(fileId, "3");
        businessPics.add(businessPic);
        // Form values are read from the fields again at submit time, so edits made after
        // validation are still sent.
        StringModel.getInstance()
                .authentication_company(user, new Muthentication_company(MyUtils.getETextData(et_name), MyUtils.getETextData(et_name), MyUtils.getETextData(et_phone), null, MyUtils.getETextData(etCredentialsMergeCode), businessPics))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (!TextUtils.isEmpty(response.body())) {
                            //成功
                            if (JSONParserUtil.isSuccess(response.body(), EnterpriseCertificationActivity.this, true)) {
                                try {
                                    Gson gson = new Gson();
                                    Code code = gson.fromJson(response.body(), Code.class);
                                    // Success is only a parsed Code with code "200"; other codes
                                    // just dismiss the dialog and keep the form open.
                                    if (code != null && code.getCode().equals("200")) {
                                        // Stores true under "is_refersh_user_info" before
                                        // navigating; this screen is not finished, so it stays on
                                        // the back stack.
                                        SpUtil.put(EnterpriseCertificationActivity.this, "is_refersh_user_info", true);
                                        Log.i("testcode", code.toString());
                                        Intent intent = new Intent();
                                        SimpleToast.show(EnterpriseCertificationActivity.this, "信息提交证成功");
                                        if (MyUtils.isUserLogin(EnterpriseCertificationActivity.this)) {
                                            startActivity(intent.setClass(EnterpriseCertificationActivity.this, MainActivity.class));
                                        } else {
                                            startActivity(intent.setClass(EnterpriseCertificationActivity.this, EnterpriseCertificationOKActivity.class));
                                        }

                                    }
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
