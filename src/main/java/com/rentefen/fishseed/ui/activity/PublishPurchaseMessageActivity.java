/*
 * Collects a purchase request (a fish variety, a specification, a quantity with its unit, a start
 * and end date, and one picture) and posts it to the server. onCreate builds the views, configures
 * the shared single-select image picker and loads the variety list into a grid. The grid adapter's
 * callback records the chosen variety in mainFishData and mainFish. Picking a picture shows it and
 * uploads it at once, and the returned id is kept in fileId. The specification screen reports back
 * through onActivityResult with request code 400. The submit button checks each field in a fixed
 * order and only then calls sendCommit, which builds a WantBuy and finishes the screen once the
 * server answers with code 200.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.RegisterBuyer;
import com.rentefen.fishseed.api.model.WantBuy;
import com.rentefen.fishseed.bean.Code;
import com.rentefen.fishseed.bean.MainFishes;
import com.rentefen.fishseed.bean.Upload;
import com.rentefen.fishseed.ui.adapter.SupplayMainFishAdapter;
import com.rentefen.fishseed.ui.view.ScrollGridView;
import com.rentefen.fishseed.util.DateUtil;
import com.rentefen.fishseed.util.GlideImageLoader;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublishPurchaseMessageActivity extends BaseAvtivity implements View.OnClickListener {


    /**
     * Fish type id of the selected variety. It is passed as the "id" extra when the specification
     * screen is opened, so it is still null there if no grid item has been selected yet.
     */
    private String mainFish;
    /**
     * Variety bean set by the grid callback. Submission is refused while it is null, and
     * sendCommit reads all six kind, type and detail fields from it.
     */
    private MainFishes.Data.Content mainFishData;
    private ScrollGridView gridMainFish;
    private LinearLayout ll_specifications;
    private ImageView img_add,img_clear;
    private ImageView go_back;
    private Button btn_goto;
    private EditText et_number,etUnit;
    private TextView tv_specifications;
    private SupplayMainFishAdapter adapter;
    private TextView tvStartTime,tvEndTime;
    /**
     * Each dialog is created on its first tap and then reused, so its listener and initial date
     * come from that first creation.
     */
    private DatePickerDialog startPicker, endPicker;

    /**
     * Both dates are stored as "year-month-day" strings without zero padding. sendCommit appends a
     * start-of-day time to startTime and an end-of-day time to endTime.
     */
    private String startTime;
    private String endTime;
    /**
     * Local path of the picked picture. An empty string means no picture, and the submit check
     * tests it together with fileId.
     */
    private String path1 = "";
    /**
     * Server id from the upload with index 0; it is the only picture id sent by sendCommit. An
     * upload with index 1 would store its id in fileId2 instead.
     */
    private String fileId;
    private String fileId2;
    /**
     * Both values come back from the specification screen. Only specName is validated and sent.
     */
    private String specId;
    private String specName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_purchase_message);
        // initView must run before loadMainFish, because setGridData uses gridMainFish when the
        // response arrives.
        initView();
        initPick();
        loadMainFish();
    }

    private void initPick() {
        // ImagePicker is a singleton, so these settings apply to the ImageGridActivity started
        // from openCamera. A limit of 1 with multi mode off means onActivityResult only needs the
        // first item.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //不裁剪
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(1);              //选中数量限制
        imagePicker.setMultiMode(false);                      //单选
    }

    /**
     * 获取主营鱼种
     */
    public void loadMainFish() {
        // The body is parsed with Gson, and the grid is filled only when the code field equals
        // "200". An empty body or any other code leaves the grid unchanged without a message; only
        // a network failure shows a toast.
        StringModel.getInstance().mainFishes().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = response.body();
                if (!TextUtils.isEmpty(result)) {
                    MainFishes mainFishes = new Gson().fromJson(result, MainFishes.class);
                    if (mainFishes != null)
                        if ("200".equals(mainFishes.getCode())) {
                            setGridData(mainFishes.getData().getContent());
                        }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showShortToast("加载失败，请检查网络");
            }
        });
    }

    /**
     * 设置鱼种
     *
     * @param content
     */
    private void setGridData(final List<MainFishes.Data.Content> content) {
        // The adapter is created once and serves as both the grid adapter and its item click
        // listener. Later calls only refresh its list.
        if (adapter == null) {
            adapter = new SupplayMainFishAdapter(this);
            gridMainFish.setAdapter(adapter);
            gridMainFish.setOnItemClickListener(adapter);
            adapter.setCallback(new SupplayMainFishAdapter.Callback() {
                @Override
                public void onMore() {
                    BreedVarietiesNewActivity.startActivity(PublishPurchaseMessageActivity.this);
                }

                @Override
                public void onSelect(MainFishes.Data.Content bean) {
                    // A selection keeps the whole bean for sendCommit and its fish type id for the
                    // specification screen.
                    mainFishData = bean;
                    mainFish = bean.getFishTypeId();
                }
            });
        }
        adapter.refresh(content);
    }
    /**
     * 从图库中选择
     *
     * @param requestCode
     */
    private void openCamera(int requestCode) {
        Intent intent = new Intent(this, ImageGridActivity.class);
        // Request code 1 launches with 1000, the code onActivityResult treats as the picture slot.
        // Any other value uses 2000, which reaches the "no data" toast branch in onActivityResult.
        if (1 == requestCode) {
            startActivityForResult(intent, 1000);
        } else {
            startActivityForResult(intent, 2000);
        }
    }

    /**
     * 图片转IDBean
     *
     * @param iamgePath
     */
    private void sendImagRevId(String iamgePath, final int index) {
        // progressDialog comes from the base activity. It is shown once, and both upload callbacks
        // below dismiss it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "multipart/form-data");
        File file = new File(iamgePath);
        // 临时上传图片
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part formData = MultipartBody.Part.createFormData("image", file.getName(), body);

        new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "file", RequestBody.create(MediaType.parse("image/jpg"), file));
        // upload_temp is given the file path. An id is stored only when the parsed Upload code is
        // "200" and JSONParserUtil.isSuccess also accepts the body. Index 0 fills fileId, index 1
        // fills fileId2, and any other index stores nothing.
        StringModel.getInstance().upload_temp(iamgePath).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    try {
                        Upload upload = new Gson().fromJson(response.body(), Upload.class);
                        if (upload != null) {
                            if (upload.getCode().equals("200")) {
                                if (JSONParserUtil.isSuccess(response.body(), PublishPurchaseMessageActivity.this, true)) {
                                    // The clear button only becomes visible after a successful
                                    // upload, not when the picture is first shown.
                                    img_clear.setVisibility(View.VISIBLE);
                                    Log.i("testcode",upload.toString());
                                        if (index == 0) {
                                            fileId = upload.getData().getContent().getId();
                                        } else if (1 == index) {
                                            fileId2 = upload.getData().getContent().getId();
                                        }
                                    }
                            }

                        }
                    } catch (Exception ex) {
                        // A parse error is printed and swallowed. The dismiss call below still
                        // runs.
                        ex.printStackTrace();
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

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three kinds of result arrive here: picker results identified by
        // ImagePicker.RESULT_CODE_ITEMS, the specification screen's result (400), and code 10001,
        // which reads a variety from SpUtil.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 1000) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                path1 = images.get(0).path;
                // fileId is reset before the new upload starts. Until that upload returns an id,
                // the submit check keeps refusing, so an id from an earlier picture can never be
                // sent with the new one.
                fileId = null;
                Glide.with(this).load(path1).into(img_add);
                sendImagRevId(path1, 0);
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        } else if (data != null && requestCode == 400) {
            // The specification screen returns its display name in "str" and its id in "strId".
            String str = data.getStringExtra("str");
            tv_specifications.setText(str);
            specName = str;
            specId = data.getStringExtra("strId");
        } else if (data != null && requestCode == 10001) {
            // For code 10001 the variety is read from SpUtil, not from the intent. It is copied
            // field by field into a grid Content bean and passed to the adapter's select method.
            RegisterBuyer.MainFishesBean mainFishesBean = (RegisterBuyer.MainFishesBean) SpUtil.getObject("MainFishesBean");
            if (mainFishesBean != null) {
                MainFishes.Data.Content content = new MainFishes.Data.Content();
                content.setUserId(mainFishesBean.getUserId());
                content.setFishKindId(mainFishesBean.getFishKindId());
                content.setFishKindName(mainFishesBean.getFishKindName());
                content.setFishTypeId(mainFishesBean.getFishTypeId());
                content.setFishTypeName(mainFishesBean.getFishTypeName());
                content.setDetailTypeId(mainFishesBean.getDetailTypeId());
                content.setDetailTypeName(mainFishesBean.getDetailTypeName());
                if (adapter != null) {
                    adapter.select(content);
                }
            }
        }
    }

    private void initView() {
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        img_clear = (ImageView) findViewById(R.id.img_clear);
        img_clear.setOnClickListener(this);
        ll_specifications = (LinearLayout) findViewById(R.id.ll_specifications);
        ll_specifications.setOnClickListener(this);
        img_add = (ImageView) findViewById(R.id.img_add);
        img_add.setOnClickListener(this);
        btn_goto = (Button) findViewById(R.id.btn_goto);
        btn_goto.setOnClickListener(this);
        et_number = (EditText) findViewById(R.id.et_number);
        gridMainFish = (ScrollGridView) findViewById(R.id.gridFish);
        tv_specifications = (TextView) findViewById(R.id.tv_specifications);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvEndTime = findViewById(R.id.tvEndTime);
        etUnit = findViewById(R.id.etUnit);

        // Both date labels open their pickers through onClick.
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This intent is used only by the specification branch.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.btn_goto:
                // The checks run in this order, and the first one that fails shows its toast and
                // returns, so each tap shows at most one message.
                if (mainFishData == null) {
                    ToastUtil.showShortToast("请选择求购品种");
                    return;
                }
                if (TextUtils.isEmpty(specName)) {
                    ToastUtil.showShortToast("请选择规格要求");
                    return;
                }
                if (TextUtils.isEmpty(MyUtils.getETextData(et_number))) {
                    ToastUtil.showShortToast("请输入求购数量");
                    return;
                }
                if (TextUtils.isEmpty(MyUtils.getETextData(et_number))) {
                    ToastUtil.showShortToast("请输入求购数量");
                    return;
                }
                if (TextUtils.isEmpty(MyUtils.getETextData(etUnit))) {
                    ToastUtil.showShortToast("请输入数量单位");
                    return;
                }
                if (TextUtils.isEmpty(startTime)) {
                    ToastUtil.showShortToast("请选择开始时间");
                    return;
                }
                if (TextUtils.isEmpty(endTime)) {
                    ToastUtil.showShortToast("请选择结束时间");
                    return;
                }
                // A picture that is picked but has no "200" upload id yet still blocks submission.
                if (TextUtils.isEmpty(path1) || TextUtils.isEmpty(fileId)) {
                    ToastUtil.showShortToast("请选择图片");
                    return;
                }
                sendCommit();
                break;
            case R.id.tvStartTime:
                // getDateArray yields year, month and day with the month counted from 1, which is
                // why 1 is subtracted below for the 0-based DatePickerDialog. The default date is
                // the current startTime, or today's date when none is set.
                int startOption[] = DateUtil.getDateArray(TextUtils.isEmpty(startTime) ? DateUtil.getCurrentDate() : startTime);
                // Because the dialog is reused, startOption only sets its date the first time.
                // Later taps reopen it at whatever date it last held.
                if (startPicker == null) {
                    startPicker = new DatePickerDialog(PublishPurchaseMessageActivity.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                    // DatePicker months start at 0, so 1 is added: a month value
                                    // of 2 with day 5 produces a string ending in "-3-5".
                                    startTime = String.format(Locale.CHINA, "%d-%d-%d", year, month + 1, dayOfMonth);
                                    tvStartTime.setText(startTime);
                                    // If an end date already exists and falls before the new start
                                    // date, it is cleared, so the user must pick the end date
                                    // again.
                                    if (!TextUtils.isEmpty(endTime) && DateUtil.date2Minimal(endTime) < DateUtil.date2Minimal(startTime)) {
                                        endTime = null;
                                        tvEndTime.setText("");
                                    }
                                }
                            },
                            startOption[0],
                            startOption[1] - 1,
                            startOption[2]
                    );
                }
                startPicker.show();
                break;
            case R.id.tvEndTime:
                // The end picker's default date and minimum date are both derived from startTime,
                // so a start date is required first.
                if (TextUtils.isEmpty(startTime)) {
                    ToastUtil.showShortToast("请先选择开始时间");
                    return;
                }
                int endOption[] = DateUtil.getDateArray(TextUtils.isEmpty(endTime) ? startTime : endTime);
                if (endPicker == null) {
                    endPicker = new DatePickerDialog(PublishPurchaseMessageActivity.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                    endTime = String.format(Locale.CHINA, "%d-%d-%d", year, month + 1, dayOfMonth);
                                    tvEndTime.setText(endTime);
                                }
                            },
                            endOption[0],
                            endOption[1] - 1,
                            endOption[2]
                    );
                }
                // setMinDate is applied on every show, outside the creation check, so the minimum
                // follows any later change of the start date.
                endPicker.getDatePicker().setMinDate(DateUtil.date2Minimal(startTime));
                endPicker.show();
                break;
            case R.id.img_add:
                openCamera(1);
                break;
            case R.id.ll_specifications:
                // mainFish is passed as it is, including null when no variety has been selected.
                intent.putExtra("id", mainFish);
                intent.putExtra("title", "规格要求");
                startActivityForResult(intent.setClass(this, FishItemTypeActivity.class), 400);
                break;
            case R.id.img_clear: {
                // fileId keeps its value here, but the empty path1 is enough to block submission
                // again until a new picture is picked.
                img_clear.setVisibility(View.GONE);
                path1 = "";
                Glide.with(this).load(R.mipmap.add_pic).into(img_add);
            }
            break;
            default:
                break;
        }
    }


    /**
     * 发布信息
     */
    private void sendCommit() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // The request carries a single picture entry built from fileId.
        List<WantBuy.Pic> pics = new ArrayList<>();
        WantBuy.Pic p1 = new WantBuy.Pic(fileId);
        pics.add(p1);
        // Blank strings fill the constructor positions this screen does not collect. The quantity
        // comes from et_number and the unit from etUnit. The dates are widened to a full day, from
        // 00:00:00 on the start date to 23:59:59 on the end date.
        WantBuy buy = new WantBuy(mainFishData.getFishKindId(),
                mainFishData.getFishKindName(),
                mainFishData.getFishTypeId(),
                mainFishData.getFishTypeName(),
                mainFishData.getDetailTypeId(),
                mainFishData.getDetailTypeName(),
                "", "", "", "",
                "", "", MyUtils.getETextData(et_number), startTime + " 00:00:00", endTime + " 23:59:59", specName, pics, "",StringUtil.getText(etUnit));
        StringModel.getInstance().wantBuy(buy).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    if (JSONParserUtil.isSuccess(response.body(), PublishPurchaseMessageActivity.this, true)) {
                        try {
                            Code code = new Gson().fromJson(response.body(), Code.class);
                            // The refresh flag is saved as soon as isSuccess accepts the body,
                            // before the code itself is checked.
                            SpUtil.put(PublishPurchaseMessageActivity.this,"is_refersh_want_buy",true);
                            if (code != null) {
                                // Only code "200" shows the success toast and closes the screen.
                                // For any other code the screen stays open with the entered data
                                // intact.
                                if (code.getCode().equals("200")) {
                                    ToastUtil.showLongToast("发布成功");
                                    finish();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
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
