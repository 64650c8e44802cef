/*
 * Fills each row of the home page recommendation list with one product: the name tagged as
 * pre-sale or in stock, the price with its unit, and an image loaded by Glide. initView wraps each
 * inflated row in MyHolder. bindData stores the position in the holder, and the holder's click
 * handler later uses it to read the item from mData and open the goods detail screen. Null entries
 * are skipped.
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
 *  首页推荐 adapter
 */
public class ExcellentSeedRecommondHomeAdapter extends BaseRecycAdapter<ExcellentSeedlingsRecommond.Data.Content> {
    private LayoutInflater mLayoutInflater;
    /**
     * Held through setmCallBack; the binding and click code below does not read it.
     */
    private ObjectCallBack mCallBack;

    public void setmCallBack(ObjectCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface ObjectCallBack{
        void callBack(String callBackStr);
    }

    public ExcellentSeedRecommondHomeAdapter(Activity context, List<ExcellentSeedlingsRecommond.Data.Content> data) {
        super(context, data);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected BaseRecycleViewHolder initView(ViewGroup parent, int viewType) {
        // With no parent passed, the layout_ attributes on the row's root element are not resolved
        // against the list.
        View view = mLayoutInflater.inflate(R.layout.item_home_recommend, null);
        return new MyHolder(view);
    }

    @Override
    protected void bindData(int position, BaseRecycleViewHolder holder) {
        // A null entry is skipped, so nothing is set on its row.
        if (mData.get(position) != null) {
            ExcellentSeedlingsRecommond.Data.Content content =  mData.get(position);
            MyHolder myHolder = (MyHolder) holder;
            // Rewritten on every bind because holders are reused; onClick looks the item up by
            // this value.
            myHolder.setPosition(position);

            //商品分类：0 为预售，其余为现货
            String type = content.getProductType();
            // Type "0" gives "(预售)", any other non-null type such as "1" gives "(现货)", and a null
            // type adds no tag.
            String productTag = "";
            if (type != null) {
                if (type.equals("0")){
                    productTag = "(预售)";
                }else {
                    productTag = "(现货)";
                }
            }

            //名字
            myHolder.mTvGoodsName.setText(StringUtil.getStr(content.getResourceName())+productTag);

            //商品价格
            myHolder.mTvGoodsPrise.setText(content.getPrice()+"元/"+ StringUtil.getStr(content.getUnit()));

            //显示图片
            String mUrl = RequestUrl.imgUrl() + "product/product/" + content.getMainProductId() + "/L/" + content.getResourceBkgImg();
            // Logs the full image URL at error level on every bind.
            Log.e(getClass().getSimpleName(),"url=="+mUrl);
            // The same drawable serves as the placeholder during loading and as the image when
            // loading fails.
            Glide.with(mContext).load(mUrl).placeholder(R.drawable.ic_empty_product).error(R.drawable.ic_empty_product).into(myHolder.mIvGoodsIcon);

            // The holder is the listener, so the click resolves its item through the stored
            // position.
            myHolder.mLlGoods.setOnClickListener(myHolder);

        }
    }

    class MyHolder extends BaseRecycleViewHolder implements View.OnClickListener{
        private ImageView mIvGoodsIcon;
        private TextView mTvGoodsName;
        private TextView mTvGoodsPrise;
        private LinearLayout mLlGoods;
        //当前位置
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public MyHolder(View view) {
            super(view);
            mIvGoodsIcon = (ImageView) view.findViewById(R.id.imgGoods);
            mTvGoodsName = (TextView) view.findViewById(R.id.tvGoodsName);
            mTvGoodsPrise = (TextView) view.findViewById(R.id.tvGoodsPrise);
            mLlGoods = (LinearLayout) view.findViewById(R.id.ll_goods);
        }

        @Override
        public void onClick(View v) {

            // The item is read at click time by the last bound position, so mData must not change
            // without a rebind.
            ExcellentSeedlingsRecommond.Data.Content content = mData.get(position);

            // Only the goods container triggers navigation, using the item's resource id.
            switch (v.getId()){
                case R.id.ll_goods:
                    GoodsDetailActivity.startActivity(mContext,content.getResourceId());
                    break;
            }
        }
    }
}
