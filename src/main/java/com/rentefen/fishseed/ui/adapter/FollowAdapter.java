/*
 * Shows the list of followed sellers as recycled ListView rows with an avatar, company name and
 * address, and a fixed "已关注" button. Tapping the button calls the delete-collection service with
 * the id at the same index in idList. On a "200" reply, that index is removed from both data and
 * idList and the list is refreshed. Tapping the row opens the seller's info screen. setIdList must
 * be called first, with a list index-aligned to the adapter data.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rentefen.fishseed.MyApplication;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.ui.activity.SellerInfoActivity;
import com.rentefen.fishseed.ui.bean.Common;
import com.rentefen.fishseed.ui.bean.FollowPerson;
import com.rentefen.fishseed.ui.view.CircleImageView;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowAdapter extends ComAdapter<FollowPerson.ContentBean> {

   /**
    * Parallel to data: entry i is the follow record id used to cancel row i, and both lists must
    * shrink together.
    */
   private List<String> idList;

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }

    public FollowAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A reused row carries its ViewHolder as a tag, set in the ViewHolder constructor, which
        // skips inflation and view lookups.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_list_follow,parent,
                    false);
            viewHolder = new ViewHolder(convertView);
        }

        final FollowPerson.ContentBean cnt = getItem(position);
        // The avatar URL is built from the person's id and head value; on a load error the empty
        // logo is shown.
        Glide.with(context).load(StringUtil.getUserImg(cnt.getId(), cnt.getHead())).error(R.drawable.ic_empty_logo).into(viewHolder.imgLogo);
       // A missing company clears both texts so that a reused row does not keep the previous
       // seller's name and address.
       if (cnt.getCompany() != null) {
           viewHolder.tvTop.setText(cnt.getCompany().getCompanyName());
           viewHolder.tvMiddle.setText(cnt.getCompany().getAddr());
       } else {
           viewHolder.tvTop.setText("");
           viewHolder.tvMiddle.setText("");
       }

        // INVISIBLE keeps the view's space in the layout, so row height stays the same even though
        // the count is not shown.
        viewHolder.tvBottom.setVisibility(View.INVISIBLE);
        viewHolder.tvBottom.setText("0件商品");
        viewHolder.tvRight.setBackgroundResource(R.drawable.shape_follow_btn_followed);
        viewHolder.tvRight.setText("已关注");
        // Opaque gray text, paired with the followed-button background.
        viewHolder.tvRight.setTextColor(0xff7f7f7f);
        viewHolder.tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each getView call makes a new listener that captures this position, so a tap
                // cancels the entry bound most recently to the row.
                deleteFollow(idList.get(position), position);
            }
        });
        viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SellerInfoActivity.startActivity(context, cnt.getId());
            }
        });

        return convertView;
    }

    static class ViewHolder
    {
        CircleImageView imgLogo;
        TextView tvTop;
        TextView tvBottom;
        TextView tvMiddle;
        TextView tvRight;
        RelativeLayout rlItem;

        public ViewHolder(View view){
            imgLogo = (CircleImageView) view.findViewById(R.id.imgLogo);
            tvTop = (TextView) view.findViewById(R.id.tvTop);
            tvBottom = (TextView) view.findViewById(R.id.tvBottom);
            tvMiddle = (TextView) view.findViewById(R.id.tvMiddle);
            tvRight = (TextView) view.findViewById(R.id.tvRight);
            rlItem = (RelativeLayout) view.findViewById(R.id.rlItem);
            // Stored on the row so that the convertView branch of getView can get it back.
            view.setTag(this);
        }
    }

    /**
     * Cancels one follow by its record id and, on success, removes row pos from both lists.
     */
    private void deleteFollow(String id, final int pos) {
        // The dialog is shown only if it is hidden, so repeated taps during a request do not show
        // it again; the message is still updated.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("取消中...");
        // The request runs asynchronously with the stored token; the result arrives in one of the
        // two callbacks below.
        StringModel.getInstance().deleteCollection(MyUtils.getToken(MyApplication.getContext()),id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // context is cast to Activity here, so the adapter must be built with an
                    // Activity context.
                    if (JSONParserUtil.isSuccess(response.body(), (Activity)context, true)) {
                        try {
                            Common common = new Gson().fromJson(response.body(), Common.class);
                            if (common != null) {
                                // The code is compared as the string "200"; a null code throws,
                                // and the catch below shows the exception message instead.
                                if (common.getCode().equals("200")) {
                                    // The same index is removed from both lists to keep data and
                                    // idList aligned, and then the list redraws.
                                    data.remove(pos);
                                    idList.remove(pos);
                                    notifyDataSetChanged();
                                } else {
                                    ToastUtil.showShortToast(common.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            ToastUtil.showLongToast(e.getMessage());
                        }
                    }
                } else {
                    ToastUtil.showLongToast("响应码：" + response.code());
                }
                // Reached on every response path, including HTTP errors and caught exceptions, so
                // the dialog always closes.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failure: the message is shown and the dialog is closed.
                ToastUtil.showLongToast(t.getMessage());
                progressDialog.dismiss();
            }
        });
    }
}
