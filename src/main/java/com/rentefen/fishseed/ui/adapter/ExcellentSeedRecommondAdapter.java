/*
 * Fills each row of the seedling recommendation list with one product: name, price, source and
 * enterprise badges, a date range, seller, specification, count, score, address and an image
 * loaded by Glide. The base adapter calls initView to inflate a row and wrap it in MyHolder, then
 * bindData for each position. bindData stores the position in the holder, and the holder's click
 * handler uses it to read the same item back from mData and open the goods detail screen with that
 * item's resource id. A null entry is skipped, so nothing is set on its row.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentefen.fishseed.api.RequestUrl;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseRecycAdapter;
import com.rentefen.fishseed.base.BaseRecycleViewHolder;
import com.rentefen.fishseed.ui.activity.GoodsDetailActivity;
import com.rentefen.fishseed.ui.bean.ExcellentSeedlingsRecommond;
import com.rentefen.fishseed.util.StringUtil;

import java.util.List;

/**
 * 优良种苗推荐 adapter
 */
public class ExcellentSeedRecommondAdapter extends BaseRecycAdapter<ExcellentSeedlingsRecommond.Data.Content> {
    /**
     * Created once in the constructor from the activity and reused for every row that initView
     * inflates.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Held through setmCallBack; the binding and click code below does not read it.
     */
    private ObjectCallBack mCallBack;

    public void setmCallBack(ObjectCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Callback contract that takes a single string; an instance is supplied through setmCallBack.
     */
    public interface ObjectCallBack{
        void callBack(String callBackStr);
    }

    public ExcellentSeedRecommondAdapter(Activity context, List<ExcellentSeedlingsRecommond.Data.Content> data) {
        super(context, data);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected BaseRecycleViewHolder initView(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row's root layout_ attributes
        // resolve against the list without attaching the view; the list attaches it later.
        View view = mLayoutInflater.inflate(R.layout.item_excellent_seed_recommond_recyc, parent, false);
        return new MyHolder(view);
    }

    @Override
    protected void bindData(int position, BaseRecycleViewHolder holder) {
        // A null entry gets no binding at all, and none of its views are touched.
        if (mData.get(position) != null) {
            ExcellentSeedlingsRecommond.Data.Content content =  mData.get(position);
            MyHolder myHolder = (MyHolder) holder;
            // Holders are reused across positions, so the position is rewritten on every bind;
            // onClick depends on it being current.
            myHolder.setPosition(position);

            //商品分类：0 为预售
            String type = content.getProductType();
            if (type != null) {
                type.equals("0");
            }

            //名字
            myHolder.mTvGoodsName.setText(content.getResourceName());

            //现货 来源种苗
            if (!content.isSourceSeed()) {
                // Visibility is set in both branches so that a reused row never keeps the previous
                // item's badge.
                myHolder.mImgSource.setVisibility(View.GONE);
            } else {
                myHolder.mImgSource.setVisibility(View.VISIBLE);
            }
            //生产企业
            if (!content.isEnterprise()) {
                myHolder.mImgEnterprise.setVisibility(View.GONE);
            } else {
                myHolder.mImgEnterprise.setVisibility(View.VISIBLE);
            }

            //商品价格
            myHolder.mTvGoodsPrise.setText(""+content.getPrice());

            //截止时间
            if (!StringUtil.getStr(content.getStartTime()).isEmpty() && !StringUtil.getStr(content.getEndTime()).isEmpty()) {
                // Only the part before the first space is shown. A value like "yyyy-MM-dd
                // HH:mm:ss" shows as "yyyy-MM-dd". The dates are shown only when both times are
                // non-empty.
                String[] split = content.getStartTime().split(" ");
                String[] split1 = content.getEndTime().split(" ");
                String startTime = split[0];
                String endTime = split1[0];
                myHolder.mTvTime.setText("截止时间 "+startTime+" - "+endTime);
            } else {
                // Cleared so that a reused row does not show the dates of an earlier item.
                myHolder.mTvTime.setText("");
            }

            //商家信息
            myHolder.mTvSellerInfo.setText(StringUtil.getStr(content.getCompanyName()) + "  " + StringUtil.getStr(content.getSellerName()));

            //规格、数量和评分
            myHolder.mTvGoodsCount.setText(StringUtil.getStr(content.getSpecification()) + "  数量" + StringUtil.getStr(content.getInventory()) +
                    "尾  评分" + (StringUtil.getStr(content.getScore()).isEmpty() ? "0分" : StringUtil.getStr((content.getScore()) + "分")));

            // An empty score shows as "0分"; otherwise "分" is appended. For example, unit "kg" and
            // score "4" give "元/kg  评分: 4分". The same score text is also built into the count line
            // above.
            myHolder.mTvUnit.setText("元/" + StringUtil.getStr(content.getUnit()) + "  评分: " + (StringUtil.getStr(content.getScore()).isEmpty() ? "0分" : StringUtil.getStr((content.getScore()) + "分")));
            //公司地址
            myHolder.mTvAddr.setText(StringUtil.getStr(content.getCompanyAddr()));

            //显示图片
            String mUrl = RequestUrl.imgUrl() + "product/product/" + content.getMainProductId() + "/L/" + content.getResourceBkgImg();
            // Logs the full image URL at error level on every bind.
            Log.e(getClass().getSimpleName(),"url=="+mUrl);
            // The same drawable serves as the placeholder during loading and as the image when
            // loading fails.
            Glide.with(mContext).load(mUrl).placeholder(R.drawable.ic_empty_product).error(R.drawable.ic_empty_product).into(myHolder.mImgGoods);

            // The holder itself is the listener, so the click reads the item through the holder's
            // stored position, not through a captured item.
            myHolder.mLlGoods.setOnClickListener(myHolder);

        }
    }

    /**
     * Caches the row's views and acts as the click listener for the goods area.
     */
    class MyHolder extends BaseRecycleViewHolder implements View.OnClickListener{
        private ImageView mImgGoods;
        private TextView mTvGoodsName;
        private TextView mTvTime;
        private ImageView mImgSource;
        private ImageView mImgEnterprise;
        private TextView mTvSellerInfo;
        private TextView mTvGoodsCount;
        private TextView mTvGoodsPrise;
        private TextView mTvUnit;
        private LinearLayout mLlGoods;
        private TextView mTvAddr;
        //当前位置
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Each view is looked up once when the holder is created, not on every bind.
         */
        public MyHolder(View view) {
            super(view);
            mImgGoods = (ImageView) view.findViewById(R.id.imgGoods);
            mTvGoodsName = (TextView) view.findViewById(R.id.tvGoodsName);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mImgSource = (ImageView) view.findViewById(R.id.imgSource);
            mImgEnterprise = (ImageView) view.findViewById(R.id.imgEnterprise);
            mTvSellerInfo = (TextView) view.findViewById(R.id.tvSellerInfo);
            mTvGoodsCount = (TextView) view.findViewById(R.id.tvGoodsCount);
            mTvGoodsPrise = (TextView) view.findViewById(R.id.tvGoodsPrise);
            mTvUnit = (TextView) view.findViewById(R.id.tvUnit);
            mLlGoods = (LinearLayout) view.findViewById(R.id.ll_goods);
            mTvAddr = (TextView) view.findViewById(R.id.tv_addr);
        }

        @Override
        public void onClick(View v) {

            // The item is read from mData at click time using the position from the last bind, so
            // the list and the bindings must stay in step.
            ExcellentSeedlingsRecommond.Data.Content content = mData.get(position);

            // Only the goods container is handled; a click from any other view does nothing.
            switch (v.getId()){
                case R.id.ll_goods:
                    GoodsDetailActivity.startActivity(mContext,content.getResourceId());
                    break;
            }
        }
    }
}
