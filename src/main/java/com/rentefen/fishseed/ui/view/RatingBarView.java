/*
 * A horizontal row of five clickable star images that works as a 1-to-5 rating input. A click
 * lights the tapped star and every star to its left, then reports the score to an optional
 * listener. No score field is kept; the rating exists only as which images show the full star.
 */
package com.rentefen.fishseed.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentefen.fishseed.R;

/**
 * 评分星星：一行五颗星，点第几颗就评几分，点到的及其左边的星星点亮。
 */
public class RatingBarView extends LinearLayout implements View.OnClickListener {

    private static final int STAR_COUNT = 5;

    private OnRatingListener onRatingListener;

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            // The padding is given in pixels, not dp.
            star.setPadding(4, 0, 4, 0);
            star.setImageResource(R.drawable.ic_star_empty);
            star.setOnClickListener(this);
            addView(star);
        }
    }

    public void setOnRatingListener(OnRatingListener onRatingListener) {
        this.onRatingListener = onRatingListener;
    }

    @Override
    public void onClick(View v) {
        // 点亮点到的及其左边的星星
        int score = indexOfChild(v) + 1;
        // indexOfChild is zero-based, so tapping the third star (index 2) gives score 3 and lights
        // indices 0 to 2.
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < score ? R.drawable.ic_star_full : R.drawable.ic_star_empty);
        }
        if (onRatingListener != null) {
            onRatingListener.onRating(this, score);
        }
    }

    public interface OnRatingListener {
        /**
         * @param ob    评分的RatingBarView
         * @param score 分数1-5
         */
        void onRating(Object ob, int score);
    }
}
