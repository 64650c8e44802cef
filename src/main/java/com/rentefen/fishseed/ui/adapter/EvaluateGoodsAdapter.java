/*
 * Renders product reviews in a list, each row showing the reviewer's name, the review date, the
 * product name and a five-star rating. getView reuses the holder stored as the row's tag or
 * inflates a new row. It then paints each of the rating bar's five image children as a full, half
 * or empty star, based on the numeric evaluate type. The rating bar layout has to contain at least
 * five ImageView children in order, because they are addressed by index 0 to 4.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.bean.ProdEvaluates;
import com.rentefen.fishseed.ui.view.CircleImageView;
import com.rentefen.fishseed.util.StringUtil;

public class EvaluateGoodsAdapter extends ComAdapter<ProdEvaluates> {
    public EvaluateGoodsAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A reused row already carries its holder as the tag; a new row is inflated, and its
        // holder tags itself.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_list_goods_detail_evaluate, parent, false);
            holder = new ViewHolder(convertView);
        }
        ProdEvaluates evaluates = getItem(position);

        holder.tvName.setText(StringUtil.getStringEmpty(evaluates.getUserName()));
        holder.tvTimeInfo.setText(StringUtil.getDateFromTime(evaluates.getCreateTime()));
        holder.tvProductInfo.setText(evaluates.getProductName());

        // A blank rating paints all five stars empty; any other value has to parse as a float.
        if (!TextUtils.isEmpty(StringUtil.getStr(evaluates.getEvaluateType()))) {
            float rate = Float.parseFloat(evaluates.getEvaluateType());
            int full = (int) rate;
            // ceil is the whole part plus one when there is a fraction, e.g. 3.5 gives full 3 and
            // ceil 4, while 4 gives full 4 and ceil 4.
            int ceil = rate > full ? (full + 1) : full;
            // full stars for the whole part, one half star for a fractional rest
            for (int i = 0; i < 5; i++) {
                // Stars before index full are full; the star at index full is half only when the
                // rating has a fraction, and all later stars are empty, so 3.5 gives three full,
                // one half and one empty, and 4 gives four full and one empty; a rating above 5
                // just fills all five.
                if (i < full)
                    ((ImageView) holder.ratingBar.getChildAt(i)).setImageResource(R.drawable.ic_star_full);
                else if (full == ceil || (i != full))
                    ((ImageView) holder.ratingBar.getChildAt(i)).setImageResource(R.drawable.ic_star_empty);
                else
                    ((ImageView) holder.ratingBar.getChildAt(i)).setImageResource(R.drawable.ic_star_half);
            }
        } else {
            // Every star is reset because a recycled row may still show the previous review's
            // rating.
            for (int i = 0; i < 5; i++) {
                ((ImageView) holder.ratingBar.getChildAt(i)).setImageResource(R.drawable.ic_star_empty);
            }
        }

        return convertView;
    }

    /**
     * Looks up the row's views once and stores itself as the tag, so recycled rows skip the
     * lookups.
     */
    static class ViewHolder {
        CircleImageView imgLogo;
        TextView tvName;
        LinearLayout ratingBar;
        TextView tvTimeInfo;
        TextView tvProductInfo;

        public ViewHolder(View view) {
            imgLogo = (CircleImageView) view.findViewById(R.id.imgLogo);
            tvName = (TextView) view.findViewById(R.id.tvName);
            ratingBar = (LinearLayout) view.findViewById(R.id.ratingBar);
            tvTimeInfo = (TextView) view.findViewById(R.id.tvTimeInfo);
            tvProductInfo = (TextView) view.findViewById(R.id.tvProductInfo);
            view.setTag(this);
        }
    }

}
