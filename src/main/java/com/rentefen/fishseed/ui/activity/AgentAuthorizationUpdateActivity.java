/*
 * Form for adding a company agent or editing an existing one: name, phone, ID card number and two
 * photos. onCreate reads the "mode" extra; in "update" mode it prefills the fields from the "data"
 * row and initData loads the stored photos. Tapping a photo opens the ImagePicker grid, and
 * onActivityResult records the local path, clears the matching upload id and uploads at once
 * through sendImagRevId, which sets fileId or fileId2. The submit button checks required values,
 * the phone and pending uploads, then calls sendSubmit in add mode or sendSubmit2 in update mode;
 * each success starts the list screen again and finishes this one. path1, path2, fileId and
 * fileId2 carry state between picking, uploading and submitting.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.AddCompanyAgents;
import com.rentefen.fishseed.api.model.UpdateAgent;
import com.rentefen.fishseed.bean.Code;
import com.rentefen.fishseed.bean.CompanyAgentInfo;
import com.rentefen.fishseed.bean.CompanyAgents;
import com.rentefen.fishseed.bean.Upload;
import com.rentefen.fishseed.util.GlideImageLoader;
import com.rentefen.fishseed.util.IDCard;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.JunUtils;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SimpleToast;
import com.rentefen.fishseed.util.ToastUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//代理人授权
public class AgentAuthorizationUpdateActivity extends BaseAvtivity implements View.OnClickListener{
    private ImageView go_back;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_cardId;
    private Button btn_reservation;
    private ImageView img_add;
    private ImageView img_add2;
    private Intent intent;
    /**
     * Local paths of the two picked photos: path1 belongs to img_add and path2 to img_add2. An
     * empty string means no photo was picked on this screen, which the submit checks rely on.
     */
    private String path1="";
    private String path2="";
    private String mode="add";
    /**
     * Server ids returned by uploading path1 and path2. Each is null from the moment its photo is
     * picked until its upload succeeds.
     */
    private String fileId;
    private String fileId2;
    /**
     * Agent row passed in as "data" by the caller; read only in update mode, where its id
     * addresses both the info request and the update request.
     */
    private CompanyAgents.Data.Content data;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_authorization_update);
        initView();
        initPick();
        intent = getIntent();
        if (intent != null) {
            // The "add" field default is replaced by the caller's extra; only "update" triggers
            // the prefilling below.
            mode = intent.getStringExtra("mode");
            data= (CompanyAgents.Data.Content) getIntent().getSerializableExtra("data");
        }
        if("update".equals(mode)){
            // Update mode prefills the text fields from the passed row and then fetches the
            // agent's stored photos, so data must be present whenever mode is "update".
            et_cardId.setText(data.getCardNo());
            et_name.setText(data.getRealName());
            et_phone.setText(data.getPhone());
            phone=data.getPhone();
            initData();
        }
    }

    private void initData() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // Fetches the full agent record by id to get its card pictures; the text fields were
        // already filled from the list row.
        StringModel.getInstance().companyAgentInfo(data.getId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    try {
                        Gson gson = new Gson();
                        CompanyAgentInfo pictrueInfo = gson.fromJson(response.body(), CompanyAgentInfo.class);
                        if (pictrueInfo != null && pictrueInfo.getCode().equals("200")) {
                            if (JSONParserUtil.isSuccess(response.body(), AgentAuthorizationUpdateActivity.this, true)) {
                                Log.i("testcode", pictrueInfo.toString());
                                CompanyAgentInfo.Data.Content content = pictrueInfo.getData().getContent();
                                if(null!=content){
                                    List<CompanyAgentInfo.Data.Content.CardPic> list = content.getCardPic();
                                    // The first picture goes to img_add and a second, if any, to
                                    // img_add2. With one picture, uri2 is "" and img_add2 shows
                                    // the business drawable given as placeholder and error; with
                                    // none, both views show their own drawables.
                                    if(null!=list&&list.size()>0) {
                                        String uri1 = MyUtils.getImagUri(list.get(0).getResourceId(),list.get(0).getPicName());
                                        String uri2 = list.size()>1 ? MyUtils.getImagUri(list.get(1).getResourceId(),list.get(1).getPicName()) : "";
                                        Glide.with(AgentAuthorizationUpdateActivity.this).load(uri1).placeholder(R.mipmap.sfz).error(R.mipmap.sfz).into(img_add);
                                        Glide.with(AgentAuthorizationUpdateActivity.this).load(uri2).placeholder(R.mipmap.business).error(R.mipmap.business).into(img_add2);
                                    }else{
                                        Glide.with(AgentAuthorizationUpdateActivity.this).load("").placeholder(R.mipmap.sfz).error(R.mipmap.sfz).into(img_add);
                                        Glide.with(AgentAuthorizationUpdateActivity.this).load("").placeholder(R.mipmap.business).error(R.mipmap.business).into(img_add2);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed for every response outcome, including parse exceptions caught above.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initPick() {
        // ImagePicker is a shared singleton, so these settings govern the ImageGridActivity opened
        // later by openCamera. A select limit of 1 with multi mode off is what lets
        // onActivityResult read only the first item.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setMultiMode(false);
    }

    /**
     * 初始化视图组件
     */
    private void initView() {
        et_name=findViewById(R.id.et_name);
        et_phone=findViewById(R.id.et_phone);
        et_cardId=findViewById(R.id.et_cardId);
        btn_reservation=findViewById(R.id.btn_reservation);
        btn_reservation.setOnClickListener(this);
        img_add=findViewById(R.id.img_add);
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        img_add.setOnClickListener(this);
        img_add2=findViewById(R.id.img_add2);
        img_add2.setOnClickListener(this);
        // Typing in the ID card field is limited to digits and an uppercase X, on a phone-style
        // keypad.
        et_cardId.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars =
                        { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'X' };
                return numberChars;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });
        et_cardId.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The ID number is validated only when Enter is pressed; an invalid number clears
                // the field and shows a toast. Enter is consumed either way, a ParseException from
                // the validator leaves the text as it is, and the submit path does not repeat this
                // check.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    try {
                        if(!IDCard.IDCardValidate(MyUtils.getETextData(et_cardId))){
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

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.go_back:
                finish();
                break;
            // img_add opens the picker with num 1 (request 100) and img_add2 with num 0 (request
            // 200); see openCamera.
            case R.id.img_add:
                openCamera(1);
                break;
            case R.id.img_add2:
                openCamera(0);
                break;
            case R.id.btn_reservation:
                // Values handed to MyUtils.inputInterceptori, whose true result allows submission.
                // Name, phone and ID number are added in both modes; the photo paths only in add
                // mode, since in update mode the stored photos may be kept.
                List<String> listNull=new ArrayList<>();
                listNull.add(MyUtils.getETextData(et_name));
                listNull.add(MyUtils.getETextData(et_phone));
                listNull.add(MyUtils.getETextData(et_cardId));
                if(mode.equals("add")){
                    listNull.add(path1);
                    listNull.add(path2);
                }
                if(MyUtils.inputInterceptori(listNull)) {
                    // JunUtils.jugueName is given the phone text and stops submission by returning
                    // false.
                    if(!JunUtils.jugueName(MyUtils.getETextData(et_phone),this)){
                        return;
                    }
                    // A photo picked on this screen must have its upload id before submitting.
                    // Example: right after picking the first photo, while its upload is still
                    // running, path1 is set but fileId is null, so the toast appears and nothing
                    // is sent; the same happens if that upload failed.
                    if((!"".equals(path1)&&fileId==null)||(!"".equals(path2)&&fileId2==null)){
                        ToastUtil.showLongToast("图片上传中或上传失败，请稍后重试");
                        return;
                    }
                    if("add".equals(mode)){
                        sendSubmit();
                    }else if("update".equals(mode)){
                        sendSubmit2();
                    }

                }
                break;
        }
    }

    private void sendSubmit2() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // Only photos picked on this screen are sent, labelled "1" for the first and "2" for the
        // second; if none were picked, cardPic is left unset. createTime is filled from
        // MyUtils.getNowTime.
        List<UpdateAgent.CardPic> list2=new ArrayList<>();
        UpdateAgent updateAgent=new UpdateAgent();
        updateAgent.cardNo=MyUtils.getETextData(et_cardId);
        updateAgent.realName=MyUtils.getETextData(et_name);
        updateAgent.createTime=MyUtils.getNowTime();
        updateAgent.phone=MyUtils.getETextData(et_phone);
        if(!"".equals(path1)) {
            UpdateAgent.CardPic cardPic1 = new UpdateAgent.CardPic("1", fileId);
            list2.add(cardPic1);
        }
        if(!"".equals(path2)){
            UpdateAgent.CardPic cardPic2 = new UpdateAgent.CardPic("2", fileId2);
            list2.add(cardPic2);
        }
        if(null!=list2&&list2.size()>0){
            updateAgent.cardPic=list2;
        }
        // The update targets the id of the row passed in; on success the list activity is started
        // again, which reloads in its onStart, and this screen finishes.
        StringModel.getInstance().updateAgent(data.getId(),updateAgent).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    if (JSONParserUtil.isSuccess(response.body(), AgentAuthorizationUpdateActivity.this, true)) {
                        try {
                            Gson gson = new Gson();
                            Code result = gson.fromJson(response.body(), Code.class);
                            if (result != null && result.getCode().equals("200")) {
                                if (JSONParserUtil.isSuccess(response.body(), AgentAuthorizationUpdateActivity.this, true)) {
                                    Log.i("testcode", result.toString());
                                    SimpleToast.show(AgentAuthorizationUpdateActivity.this, "代理人修改成功");
                                    startActivity(new Intent().setClass(AgentAuthorizationUpdateActivity.this, AgentAuthorizationActivity.class));
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Dismissed on every response path, including the success path that also finishes
                // the activity.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    private void sendSubmit() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // Both pictures are included: the first labelled "1" and the second "0", unlike the "2"
        // that sendSubmit2 uses for the second photo.
        List<AddCompanyAgents.CardPic> list2=new ArrayList<>();
        AddCompanyAgents.CardPic cardPic=new AddCompanyAgents.CardPic("1",fileId);
        list2.add(cardPic);
        AddCompanyAgents.CardPic cardPic2=new AddCompanyAgents.CardPic("0",fileId2);
        list2.add(cardPic2);
        AddCompanyAgents addCompanyAgents=new AddCompanyAgents(MyUtils.getETextData(et_name),MyUtils.getETextData(et_phone),MyUtils.getETextData(et_name),MyUtils.getETextData(et_cardId),list2);
        // On success the list screen is started again and this one finishes, as in sendSubmit2.
        StringModel.getInstance().addCompanyAgents(addCompanyAgents).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    if (JSONParserUtil.isSuccess(response.body(), AgentAuthorizationUpdateActivity.this, true)) {
                        try {
                            Gson gson = new Gson();
                            Code result = gson.fromJson(response.body(), Code.class);
                            if (result != null && result.getCode().equals("200")) {
                                if (JSONParserUtil.isSuccess(response.body(), AgentAuthorizationUpdateActivity.this, true)) {
                                    Log.i("testcode", result.toString());
                                    SimpleToast.show(AgentAuthorizationUpdateActivity.this, "代理人添加成功");
                                    startActivity(new Intent().setClass(AgentAuthorizationUpdateActivity.this, AgentAuthorizationActivity.class));
                                    finish();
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

    /**
     * num 1 (img_add) uses request code 100 and any other value (img_add2 passes 0) uses 200;
     * onActivityResult maps these codes back to path1 and path2.
     */
    private void openCamera(int num) {
        Intent intent = new Intent(this, ImageGridActivity.class);
        if (1 == num) {
            startActivityForResult(intent, 100);
        } else {
            startActivityForResult(intent, 200);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying ImagePicker.RESULT_CODE_ITEMS are handled; any other result code
        // changes nothing.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                Log.i("imgurls", images.toString());
                // The select limit of 1 makes index 0 the chosen image. Clearing fileId before
                // uploading blocks submission until the new upload returns an id, so an id from an
                // earlier photo is not kept for this one.
                path1 = images.get(0).path;
                fileId = null;
                Glide.with(this).load(path1).into(img_add);
                // The upload starts right away, with an index shift: request 100 uploads with num
                // 0 (into fileId) and request 200 with num 1 (into fileId2).
                sendImagRevId(path1,0);
            } else if (data != null && requestCode == 200) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                Log.i("imgurls", images.toString());
                path2 = images.get(0).path;
                fileId2 = null;
                Glide.with(this).load(path2).into(img_add2);
                sendImagRevId(path2,1);
            } else {
                // A matching result code with null data or an unexpected request code only shows a
                // toast.
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Uploads right after picking. num 0 stores the returned id in fileId and num 1 in fileId2. A
     * failed or non-"200" response leaves the id unset, since each pick clears it.
     */
    private void sendImagRevId(String path,final int num) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        HashMap<String, String> header=new HashMap<>();
        header.put("Content-Type","multipart/form-data");
        File file = new File(path);
        // Only the path is passed to upload_temp; the body is checked with
        // JSONParserUtil.isSuccess before being parsed as Upload.
        StringModel.getInstance().upload_temp(path).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    if (JSONParserUtil.isSuccess(response.body(), AgentAuthorizationUpdateActivity.this, true)) {
                        try {
                            Gson gson = new Gson();
                            Upload advertData = gson.fromJson(response.body(), Upload.class);
                            if (advertData != null && advertData.getCode().equals("200")) {
                                Log.i("testcode", advertData.toString());
                                // The returned content id is stored per slot; the submit checks
                                // read it to decide whether that photo's upload has finished.
                                if(num==0){
                                    fileId=advertData.getData().getContent().getId();
                                }else if(1==num){
                                    fileId2=advertData.getData().getContent().getId();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // All requests on this screen share one progressDialog, so dismissing here closes
                // it even if another request opened it.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }
}
