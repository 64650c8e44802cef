/*
 * Binds day-by-day quote rows. Each row shows a fish species, yesterday's and today's price, their
 * difference and a trend background. bindData compares the two prices and, from that, picks the
 * sign, the selected state of the difference and unit views, and one of three trend images. It
 * computes the difference with sub, which subtracts through BigDecimal. Each holder records its
 * row position and is set as the click listener of its trend area.
 */
package com.rentefen.fishseed.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseRecycAdapter;
import com.rentefen.fishseed.base.BaseRecycleViewHolder;
import com.rentefen.fishseed.ui.bean.DaysQuotesList;
import com.rentefen.fishseed.util.StringUtil;

import java.math.BigDecimal;
import java.util.List;

public class DaysQuotesAdapter extends BaseRecycAdapter<DaysQuotesList.Data.Content> {

    private LayoutInflater mLayoutInflater;
    private ObjectCallBack mCallBack;

    public void setmCallBack(ObjectCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * The holder also acts as its row's click listener, and the position stored by setPosition
     * tells which item it is bound to at that moment.
     */
    class MyHolder extends BaseRecycleViewHolder implements View.OnClickListener {

        private TextView mTvMainFishDay;
        private TextView mTvPriceYesterday;
        private TextView mTvPriceToday;
        private TextView mTvPrice;
        private TextView mTvUnitYesterday;
        private TextView mTvUnitToday;
        private TextView mTvUnit;
        private LinearLayout mLlDayTrend;
        private LinearLayout mLlTrendBg;

        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public MyHolder(View view) {
            super(view);
            mLlDayTrend = (LinearLayout) view.findViewById(R.id.ll_day_trend);
            mLlTrendBg = (LinearLayout) view.findViewById(R.id.ll_trend_bg);
            mTvMainFishDay = (TextView) view.findViewById(R.id.tv_main_fish_day);
            mTvPriceYesterday = (TextView) view.findViewById(R.id.tv_price_yesterday);
            mTvPriceToday = (TextView) view.findViewById(R.id.tv_price_today);
            mTvPrice = (TextView) view.findViewById(R.id.tv_price);
            mTvUnitYesterday = (TextView) view.findViewById(R.id.tv_unit_yesterday);
            mTvUnitToday = (TextView) view.findViewById(R.id.tv_unit_today);
            mTvUnit = (TextView) view.findViewById(R.id.tv_unit);
        }

        @Override
        public void onClick(View v) {
            // Only the trend area is registered with this listener, so it is the only id that can
            // arrive here.
            switch (v.getId()) {
                case R.id.ll_day_trend:
                    break;
            }
        }
    }

    public DaysQuotesAdapter(Activity mContext, List<DaysQuotesList.Data.Content> list) {
        super(mContext, list);
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected BaseRecycleViewHolder initView(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_day_trend, parent, false);
        // Because the parent is passed to inflate, layout params exist here; the height is then
        // forced to wrap content whatever the layout file sets.
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new MyHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void bindData(int position, BaseRecycleViewHolder holder) {
        // Null entries get nothing bound in this method.
        if (mData.get(position) != null) {

            final DaysQuotesList.Data.Content content = (DaysQuotesList.Data.Content) mData.get(position);

            ((MyHolder) holder).setPosition(position);

            // The fish name is shown after a fixed label.
            String mainFishDay = content.getFishName();

            ((MyHolder) holder).mTvMainFishDay.setText("主营渔种:  " + mainFishDay);

            // Prices are shown the way Java prints a double, so 12.5 appears as "12.5" and 12 as
            // "12.0".
            double yesterdayPrice = content.getYesterdayPrice();
            double todayPrice = content.getTodayPrice();

            ((MyHolder) holder).mTvPriceYesterday.setText(yesterdayPrice + "");
            ((MyHolder) holder).mTvPriceToday.setText(todayPrice + "");

            // A rising price gives a plus sign, the unselected state and the up image; yesterday
            // 10.2 and today 10.5 give "+0.3". A falling price gives a minus sign with yesterday
            // minus today, the selected state and the down image. Equal prices give "+0.0" with
            // the flat image.
            if (yesterdayPrice < todayPrice) {
                ((MyHolder) holder).mTvPrice.setSelected(false);
                ((MyHolder) holder).mTvUnit.setSelected(false);
                ((MyHolder) holder).mTvPrice.setText("+" + sub(todayPrice, yesterdayPrice));
                ((MyHolder) holder).mLlTrendBg.setBackgroundResource(R.mipmap.ic_trend_up);

            } else if (yesterdayPrice > todayPrice) {
                 ((MyHolder) holder).mTvPrice.setSelected(true);
              ((MyHolder) holder).mTvUnit.setSelected(true);
                ((MyHolder) holder).mTvPrice.setText("-" + sub(yesterdayPrice, todayPrice));
                ((MyHolder) holder).mLlTrendBg.setBackgroundResource(R.mipmap.ic_trend_down);
            } else {
                ((MyHolder) holder).mTvPrice.setSelected(false);
                ((MyHolder) holder).mTvUnit.setSelected(false);
                ((MyHolder) holder).mTvPrice.setText("+" + sub(todayPrice, yesterdayPrice));
                ((MyHolder) holder).mLlTrendBg.setBackgroundResource(R.mipmap.ic_trend_flat);
            }

            ((MyHolder) holder).mTvUnit.setText("元/" + StringUtil.getStr(content.getUnit()));
            ((MyHolder) holder).mTvUnitYesterday.setText("元/" + StringUtil.getStr(content.getUnit()));
            ((MyHolder) holder).mTvUnitToday.setText("元/" + StringUtil.getStr(content.getUnit()));

            ((MyHolder) holder).mLlDayTrend.setOnClickListener((MyHolder) holder);
        }
    }

    /**
     * Each value is converted through its string form, so the printed decimal digits are
     * subtracted: sub(0.3, 0.1) gives 0.2, where plain double subtraction gives
     * 0.19999999999999998. The arguments must not be null, since toString is called on them;
     * bindData passes autoboxed primitives, so they never are.
     */
    public static Double sub(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.subtract(b2).doubleValue();
    }

    /**
     * An implementation receives a String id; setmCallBack stores it on the adapter.
     */
    public interface ObjectCallBack {
        void callBack(String id);
    }
}
