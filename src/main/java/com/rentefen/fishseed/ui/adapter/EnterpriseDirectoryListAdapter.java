/*
 * Binds company directory entries to list-style RecyclerView rows, each with a round logo, a name,
 * an address, a score, certification badges and the main fish species. initView inflates a row
 * into MyHolder. bindData fills the row from the entry at its position and stores that position on
 * the holder. The holder's onClick uses the stored position either to open the seller page, when
 * the row body is tapped, or to pass the company id to the ObjectCallBack, when the follow button
 * is tapped. Unlike EnterpriseDirectoryAdapter, it uses its own row layout and has no type switch
 * for the frame background.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentefen.fishseed.api.RequestUrl;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseRecycAdapter;
import com.rentefen.fishseed.base.BaseRecycleViewHolder;
import com.rentefen.fishseed.ui.activity.SellerInfoActivity;
import com.rentefen.fishseed.ui.bean.Company;
import com.rentefen.fishseed.ui.view.GlideCircleTransform;
import com.rentefen.fishseed.util.StringUtil;

import java.util.List;

public class EnterpriseDirectoryListAdapter extends BaseRecycAdapter<Company.Data.Content> {
    private LayoutInflater mLayoutInflater;

    public EnterpriseDirectoryListAdapter(Activity context, List<Company.Data.Content> data) {
        super(context, data);
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Has to be set through setmCallBack before any follow button is tapped, since onClick calls
     * it directly.
     */
    private ObjectCallBack mCallBack;

    public interface ObjectCallBack {
        void callBack(String id);
    }

    public void setmCallBack(ObjectCallBack pagecallback) {
        mCallBack = pagecallback;
    }

    @Override
    protected BaseRecycleViewHolder initView(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.item_seller_directory_recyc_list, parent, false);
        // Makes the row wrap its content height, whatever height the layout file declares.
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        return new MyHolder(view);
    }

    @Override
    protected void bindData(final int position, BaseRecycleViewHolder holderView) {
        // A null entry is skipped, so the holder keeps the position and texts of its earlier bind.
        if (mData.get(position) == null) {

            return;
        }

        Company.Data.Content data = mData.get(position);
        MyHolder myHolder = (MyHolder) holderView;
        // Stored so that the holder's onClick resolves the same entry from mData later.
        myHolder.setPosition(position);

        List<Company.Data.Content.MainFishesBean> mainFishes = data.getMainFishes();
        String list_fish = "";
        // Names are joined with the ideographic comma and no trailing separator, e.g. A, B and C
        // give "A、B、C"; a null species list leaves the previous text in place.
        if (mainFishes != null) {
            for (int i = 0; i < mainFishes.size(); i++) {
                if (i != mainFishes.size() - 1) {
                    list_fish += StringUtil.getStr(mainFishes.get(i).getDetailTypeName()) + "、";
                } else {
                    list_fish += StringUtil.getStr(mainFishes.get(i).getDetailTypeName());

                }
            }
            myHolder.mTvMainFish.setText("主营渔种:  " + list_fish);

        }

        String sourceSeedStr = StringUtil.getStr(data.getSourceSeed());
        String companyCertificationStr = StringUtil.getStr(data.getCompanyCertification());


        // Only the exact string "1" shows the seed badge; GONE removes it from the layout in every
        // other case.
        if (!sourceSeedStr.equals("1")) {
            myHolder.mTvAuthenticationSeed.setVisibility(View.GONE);
        } else {
            myHolder.mTvAuthenticationSeed.setVisibility(View.VISIBLE);
        }


        // The enterprise badge follows the same rule: it is visible only for "1".
        if (!companyCertificationStr.equals("1")) {
            myHolder.mTvAuthenticationEnterprise.setVisibility(View.GONE);
        } else {
            myHolder.mTvAuthenticationEnterprise.setVisibility(View.VISIBLE);
        }

        // Title and address are updated only when a company object is present.
        if (data.getCompany() != null) {

            Company.Data.Content.CompanyBean company = data.getCompany();
            myHolder.mTvTitle.setText(StringUtil.getStr(company.getCompanyName()));
            myHolder.mTvAddr.setText(StringUtil.getStr(company.getAddr()));

        }
        // An empty score falls back to "0分"; otherwise the 分 suffix is appended, e.g. 3 gives
        // "3分".
        myHolder.mTvScore.setText(StringUtil.getStr(data.getScore()).isEmpty() ? "0分" : StringUtil.getStr(data.getScore()) + "分");

        // Builds the path as base URL + user/user/ + id + /L/ + head, e.g. id 7 and head b.jpg end
        // in user/user/7/L/b.jpg.
        String imgUrl = RequestUrl.imgUrl() + "user/user/" + data.getId() + "/L/" + data.getHead();
        Log.e(getClass().getSimpleName(), "url==" + imgUrl);
        // Uses the empty-logo drawable as the placeholder and as the error image, and makes the
        // loaded logo round.
        Glide.with(mContext).load(imgUrl).placeholder(R.drawable.ic_empty_logo)
                .error(R.drawable.ic_empty_logo)
                .transform(new GlideCircleTransform(mContext)).into(myHolder.mIvIcon);
        // Both click targets share the holder as their listener, and onClick tells them apart by
        // view id.
        myHolder.mLlseller.setOnClickListener(myHolder);
        myHolder.mTvFollow.setOnClickListener(myHolder);

    }

    class MyHolder extends BaseRecycleViewHolder implements View.OnClickListener {

        private ImageView mIvIcon;
        private TextView mTvScore;
        private TextView mTvTitle;
        private TextView mTvAddr;
        private TextView mTvAuthenticationEnterprise;
        private TextView mTvAuthenticationSeed;
        private TextView mTvMainFish;
        private TextView mTvFollow;
        private LinearLayout mLlseller;
        private FrameLayout mFl;

        /**
         * Index into mData saved by bindData and read on every click.
         */
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public MyHolder(View itemView) {
            super(itemView);
            mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            mTvScore = (TextView) itemView.findViewById(R.id.tv_score);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvAddr = (TextView) itemView.findViewById(R.id.tv_addr);
            mTvAuthenticationEnterprise = (TextView) itemView.findViewById(R.id.tv_authentication_enterprise);
            mTvAuthenticationSeed = (TextView) itemView.findViewById(R.id.tv_authentication_seed);
            mTvMainFish = (TextView) itemView.findViewById(R.id.tv_main_fish);
            mTvFollow = (TextView) itemView.findViewById(R.id.tv_follow);
            mLlseller = (LinearLayout) itemView.findViewById(R.id.ll_seller);
            mFl = (FrameLayout) itemView.findViewById(R.id.fl);
        }

        @Override
        public void onClick(View v) {
            // Uses the position from the last bind to fetch the entry that belongs to the tapped
            // row.
            Company.Data.Content data = mData.get(position);
            switch (v.getId()) {
                case R.id.ll_seller:
                    SellerInfoActivity.startActivity(mContext, data.getId());

                    break;
                case R.id.tv_follow:
                    // Only the company id leaves the adapter; the outer page decides what
                    // following means.
                    mCallBack.callBack(data.getId());
                    break;
            }
        }
    }
}
