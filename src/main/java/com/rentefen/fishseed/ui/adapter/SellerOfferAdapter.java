/*
 * Binds a list of seller offers to rows that show the seller's avatar, score, name, company,
 * address, offer and recommended goods, and sets up three actions on each row. Rows are recycled
 * through a ViewHolder kept as the view tag, so every bind rewrites each field and attaches fresh
 * listeners for the current offer. Tapping the recommendation opens the goods detail screen for
 * its id. The phone icon opens the dialer, and the message icon starts a chat with the seller's QQ
 * number. If the phone or QQ value is missing, a short toast appears instead.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.activity.GoodsDetailActivity;
import com.rentefen.fishseed.ui.bean.SellerOfferInfo;
import com.rentefen.fishseed.ui.view.CircleImageView;
import com.rentefen.fishseed.util.ChatUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;

public class SellerOfferAdapter extends ComAdapter<SellerOfferInfo.ContentBean> {

    public SellerOfferAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView was inflated by this adapter earlier, so its tag already holds
        // the ViewHolder set in the ViewHolder constructor; only new rows are inflated.
        ViewHolder vh;
        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_list_want_buy_detail_seller, parent, false);
            vh = new ViewHolder(convertView);
        }

        // Final so the click listeners below can capture this position's offer; because the
        // listeners are replaced on every bind, a recycled row always acts on the offer it
        // currently shows.
        final SellerOfferInfo.ContentBean cnt = getItem(position);
        //用户头像
        String headImg = StringUtil.getUserImg(cnt.getUser().getId(),cnt.getUser().getHead());
        // Glide loads the avatar URL built from the user's id and head value, and shows
        // ic_empty_logo if loading fails.
        Glide.with(context).load(headImg).error(R.drawable.ic_empty_logo).into(vh.mImgLogo);
        //信誉度
        vh.mTvScore.setText(cnt.getScore());
        //公司
        if (cnt.getUser().getCompany() != null) {
            vh.mTvName.setText(cnt.getUser().getRealName());
            vh.mTvCompany.setText(cnt.getUser().getCompany().getCompanyName());
            vh.mTvAddr.setText(cnt.getUser().getCompany().getAddr());
        } else {
            // A seller without a company gets all three fields cleared so a recycled row does not
            // keep the previous seller's name, company and address.
            vh.mTvName.setText("");
            vh.mTvCompany.setText("");
            vh.mTvAddr.setText("");
        }
        //报价
        vh.mTvPrice.setText(cnt.getOffer());
        //推荐
        vh.tvRecommend.setText(String.format("卖家推荐：%s",cnt.getRecommendCommodityName()));
        // The label's %s is filled with the recommended commodity name, and a tap opens
        // GoodsDetailActivity for the matching commodity id.
        vh.tvRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailActivity.startActivity(context,cnt.getRecommendCommodityId());
            }
        });
        vh.imgTell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tel = cnt.getUser().getPhone();
                // TextUtils.isEmpty treats null and "" alike, so either case shows the toast and
                // never opens the dialer.
                if(TextUtils.isEmpty(tel)){
                    ToastUtil.showShortToast("卖家暂无手机信息");
                    return;
                }
                call(tel);
            }
        });
        vh.imgMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qq = cnt.getUser().getQqCode();
                // The QQ number follows the same rule: null or empty stops here with a toast,
                // before ChatUtil is reached.
                if(TextUtils.isEmpty(qq)){
                    ToastUtil.showShortToast("卖家暂无QQ信息");
                    return;
                }
                ChatUtil.startChat(context,qq);
            }
        });

        return convertView;
    }

    /**
     * Opens the dialer with the number filled in through a tel: URI; ACTION_DIAL leaves the user
     * to confirm and does not place the call itself.
     */
    private void call(String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + tel));
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from the adapter's context even when that
        // context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class ViewHolder {

        private CircleImageView mImgLogo;
        private LinearLayout mLlName;
        private TextView mTvName;
        private TextView mTvScore;
        private TextView mTvCompany;
        private TextView mTvAddr;
        private LinearLayout mLlPrice;
        private TextView mTvPrice;
        private TextView mTvPriceUnit;
        private RelativeLayout rlContent;
        ImageView imgTell;
        ImageView imgMessage;
        TextView tvRecommend;

        public ViewHolder(View view) {
            this.mImgLogo = (CircleImageView) view.findViewById(R.id.imgLogo);
            this.mLlName = (LinearLayout) view.findViewById(R.id.llName);
            this.mTvName = (TextView) view.findViewById(R.id.tvName);
            this.mTvScore = (TextView) view.findViewById(R.id.tvScore);
            this.mTvCompany = (TextView) view.findViewById(R.id.tvCompany);
            this.mTvAddr = (TextView) view.findViewById(R.id.tvAddr);
            this.mLlPrice = (LinearLayout) view.findViewById(R.id.llPrice);
            this.mTvPrice = (TextView) view.findViewById(R.id.tvPrice);
            this.mTvPriceUnit = (TextView) view.findViewById(R.id.tvPriceUnit);
            this.rlContent = (RelativeLayout) view.findViewById(R.id.rlContent);
            this.imgTell = (ImageView) view.findViewById(R.id.imgTell);
            this.imgMessage = (ImageView) view.findViewById(R.id.imgMessage);
            this.tvRecommend = (TextView) view.findViewById(R.id.tvRecommend);
            // Storing the holder as the tag is what lets getView recover it from a recycled
            // convertView.
            view.setTag(this);
        }
    }

}
