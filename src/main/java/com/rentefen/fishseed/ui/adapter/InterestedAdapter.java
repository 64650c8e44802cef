/*
 * Lists sellers with their logo, company name, product count, a follow button and a strip of their
 * products. refresh replaces the sellers and then starts one product request per seller; each
 * reply is stored in productData under that seller's position and triggers a redraw, so products
 * appear as requests return. Tapping follow sends a collection request; on success the seller row
 * is removed and productData keys above it shift down one, so products stay with their sellers.
 * Tapping a product or the seller row opens the matching detail screen.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.api.model.Collection;
import com.rentefen.fishseed.ui.activity.GoodsDetailActivity;
import com.rentefen.fishseed.ui.activity.SellerInfoActivity;
import com.rentefen.fishseed.ui.bean.Common;
import com.rentefen.fishseed.ui.bean.InterestedSellerInfo;
import com.rentefen.fishseed.ui.bean.ProductsInfo;
import com.rentefen.fishseed.ui.bean.ResponseModel;
import com.rentefen.fishseed.ui.view.CircleImageView;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InterestedAdapter extends ComAdapter<InterestedSellerInfo.ContentBean> {
    /**
     * Product lists keyed by seller position in data; rebuilt empty on each refresh and filled
     * asynchronously, so a position may have no entry yet.
     */
    private SparseArrayCompat<List<ProductsInfo.ContentBean>> productData;

    public InterestedAdapter(Context context) {
        super(context);

    }

    @Override
    public void refresh(List<InterestedSellerInfo.ContentBean> data) {
        // Product loading must follow the base refresh because it reads the new data size and
        // seller ids.
        super.refresh(data);
        addProductInfo();
    }

    private void addProductInfo() {
        int size = data.size();
        // A new array replaces the old one, so entries from the previous seller list are not kept
        // at the same positions.
        productData = new SparseArrayCompat<>(size);

        for (int i = 0; i < size; i++) {
            loadSellerGoodsList(getItem(i).getId(), i);
        }
    }

    /**
     * Fetches one seller's products and files them under that seller's position.
     */
    private void loadSellerGoodsList(String id, final int position) {
        // Captures the array current at request time, so a reply arriving after a later refresh
        // writes into the replaced array and not under a position that now belongs to another
        // seller.
        final SparseArrayCompat<List<ProductsInfo.ContentBean>> targetData = productData;
        Call<String> call = StringModel.getInstance().productListBySellerId(id);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (!TextUtils.isEmpty(body)) {
                    Type type = new TypeToken<ResponseModel<ProductsInfo>>() {
                    }.getType();
                    Gson gson = new Gson();
                    ResponseModel<ProductsInfo> productsInfoResponseModel = gson.fromJson(body, type);
                    // Only a parsed response with code "200" is stored; empty bodies and other
                    // codes leave the position without an entry, which getView treats like an
                    // empty list.
                    if (productsInfoResponseModel != null && "200".equals(productsInfoResponseModel.getCode())) {
                        targetData.put(position, productsInfoResponseModel.getData().getContent());
                        notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows carry the holder, which its constructor sets as the tag.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_list_follow_interested, parent, false);
            holder = new ViewHolder(convertView);
        }
        final InterestedSellerInfo.ContentBean cnt = getItem(position);
        // The product count from the seller record is shown first; the loaded product list below
        // replaces it when present.
        if (cnt.getCompany() != null) {
            holder.tvTop.setText(cnt.getCompany().getCompanyName());
            holder.tvBottom.setText(cnt.getProductCount() + "件商品");
        } else {
            holder.tvTop.setText("");
        }
        // Button style and text are reset on every bind because rows are recycled, and each seller
        // here is shown as not yet followed.
        holder.tvRight.setBackgroundResource(R.drawable.shape_follow_btn_unfollow);
        holder.tvRight.setText("+关注");
        holder.tvRight.setTextColor(0xFF29A5FF);

        Glide.with(context).load(StringUtil.getUserImg(cnt.getId(), cnt.getHead())).error(R.drawable.ic_empty_logo).into(holder.imgLogo);
        //数据填充
        holder.llGoods.removeAllViews();
        // Product views from an earlier bind were removed just above so a recycled row shows no
        // other seller's goods; while productData is null the row keeps only the seller-record
        // count.
        if (productData != null) {
            List<ProductsInfo.ContentBean> productList = productData.get(position);
            if (productList != null && !productList.isEmpty()) {
                holder.tvBottom.setVisibility(View.VISIBLE);

                int size = productList.size();
                // The shown count is the number of loaded products, e.g. 4 entries give 4件商品,
                // formatted with the China locale.
                holder.tvBottom.setText(String.format(Locale.CHINA, "%d件商品", size));
                // One child view is inflated per product without attaching, filled, given a click
                // that opens that product's detail screen by resource id, then added.
                for (int i = 0; i < size; i++) {
                    final ProductsInfo.ContentBean temp = productList.get(i);
                    View inflate = inflater.inflate(R.layout.item_list_interested_product, holder.llGoods, false);

                    ImageView img = (ImageView) inflate.findViewById(R.id.img);

                    String imgPath = StringUtil.getProductImg(temp.getMainProductId(), temp.getResourceBkgImg());
                    Glide.with(context).load(imgPath).error(R.drawable.ic_empty_product).into(img);

                    TextView tvTitle = (TextView) inflate.findViewById(R.id.tvTitle);
                    tvTitle.setText(temp.getResourceName());

                    TextView tvPrice = (TextView) inflate.findViewById(R.id.tvPrice);
                    // Price and unit are joined as price元/unit, e.g. 12 and kg give 12元/kg.
                    tvPrice.setText(String.format("%s元/%s", temp.getPrice(), temp.getUnit()));

                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GoodsDetailActivity.startActivity(context, temp.getResourceId());
                        }
                    });
                    holder.llGoods.addView(inflate);
                }
            } else {
                // An empty or missing list hides the count line but still sets its text to zero.
                holder.tvBottom.setVisibility(View.INVISIBLE);
                holder.tvBottom.setText("0件商品");
            }
        }

        holder.tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click passes the position captured at bind time, which collection uses to
                // remove the row.
                collection(cnt.getId(), position);
            }
        });
        //点击跳转到卖家详情
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SellerInfoActivity.startActivity(context, cnt.getId());
            }
        });
        return convertView;
    }

    /**
     * Sends a collection request for the seller with the stored token and the fixed value "2",
     * showing the shared progress dialog until a reply or failure arrives.
     */
    private void collection(String id, final int position) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // An empty token is sent as it is when none is stored.
        String token = SpUtil.get(context, "token", "");
        Call<String> stringCall = StringModel.getInstance().userCollection(token, new Collection(id, "2"));
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                // A body that is empty or rejected by JSONParserUtil shows the HTTP status code as
                // a toast instead.
                if (!TextUtils.isEmpty(body) && JSONParserUtil.isSuccess(body, (Activity) context)) {
                    try {
                        Gson gson = new Gson();
                        Common common = gson.fromJson(body, Common.class);
                        if (common != null) {
                            // On code "200" the row is dropped from data and the product keys
                            // shift down before the redraw, so seller and product positions stay
                            // aligned.
                            if (common.getCode().equals("200")) {
                                data.remove(position);
                                removeProductPosition(position);
                                notifyDataSetChanged();
                                ToastUtil.showShortToast("关注成功!");
                            } else {
                                ToastUtil.showShortToast(common.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        // Parsing errors are shown as a toast instead of propagating, and the
                        // dialog is still dismissed afterwards.
                        ToastUtil.showLongToast(e.getMessage());
                    }
                } else {
                    ToastUtil.showLongToast(String.valueOf(response.code()));
                }
                // Dismissed on every path through the response, including errors.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showLongToast(t.getMessage());
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Rewrites productData after one position is removed: lower keys stay, the removed key is
     * dropped and higher keys move down by one. For example keys 0,1,2,3 with 1 removed become
     * 0,1,2 holding the lists that were at 0, 2 and 3.
     */
    private void removeProductPosition(int removed) {
        if (productData == null) {
            return;
        }
        // A copy is built first because changing keys in place while iterating would reorder the
        // array mid-loop.
        SparseArrayCompat<List<ProductsInfo.ContentBean>> shifted = new SparseArrayCompat<>(productData.size());
        for (int i = 0; i < productData.size(); i++) {
            int key = productData.keyAt(i);
            if (key != removed) {
                shifted.put(key < removed ? key : key - 1, productData.valueAt(i));
            }
        }
        // The same array object is refilled rather than replaced, so product requests still
        // running from the current refresh keep writing into it.
        productData.clear();
        for (int i = 0; i < shifted.size(); i++) {
            productData.put(shifted.keyAt(i), shifted.valueAt(i));
        }
    }

    /**
     * Row child views; the constructor stores the holder as the view's tag, which getView relies
     * on when reusing rows.
     */
    static class ViewHolder {
        CircleImageView imgLogo;    //logo
        TextView tvTop;     //标题 昵称
        TextView tvBottom; //副标题 描述
        TextView tvRight; //关注按钮
        RelativeLayout rlItem;    //点击跳转到卖家详情
        LinearLayout llGoods;   //该卖家的商品

        public ViewHolder(View view) {
            imgLogo = (CircleImageView) view.findViewById(R.id.imgLogo);
            tvTop = (TextView) view.findViewById(R.id.tvTop);
            tvBottom = (TextView) view.findViewById(R.id.tvBottom);
            tvRight = (TextView) view.findViewById(R.id.tvRight);
            rlItem = (RelativeLayout) view.findViewById(R.id.rlItem);
            llGoods = (LinearLayout) view.findViewById(R.id.llGoods);
            view.setTag(this);
        }
    }
}
