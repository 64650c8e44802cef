/*
 * Lists want-to-buy requests in a ListView with a swipeable row layout. Each row shows the first
 * picture, the fish kind, type and detail, the skills profile, the address, a date range, a
 * quantity and a quote count. It also has a button that opens the request's detail and a delete
 * action passed to OnWantBuyListener. In check mode each row shows a pick image whose state is
 * kept on the ContentBean itself, and getCheckedIds joins the picked ids. getView calls findViews,
 * which points the shared views field at the row, before loadData reads that field, so the two
 * calls must stay in this order.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.activity.WantBuyDetailActivity;
import com.rentefen.fishseed.ui.bean.WantBuyInfo;
import com.rentefen.fishseed.ui.view.SwipeListLayout;
import com.rentefen.fishseed.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WantBuyAdapter extends ComAdapter<WantBuyInfo.ContentBean> {
    /**
     * One holder shared by all rows. It refers to the row being bound and is only valid from
     * findViews to the end of loadData within the same getView.
     */
    private ViewHolderPower views;
    private boolean showCheck = false;
    public void setOnWantBuyListener(OnWantBuyListener onWantBuyListener) {
        this.onWantBuyListener = onWantBuyListener;
    }

    /**
     * Optional: delete taps do nothing while it is null.
     */
    private OnWantBuyListener onWantBuyListener;

    public WantBuyAdapter(Context context) {
        super(context);
    }
    public interface OnWantBuyListener{
        void onDelete(WantBuyInfo.ContentBean contentBean);
    }

    /**
     * A null list is ignored. Items are appended to the base list and keep their checked flags.
     */
    public void append(List<WantBuyInfo.ContentBean> list) {
        if (list == null) {
            return;
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.want_to_buy_item, null);
        }
        final WantBuyInfo.ContentBean contentBean = getItem(position);
        if (contentBean != null) {
            findViews(convertView);
            try {
                // An exception thrown while filling the row is printed, and the row stays partly
                // filled.
                loadData(contentBean,position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    public void setShowCheck(boolean showCheck) {
        // Rebinds all rows, so pick images appear or vanish at once. The checked flags on the
        // items are not reset.
        this.showCheck = showCheck;
        notifyDataSetChanged();
    }
    public boolean isShowCheck(){return showCheck;}

    /**
     * Joins the ids of checked items with commas, and the trailing comma is removed. For items
     * with ids 3, 5 and 8 where 5 and 8 are checked, the result is "5,8". With none checked it is
     * "".
     */
    public String getCheckedIds(){
        int count = getCount();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            WantBuyInfo.ContentBean contentBean = getItem(i);
            if(contentBean.isChecked()){
                sb.append(contentBean.getId());
                sb.append(",");
            }

        }
        if(sb.length()>0){
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    private void loadData(final WantBuyInfo.ContentBean contentBean,final int position) {
        List<WantBuyInfo.ContentBean.PicBean> pic = contentBean.getPic();
        if (pic != null && pic.size() > 0) {
            // Only the first picture is shown. Without pictures, the pending Glide request on the
            // reused view is cleared, so a late load for a previous row cannot replace the
            // placeholder.
            Glide.with(context).load(StringUtil.getUserImg(pic.get(0).getResourceId(), pic.get(0).getPicName())).placeholder(R.drawable.ic_empty_product_detail).error(R.drawable.ic_empty_product_detail).into(views.img);
        } else {
            Glide.clear(views.img);
            views.img.setImageResource(R.drawable.ic_empty_product_detail);
        }
        // Joins kind, type and detail names with dashes, for example "A-B-C".
        views.tv_fishMsg.setText(String.format("%s-%s-%s",contentBean.getFishKindName(),contentBean.getFishTypeName(),contentBean.getDetailTypeName()));
        views.tv_specifications.setText(contentBean.getSkillsProfile());
        views.tv_number.setText(contentBean.getAddress());
        // Shows the start and end dates joined by "~".
        views.tv_placeOfOrigin.setText(String.format("%s~%s",StringUtil.getDateFromTime(contentBean.getStartTime()),StringUtil.getDateFromTime(contentBean.getEndTime())));
        views.tv_isConduct.setText(StringUtil.getStr(contentBean.getNumber())+StringUtil.getStr(contentBean.getNumberUnit()));
        // When the count is empty the text is cleared, so a recycled row does not keep the old
        // count.
        if(!TextUtils.isEmpty(StringUtil.getStr(contentBean.getQuoteCount()))){
            views.tv_additionalMsg.setText("已有 "+contentBean.getQuoteCount()+" 家企业报价");
        } else {
            views.tv_additionalMsg.setText("");
        }
       views.btn_lowerFrame.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The cast requires the adapter's context to be an Activity.
               WantBuyDetailActivity.startActivity((Activity) context, contentBean.getId());
           }
       });

        views.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onWantBuyListener!=null){
                    onWantBuyListener.onDelete(contentBean);
                }
            }
        });

        if (showCheck) {
            views.imgCheck.setVisibility(View.VISIBLE);
        }else {
            views.imgCheck.setVisibility(View.GONE);
        }

        // The image follows the item's flag even while hidden, so it is correct as soon as check
        // mode is turned on.
        if (contentBean.isChecked()){
            views.imgCheck.setImageResource(R.drawable.ic_radiobox_checked);
        }else {
            views.imgCheck.setImageResource(R.drawable.ic_radiobox_uncheck);
        }

        views.imgCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag on the item at this row's bind position, then rebinds every row
                // to show it.
                WantBuyInfo.ContentBean item = getItem(position);
                item.setChecked(!item.isChecked());
                notifyDataSetChanged();
            }
        });
    }

    private void findViews(View convertView) {
        // A null tag marks a newly inflated view. Its holder is built once and stored in the tag,
        // and recycled views reuse it.
        if (convertView.getTag() == null) {
            views = new ViewHolderPower();
            views.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            views.img = (ImageView) convertView.findViewById(R.id.img);
            views.btn_lowerFrame = (Button) convertView.findViewById(R.id.btn_lowerFrame);
            views.rl_view = (RelativeLayout) convertView.findViewById(R.id.rl_view);
            views.tv_fishMsg = (TextView) convertView.findViewById(R.id.tv_fishMsg);
            views.tv_isConduct = (TextView) convertView.findViewById(R.id.tv_isConduct);
            views.tv_specifications = (TextView) convertView.findViewById(R.id.tv_specifications);
            views.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            views.tv_placeOfOrigin = (TextView) convertView.findViewById(R.id.tv_placeOfOrigin);
            views.tv_additionalMsg = (TextView) convertView.findViewById(R.id.tv_additionalMsg);
            views.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            views.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
            views.slContent = (SwipeListLayout)convertView.findViewById(R.id.slContent);
            convertView.setTag(views);
        } else {
            views = (ViewHolderPower) convertView.getTag();
        }
    }

    /**
     *  listview 优化使用
     */
    static class ViewHolderPower{
        LinearLayout ll_content;
        ImageView img;
        Button btn_lowerFrame;
        RelativeLayout rl_view;
        TextView tv_fishMsg;
        TextView tv_isConduct;
        TextView tv_specifications;
        TextView tv_number;
        TextView tv_placeOfOrigin;
        TextView tv_additionalMsg;
        TextView tv_delete;
        ImageView imgCheck;
        SwipeListLayout slContent;
    }

}
