/*
 * Runs the refund request screen for one order whose id arrives in the intent. initView wires the
 * views and fires loadOrderInfo, whose response fills the product summary and stores the order
 * number; submit is refused until that number is set. The refund type and reason come from two
 * popup windows built on first use. Optional pictures go through the image picker, are uploaded
 * one at a time, and their returned file ids are collected. Submitting serializes all of this as a
 * BackOrder JSON body; on success two preference flags are set and the screen closes.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rentefen.fishseed.MyApplication;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.bean.Upload;
import com.rentefen.fishseed.ui.adapter.BackOrderAddImageAdapter;
import com.rentefen.fishseed.ui.bean.BackOrder;
import com.rentefen.fishseed.ui.bean.BackOrderImage;
import com.rentefen.fishseed.ui.bean.OrderDetail;
import com.rentefen.fishseed.ui.bean.ResponseModel;
import com.rentefen.fishseed.ui.view.window.BackOrderReasonWindow;
import com.rentefen.fishseed.ui.view.window.BackOrderTypeWindow;
import com.rentefen.fishseed.util.GlideImageLoader;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 申请退款
 */

public class BackOrderActivity extends BaseRxActivity implements View.OnClickListener {

    private TextView tvOrderNo;

    private RelativeLayout rlType;
    private RelativeLayout rlReason;

    private TextView tvType, tvReason;
    /**
     * receive holds the id of the chosen refund type and description the name of the chosen
     * reason; submit requires both to be non-empty.
     */
    private String receive;
    private String description;
    private Button btnSubmit;
    private String orderId;
    private String orderNo;
    private EditText editNote;
    /**
     * Created on the first successful upload, so it stays null when no picture was added; ids are
     * appended in upload order.
     */
    private List<BackOrderImage> backOrderImages;
    private BackOrderReasonWindow backOrderReasonWindow;
    private BackOrderTypeWindow backOrderTypeWindow;
    private BackOrderAddImageAdapter backOrderAddImageAdapter;
    private TextView tvBackPrice;
    private TextView tvGoodsSpecifications;
    private TextView tvGoodsName;
    private ImageView imgGoods;

    /**
     * The id is read back in initView and passed unchanged to the order detail request.
     */
    public static void startActivity(@NonNull Context context, String id) {
        Intent intent = new Intent(context, BackOrderActivity.class);
        intent.putExtra("orderId", id);
        context.startActivity(intent);
    }

    @Override
    public int layout() {
        return R.layout.activity_back_order;
    }

    private ImageView iv_back;
    private TextView tv_title;
    private GridView gridPhoto;
    private String imgPath;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        gridPhoto = (GridView) findViewById(R.id.gridPhoto);
        tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
        tvGoodsName = (TextView) findViewById(R.id.tvGoodsName);
        tvGoodsSpecifications = (TextView) findViewById(R.id.tvGoodsSpecifications);
        tvBackPrice = (TextView) findViewById(R.id.tvBackPrice);
        rlType = (RelativeLayout) findViewById(R.id.rlType);
        rlReason = (RelativeLayout) findViewById(R.id.rlReason);
        tvType = (TextView) findViewById(R.id.tvType);
        tvReason = (TextView) findViewById(R.id.tvReason);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        editNote = (EditText) findViewById(R.id.editNote);
        imgGoods = (ImageView) findViewById(R.id.imgGoods);
        tv_title.setText("申请退款");
        iv_back.setOnClickListener(this);

        rlType.setOnClickListener(this);
        rlReason.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // ImagePicker is a shared singleton, so these settings must be applied before the grid can
        // open the picker.
        initPick();
        backOrderAddImageAdapter = new BackOrderAddImageAdapter(this);

        ArrayList<ImageItem> dataList = new ArrayList<>();
        gridPhoto.setAdapter(backOrderAddImageAdapter);

        // The grid starts from an empty list; pictures join it one by one, only after their upload
        // succeeds.
        backOrderAddImageAdapter.refresh(dataList);

        gridPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the last grid cell is the "add image" entry
                if (position + 1 == backOrderAddImageAdapter.getCount()) {
                    Intent intent = new Intent(BackOrderActivity.this, ImageGridActivity.class);
                    // Request code 100 is checked again in onActivityResult to accept the picker's
                    // result.
                    startActivityForResult(intent, 100);
                }
            }
        });

        orderId = getIntent().getStringExtra("orderId");

        // Until this returns orderNo is still null, and addBackOrder sends nothing.
        loadOrderInfo();
    }

    private void initPick() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        // Allows one picture per pick, cropped as a rectangle with an 800 by 800 focus area and
        // 1000 by 1000 output. onActivityResult reads only the first item, which matches this
        // limit.
        imagePicker.setSelectLimit(1);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    private void loadOrderInfo() {
        StringModel.getInstance().orderDetail(MyUtils.getToken(MyApplication.getContext()), orderId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A code of "200" with non-null data fills the views, and any other code shows the
                // server message. A parse error or an empty body shows a long toast with the
                // exception message or the HTTP code.
                if (!TextUtils.isEmpty(response.body())) {
                    try {
                        OrderDetail detail = new Gson().fromJson(response.body(), OrderDetail.class);
                        if (detail != null) {
                            if (detail.getCode().equals("200")) {
                                if (detail.getData() != null) {
                                    OrderDetail.Data.Content content = detail.getData().getContent();
                                    setOrderInfo(content);
                                }
                            } else {
                                ToastUtil.showShortToast(detail.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.showLongToast("订单详情解析异常：" + e.getMessage());
                    }
                } else {
                    ToastUtil.showLongToast("订单详情响应码：" + response.code());
                }
                // This method never shows the dialog itself, so it is dismissed only if it is
                // already visible; both callbacks end this way.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showLongToast("订单详情错误信息：" + t.getMessage());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void setOrderInfo(OrderDetail.Data.Content content) {
        // The only assignment of orderNo, which unlocks submission in addBackOrder.
        orderNo = content.getOrderNo();
        tvOrderNo.setText(String.format("订单编号：%s", content.getOrderNo()));
        Glide.with(this).load(StringUtil.getProductImg(content.getProduct().getMainProductId(),
                content.getProduct().getBanners())).placeholder(R.drawable.ic_empty_product).error(R.drawable.ic_empty_product).into(imgGoods);
        tvGoodsName.setText(content.getProductName());
        // Specification type and info are joined directly, with no separator between them.
        tvGoodsSpecifications.setText(String.format("规格：%s%s",
                content.getProduct().getSpecification().getSpecificationType(),
                content.getProduct().getSpecification().getSpecificationInfo()));
        // Shows the order's price count as returned by the server, not the total computed by
        // calcPrice.
        tvBackPrice.setText("￥" + content.getPriceCount());
    }


    /**
     * 计算退款真实支付金额
     */
    private void calcPrice(String orderPrice,
                           String orderCount,
                           List<OrderDetail.Data.Content.OrderProductServeBean> serviceLst) {
        // The total is unit price times quantity plus each service price, summed exactly in
        // BigDecimal; only the display drops the fraction, since longValue truncates. For example,
        // price "12.5", count "2" and one service "3.8" give 25 + 3.8 = 28.8, shown as "￥28". An
        // empty service list leaves just the product total, and a non-numeric string throws
        // NumberFormatException from the BigDecimal constructor.
        BigDecimal price = new BigDecimal(orderPrice).multiply(new BigDecimal(orderCount));
        int size = serviceLst.size();
        for (int i = 0; i < size; i++) {
            OrderDetail.Data.Content.OrderProductServeBean serve = serviceLst.get(i);
            price = price.add(new BigDecimal(serve.getServicePrice()));
        }
        tvBackPrice.setText(String.format(Locale.CHINA, "￥%d", price.longValue()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlType:
                // Each popup is built once on first tap and reused afterwards. Its callback writes
                // the chosen id or name into the field checked by submit and updates the label.
                if (backOrderTypeWindow == null) {
                    backOrderTypeWindow = new BackOrderTypeWindow(this);
                    backOrderTypeWindow.setBackOrderTypeWindowAction(new BackOrderTypeWindow.BackOrderTypeWindowAction() {
                        @Override
                        public void onSelect(BackOrderTypeWindow.TypeData type) {
                            receive = type.getId();
                            tvType.setText(type.getName());
                        }
                    });
                }
                backOrderTypeWindow.showAtLocation(rlType);
                backOrderTypeWindow.showData();
                break;
            case R.id.rlReason:
                if (backOrderReasonWindow == null) {
                    backOrderReasonWindow = new BackOrderReasonWindow(this);
                    backOrderReasonWindow.setBackOrderReasonWindowAction(new BackOrderReasonWindow.BackOrderReasonWindowAction() {
                        @Override
                        public void onSelect(BackOrderTypeWindow.TypeData type) {
                            // The reason window also reports a BackOrderTypeWindow.TypeData; only
                            // its name is kept, as the refund description.
                            description = type.getName();
                            tvReason.setText(type.getName());
                        }
                    });
                }
                backOrderReasonWindow.showAtLocation(rlReason);
                backOrderReasonWindow.showData();
                break;
            case R.id.btnSubmit:
                // Type is checked before reason, so when both are missing only the type prompt
                // shows.
                if (TextUtils.isEmpty(receive)) {
                    ToastUtil.showShortToast("请选择退款类型");
                    return;
                }
                if (TextUtils.isEmpty(description)) {
                    ToastUtil.showShortToast("请选择退款原因");
                    return;
                }
                addBackOrder();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void addBackOrder() {
        // Stops submission before loadOrderInfo has returned, or when it failed to set the order
        // number.
        if (TextUtils.isEmpty(orderNo)) {
            ToastUtil.showShortToast("订单信息加载中，请稍后再试");
            return;
        }
        String note = StringUtil.getText(editNote);
        BackOrder backOrder = new BackOrder();
        backOrder.setOrderNo(orderNo);
        backOrder.setIsReceive(receive);
        backOrder.setDescription(description);
        backOrder.setReturnExplain(note);
        // Null when no picture was uploaded; Gson omits null fields by default, so the body then
        // carries no banners entry.
        backOrder.setBanners(backOrderImages);
        progressDialog.show();
        String body = new Gson().toJson(backOrder);
        StringModel.getInstance().addOrderReturn(body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                // Success needs a non-empty body that passes the shared success check and a "200"
                // code; otherwise the dialog just closes with no message.
                if (!TextUtils.isEmpty(body) && JSONParserUtil.isSuccess(body)) {
                    ResponseModel res = new Gson().fromJson(body, ResponseModel.class);
                    if (res != null && "200".equals(res.getCode())) {
                        // Both preference flags are set only on success, before the screen
                        // finishes.
                        SpUtil.put(BackOrderActivity.this, "is_refersh_order_detail", true);
                        SpUtil.put(BackOrderActivity.this, "is_refersh_order_back_history", true);
                        ToastUtil.showShortToast("提交成功");
                        finish();
                    }
                }
                // Reached on every response, successful or not, so the dialog never stays open
                // after a reply.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure shows the error message and closes the dialog.
                ToastUtil.showLongToast("错误信息：" + t.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 发送图片信息到后台
     *
     * @param file 图片路径
     */
    private void sendImagRevId(final String file, final ImageItem imageItem) {

        // The dialog is shown before the upload and dismissed in both callbacks.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "multipart/form-data");
        File file1 = new File(file);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file1);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("image", file1.getName(), requestBody);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "file", RequestBody.create(MediaType.parse("image/jpg"), file1));
        StringModel.getInstance().upload_temp(file).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    try {
                        Upload upload = new Gson().fromJson(response.body(), Upload.class);
                        // The grid item and its file id are added together, and only on a "200"
                        // code. This keeps the pictures in the grid and the ids in backOrderImages
                        // in the same order. A parse error shows its message in a long toast.
                        if (upload != null && upload.getCode().equals("200")) {
                            backOrderAddImageAdapter.add(imageItem);
                            if (backOrderImages == null) {
                                backOrderImages = new ArrayList<>();
                            }
                            BackOrderImage image = new BackOrderImage();
                            image.setFileId(upload.getData().getContent().getId());
                            backOrderImages.add(image);
                        }
                    } catch (Exception e) {
                        ToastUtil.showLongToast("发送异常：" + e.getMessage());
                    }
                } else {
                    ToastUtil.showLongToast("响应码：" + response.code());
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                ToastUtil.showLongToast("错误信息：" + t.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //返回数据
        if (resultCode == 1004) {

            // Reached only for result code 1004. Request code 100 with non-null data is processed;
            // every other combination shows the "no data" toast.
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                Log.i("imgurls", images.toString());
                // Only the first picked item is used. Its path is kept in imgPath, and the item is
                // passed on so it can join the grid once its upload succeeds.
                imgPath = images.get(0).path;
                sendImagRevId(imgPath, images.get(0));
            } else {
                Toast.makeText(BackOrderActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(BackOrderActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
        }
    }
}
