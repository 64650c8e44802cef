/*
 * Shows an order confirmation screen for one product, built from the product and service JSON and
 * the seller details passed in the launching Intent, and submits the order to the server. initView
 * parses those extras, then fills in the product, seller and service rows before asking the server
 * for the default delivery address. The displayed total is kept in three decimal strings:
 * productPrice changes with the quantity, servePrice builds up as service prices are added, and
 * totalPrice is their sum. The address field `content` decides whether an order can be sent, and
 * it is set by the default-address request, by the address chooser's result, or cleared when the
 * chooser reports no address.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.bean.AddOrder;
import com.rentefen.fishseed.ui.bean.AdressDefault;
import com.rentefen.fishseed.ui.bean.ProductDetail;
import com.rentefen.fishseed.ui.bean.ResponseModel;
import com.rentefen.fishseed.ui.view.AddSubView;
import com.rentefen.fishseed.ui.view.GlideCircleTransform;
import com.rentefen.fishseed.ui.view.window.AddOrderTransportWindow;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @ClassName: AddOrderActivity
 * @Description: 添加订单
 */
public class AddOrderActivity extends BaseRxActivity implements View.OnClickListener {
    /**
     * Parsed from the "productJson" extra in initView and read by nearly every other method, so it
     * must not be null after that point.
     */
    private ProductDetail.ContentBean productDetail;
    /**
     * Parsed from the "serve_json" extra; it may be null or empty, which showServeList handles by
     * hiding the service section.
     */
    private List<ProductDetail.ContentBean.ProductServesBean> productServeList;
    private TextView tv_title;  //TITLE
    private ImageView iv_back;   //返回

    private TextView tvGoodsName;  //商品名称

    private TextView tvGoodsSpecifications;  //商品规格

    private TextView tvGoodsPrise;  //商品价格
    private TextView tvPriceUnit;//单位

    private TextView tvSellerName;  //卖家名称

    private TextView tvSellerCompany;  //卖家公司名称

    private ImageView imgSellerLogo;  //卖家LOGO

    private TextView tvServeTag;  //服务

    private LinearLayout llServe;   //服务商品容器

    private TextView tvTotalPrice;  //总价

    private Button btnSubmit; //提交


    private EditText editNote; //备注
    private Gson gson;
    private AddSubView addSubView;//加减器
    private RelativeLayout rlTransport;
    private TextView tvTransport;//运输方式
    private AddOrderTransportWindow addOrderTransportWindow;
    private ImageView imgGoods;
    /**
     * Last transport picked in the popup; it only updates the label and is not put into the
     * submitted order.
     */
    private ProductDetail.ContentBean.TransportsBean transportsBean;
    private RelativeLayout rlChoseAddr;
    private TextView tvBuyName;//购买人姓名
    private TextView tvBuyAddr;//购买人地址
    private TextView tvBuyTell;//购买人电话
    private TextView tvBuyLimit;//起售数量
    private LinearLayout llAddAddr;
    /**
     * Delivery address currently in use; a non-null value is the only condition btnSubmit checks
     * before addOrder runs.
     */
    private AdressDefault.ContentBean content;
    /**
     * All three price fields hold BigDecimal strings scaled to two places, so each can be parsed
     * again by new BigDecimal in later calculations.
     */
    private String totalPrice = "0.00"; //总价
    /**
     * Running sum of service prices; addPrice adds to it on every call, so it grows with each call
     * and is never reset.
     */
    private String servePrice = "0.00"; //服务的总价
    private String productPrice = "0.00"; //产品的总价
    /**
     * Holds one entry per listed service; showServeList always assigns it, so addOrder never sends
     * null here.
     */
    private List<AddOrder.OrderProductServe> orderProductServes; //服务
    private String productId;//商品ID

    /**
     * Request code shared by both address entry points and checked in onActivityResult.
     */
    public static final int CHOSE_ADDR = 1;

    /**
     * @param context         上下文
     * @param productJson     商品数据
     * @param serveJson       服务数据
     * @param sellerName      卖家姓名
     * @param sellerImg       卖家头像
     * @param sellerCompany   卖家公司
     * @param sellerMessageId 卖家ID
     */
    public static void startActivity(Context context, String productJson, String serveJson, String sellerName, String sellerImg, String sellerCompany, String sellerMessageId) {
        // The extra keys written here must match the strings read back in initView and
        // showOrderInfo; a key spelled differently would arrive as null.
        Intent intent = new Intent(context, AddOrderActivity.class);
        intent.putExtra("productJson", productJson);
        intent.putExtra("serve_json", serveJson);
        intent.putExtra("sellerName", sellerName);
        intent.putExtra("sellerImg", sellerImg);
        intent.putExtra("sellerCompany", sellerCompany);
        intent.putExtra("sellerId", sellerMessageId);
        context.startActivity(intent);
    }

    @Override
    public int layout() {
        return R.layout.activity_add_order;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        tvGoodsName = (TextView) findViewById(R.id.tvGoodsName);
        tvGoodsSpecifications = (TextView) findViewById(R.id.tvGoodsSpecifications);
        tvGoodsPrise = (TextView) findViewById(R.id.tvGoodsPrise);

        tvSellerName = (TextView) findViewById(R.id.tvSellerName);
        tvSellerCompany = (TextView) findViewById(R.id.tvSellerCompany);
        imgSellerLogo = (ImageView) findViewById(R.id.imgSellerLogo);

        tvServeTag = (TextView) findViewById(R.id.tvServeTag);
        llServe = (LinearLayout) findViewById(R.id.llServe);

        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        editNote = (EditText) findViewById(R.id.editNote);

        addSubView = (AddSubView) findViewById(R.id.addSubView);

        rlTransport = (RelativeLayout) findViewById(R.id.rlTransport);
        tvTransport = (TextView) findViewById(R.id.tvTransport);
        tvPriceUnit = (TextView) findViewById(R.id.tvPriceUnit);
        imgGoods = (ImageView) findViewById(R.id.imgGoods);
        rlChoseAddr = (RelativeLayout) findViewById(R.id.rlChoseAddr);
        tvBuyName = (TextView) findViewById(R.id.tvBuyName);
        tvBuyAddr = (TextView) findViewById(R.id.tvBuyAddr);
        tvBuyTell = (TextView) findViewById(R.id.tvBuyTell);
        tvBuyLimit = (TextView) findViewById(R.id.tvBuyLimit);
        llAddAddr = (LinearLayout) findViewById(R.id.llAddAddr);

        tv_title.setText("确认订单");
        iv_back.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        rlTransport.setOnClickListener(this);
        rlChoseAddr.setOnClickListener(this);
        llAddAddr.setOnClickListener(this);
        // The product must be parsed before anything else, because productId, showOrderInfo and
        // the transport popup all read productDetail; a null productJson gives a null
        // productDetail and the getId call then fails.
        gson = new Gson();
        String productJson = getIntent().getStringExtra("productJson");
        String serveJson = getIntent().getStringExtra("serve_json");
        this.productDetail = gson.fromJson(productJson, ProductDetail.ContentBean.class);
        productId = productDetail.getId();
        // A TypeToken is needed because the list's element type would be lost to erasure if
        // List.class were passed to Gson.
        Type type = new TypeToken<List<ProductDetail.ContentBean.ProductServesBean>>() {
        }.getType();
        this.productServeList = gson.fromJson(serveJson, type);
        // Order matters: showOrderInfo installs the quantity listener and showServeList adds
        // service prices into servePrice, while the address loads asynchronously and does not
        // touch prices.
        showOrderInfo();
        showServeList();
        loadDefaultAddress();
    }

    /**
     * @Description 加载默认收货地址
     * @Title loadDefaultAddress
     */
    private void loadDefaultAddress() {
        StringModel.getInstance().addressDefault().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit returns a null body for non-success HTTP codes, and the isEmpty check
                // covers that as well as an empty reply.
                String result = response.body();
                if (!TextUtils.isEmpty(result)) {
                    if (JSONParserUtil.isSuccess(result, AddOrderActivity.this, true)) {
                        Type type = new TypeToken<ResponseModel<AdressDefault>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ResponseModel<AdressDefault> responseModel = gson.fromJson(result, type);
                        if (null != responseModel) {
                            // The payload code is compared as a string; any other code leaves the
                            // address panels as they were.
                            if ("200".equals(responseModel.getCode())) {
                                AdressDefault data = responseModel.getData();
                                // getContent may return null, in which case showDefaultAddress
                                // shows the add-address prompt.
                                showDefaultAddress(data.getContent());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * @param content 默认地址
     * @Title showDefaultAddress
     */
    private void showDefaultAddress(AdressDefault.ContentBean content) {
        //判断地址是否填充完整
        if (null != content && !TextUtils.isEmpty(content.getConsignee()) && !TextUtils.isEmpty(content.getProvinceName()) && !TextUtils.isEmpty(content.getCityName()) && !TextUtils.isEmpty(content.getCountyName()) && !TextUtils.isEmpty(content.getDetailAddress()) && !TextUtils.isEmpty(content.getPhone())) {
            // this.content is assigned here only when every field is non-empty. Otherwise the
            // add-address prompt shows and content is cleared. INVISIBLE keeps each
            // panel's space in the layout.
            llAddAddr.setVisibility(View.INVISIBLE);
            // Reached only when all six address parts are non-empty, so the chooser row always
            // shows a complete address.
            rlChoseAddr.setVisibility(View.VISIBLE);
            this.content = content;
            tvBuyName.setText(content.getConsignee());
            // The four address parts are joined with no separator, for example province, city,
            // county and detail run together as one string.
            tvBuyAddr.setText(String.format("%s%s%s%s", StringUtil.getStringEmpty(content.getProvinceName()), StringUtil.getStringEmpty(content.getCityName()), StringUtil.getStringEmpty(content.getCountyName()), StringUtil.getStringEmpty(content.getDetailAddress())));
            tvBuyTell.setText(content.getPhone());
        } else {
            // Clearing here also undoes an address assigned just before in onActivityResult when
            // the chosen one turns out incomplete.
            this.content = null;
            llAddAddr.setVisibility(View.VISIBLE);
            rlChoseAddr.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * @Description 展示商品数据
     * @Title showOrderInfo
     */
    private void showOrderInfo() {
        this.tvGoodsName.setText(productDetail.getProductName());
        ProductDetail.ContentBean.SpecificationBean specification = productDetail.getSpecification();
        if (null != specification) {
            // Type and info are concatenated with no space between them; a null part prints as the
            // text "null" in String.format.
            this.tvGoodsSpecifications.setText(String.format("规格:%s%s", specification.getSpecificationType(), specification.getSpecificationInfo()));
        } else {
            this.tvGoodsSpecifications.setText("规格:");
        }
        this.tvGoodsPrise.setText(productDetail.getPrice());
        // The unit is appended after a fixed currency prefix, and a null unit prints as "null".
        tvPriceUnit.setText("元/" + productDetail.getPriceUnit());
        //加载商品图片
        //判断图片是否为空
        if (null != productDetail.getMainProduct() && null != productDetail.getMainProduct().getResourcePics() && productDetail.getMainProduct().getResourcePics().size() > 0) {
            ProductDetail.ContentBean.MainProduct.ResourcePicsBean resourcePicsBean = productDetail.getMainProduct().getResourcePics().get(0);
            Glide.with(this).load(StringUtil.getProductImg(resourcePicsBean.getResourceId(), resourcePicsBean.getPicName())).error(R.drawable.ic_empty_product).placeholder(R.drawable.ic_empty_product).into(imgGoods);
        }
        //获取卖家信息
        String sellerName = getIntent().getStringExtra("sellerName");
        String sellerImg = getIntent().getStringExtra("sellerImg");
        String sellerCompany = getIntent().getStringExtra("sellerCompany");
        // Made final so the click listener below can capture it.
        final String sellerId = getIntent().getStringExtra("sellerId");
        //设置卖家信息
        if (!TextUtils.isEmpty(sellerName)) {
            this.tvSellerName.setText(sellerName);
        }
        // Loaded even when sellerImg is empty, in which case Glide falls back to the error
        // drawable.
        Glide.with(this).load(sellerImg).placeholder(R.drawable.ic_empty_logo).error(R.drawable.ic_empty_logo).transform(new GlideCircleTransform(this)).into(imgSellerLogo);
        this.tvSellerCompany.setText(sellerCompany);
        this.tvSellerCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到卖家公司信息
                SellerInfoActivity.startActivity(AddOrderActivity.this, sellerId);
            }
        });
        //商品起售数量
        String productOrderQuantity = productDetail.getOrderQuantity();
        if (TextUtils.isEmpty(productOrderQuantity)) {
            // With no minimum quantity from the product, one unit is used as the minimum.
            productOrderQuantity = "1";
        }
        this.tvBuyLimit.setText(String.format("（%s起售）", productOrderQuantity));
        // The listener is set before setLimit so that any count change the limit causes already
        // reaches calcPrice.
        addSubView.setAddSubViewAction(new AddSubView.AddSubViewAction() {
            @Override
            public void onNumberChange(int newCount) {
                //商品产生变化后，根据商品价格重算价格
                calcPrice(String.valueOf(newCount), productDetail.getPrice());
            }
        });
        // parseInt requires a whole-number string; a value such as "1.5" would throw
        // NumberFormatException.
        addSubView.setLimit(Integer.parseInt(productOrderQuantity));
    }

    /**
     * @param count      数量
     * @param unitPrice  单价
     * @Description 计算总价格
     * @Title calcPrice
     */
    private void calcPrice(String count, String unitPrice) {
        // Both inputs must be plain decimal strings, because BigDecimal parsing throws on anything
        // else, including null or an empty price.
        BigDecimal bigDecimal = new BigDecimal(count).setScale(2, BigDecimal.ROUND_HALF_UP);

        BigDecimal unitPriceDecimal = new BigDecimal(unitPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
        //计算当前商品总价
        this.productPrice = unitPriceDecimal.multiply(bigDecimal).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        //刷新价格
        addPrice("0", this.productPrice);
    }

    /**
     * @Description 显示服务列表
     * @Title showServeList
     */
    private void showServeList() {
        // Every listed service is added to the price and to the order; nothing in this method lets
        // the buyer deselect one.
        if (null != productServeList && productServeList.size() > 0) {
            orderProductServes = new ArrayList<>(productServeList.size());
            for (int i = 0, size = productServeList.size(); i < size; i++) {
                ProductDetail.ContentBean.ProductServesBean productServesBean = productServeList.get(i);
                // Passing llServe as parent with attach false lets the row's layout params resolve
                // before addView attaches it.
                View serveView = getLayoutInflater().inflate(R.layout.item_add_order_serve, llServe, false);
                ((TextView) serveView.findViewById(R.id.tvServeName)).setText(productServesBean.getServeName());
                ((TextView) serveView.findViewById(R.id.tvServePrice)).setText(String.format("¥%s", productServesBean.getPrice()));
                llServe.addView(serveView);
                // productPrice is whatever calcPrice last stored, or "0.00" if it has not run, so
                // the total shown here may cover only services until the quantity changes.
                addPrice(productServesBean.getPrice(), this.productPrice);
                AddOrder.OrderProductServe productServe = new AddOrder.OrderProductServe();
                productServe.setServiceId(productServesBean.getId());
                orderProductServes.add(productServe);
            }
        } else {
            // An empty list instead of null keeps the order's service field present when there are
            // no services.
            orderProductServes = new ArrayList<>(0);
            tvServeTag.setVisibility(View.GONE);
            llServe.setVisibility(View.GONE);
        }
    }

    /**
     * @param servePrice  服务的价格
     * @param goodsPrice  商品的总价格
     * @Description 增加服务价格
     * @Title addPrice
     */
    public void addPrice(String servePrice, String goodsPrice) {
        // goodsPrice replaces the product part of the total, while servePrice is added to the
        // stored running sum.
        BigDecimal goodsPriceDecimal = new BigDecimal(goodsPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal servePriceDecimal = new BigDecimal(this.servePrice).setScale(2, BigDecimal.ROUND_HALF_UP);
        // Example: servePrice "5.00" plus a service at "8.5" gives 13.50; a later call with
        // goodsPrice "37.50" and service "0" gives a total of 51.00.
        BigDecimal servePriceBig = servePriceDecimal.add(new BigDecimal(servePrice).setScale(2, BigDecimal.ROUND_HALF_UP)).setScale(2, BigDecimal.ROUND_HALF_UP);
        this.servePrice = servePriceBig.toString();
        BigDecimal totalPrice = goodsPriceDecimal.add(servePriceBig).setScale(2, BigDecimal.ROUND_HALF_UP);
        this.totalPrice = totalPrice.toString();
        //刷新价格
        tvTotalPrice.setText(String.format("¥%s", totalPrice));
    }

    @Override
    public void onClick(View v) {
        // Both address entries build the same request, passing the current address id when there
        // is one so the chooser knows what is currently selected.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rlChoseAddr:
                intent = new Intent(this, ChoseAddressActivity.class);
                if (null != this.content) {
                    intent.putExtra("addr_id", this.content.getId());
                }
                startActivityForResult(intent, CHOSE_ADDR);
                break;
            case R.id.llAddAddr:
                intent = new Intent(this, ChoseAddressActivity.class);
                if (null != this.content) {
                    intent.putExtra("addr_id", this.content.getId());
                }
                startActivityForResult(intent, CHOSE_ADDR);
                break;
            case R.id.rlTransport:
                if (null == productDetail) {
                    return;
                }
                // The popup and its selection listener are created once, on first tap, and reused
                // afterwards.
                if (null == this.addOrderTransportWindow) {
                    this.addOrderTransportWindow = new AddOrderTransportWindow(this);
                    this.addOrderTransportWindow.setAddOrderTransportWindowAction(new AddOrderTransportWindow.AddOrderTransportWindowAction() {
                        @Override
                        public void onSelect(ProductDetail.ContentBean.TransportsBean transportsBean) {
                            AddOrderActivity.this.transportsBean = transportsBean;
                            if (null != transportsBean) {
                                tvTransport.setText(transportsBean.getTransportName());
                            }
                        }
                    });
                }
                //显示或隐藏运输方式窗口
                if (addOrderTransportWindow.isShowing()) {
                    addOrderTransportWindow.dismiss();
                } else {
                    addOrderTransportWindow.showAtLocation(rlTransport);
                    addOrderTransportWindow.showData(productDetail.getTransports());
                }
                break;
            case R.id.btnSubmit:  //添加订单
                //判断收货地址是否为空
                if (null == this.content) {
                    ToastUtil.showShortToast("请选择收货地址");
                    return;
                }
                addOrder();
                break;
            default:
                break;
        }
    }

    /**
     * @Description 添加订单
     * @Title addOrder
     */
    private void addOrder() {
        // The button stays disabled while the request is in flight, which blocks duplicate orders
        // from repeated taps; both callbacks enable it again.
        btnSubmit.setEnabled(false);
        AddOrder addOrder = new AddOrder();
        addOrder.setProductId(productId);
        // The quantity is read from the counter at submit time rather than from the stored prices,
        // so it always matches the displayed count.
        addOrder.setCount(addSubView.getCount());
        addOrder.setNote(editNote.getText().toString().trim());
        addOrder.setOrderProductServe(orderProductServes);
        addOrder.setAddressId(content.getId());
        StringModel.getInstance().addOrder(gson.toJson(addOrder)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                btnSubmit.setEnabled(true);
                String result = response.body();
                if (!TextUtils.isEmpty(result)) {
                    // Parsed as a raw ResponseModel because only the code is needed; a non-200
                    // code shows nothing and keeps the screen open.
                    ResponseModel responseModel = new Gson().fromJson(result, ResponseModel.class);
                    if (null != responseModel) {
                        if ("200".equals(responseModel.getCode())) {
                            showSuccessProgress();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only re-enables the button, so the user can submit again.
                btnSubmit.setEnabled(true);
            }
        });
    }

    /**
     * @Description 添加成功后显示提示对话框
     * @Title showSuccessProgress
     */
    private void showSuccessProgress() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Both buttons close this screen, so after a successful order the user cannot return to it
        // with back.
        builder.setTitle("确认订单").setMessage("待卖家确认订单后可至我的订单中付款").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Calling finish before starting the orders screen still works because finish only
                // schedules the activity's removal.
                finish();
                MyOrderActivity.startActivity(AddOrderActivity.this);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // A first back press closes an open transport popup; only a second press leaves the
        // screen.
        if (null != addOrderTransportWindow && addOrderTransportWindow.isShowing()) {
            addOrderTransportWindow.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without extras or JSON leaves the current address as it was.
        if (requestCode == CHOSE_ADDR && resultCode == RESULT_OK) {
            if (null != data) {
                String json = data.getStringExtra("json");
                if (!TextUtils.isEmpty(json)) {
                    this.content = new Gson().fromJson(json, AdressDefault.ContentBean.class);
                    // Going through showDefaultAddress validates the chosen address again and
                    // switches the panels, and may reset content to null.
                    showDefaultAddress(this.content);
                }
            }
        } else if (requestCode == CHOSE_ADDR && resultCode == ChoseAddressActivity.RESULT_EMPTY) {
            //清空已选地址
            this.content = null;
            tvBuyName.setText("");
            tvBuyAddr.setText("");
            tvBuyTell.setText("");
        }
    }
}
