/*
 * A single-line TextView that, after each draw, shrinks its text size one pixel at a time until
 * the text fits within its width. The width used is what remains after padding, compound drawable
 * widths and drawable padding. Measuring is done with a copy of the view's paint, and the result
 * is applied as a pixel size.
 */
package com.rentefen.fishseed.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class SingleLineZoomTextView extends AppCompatTextView {

    public SingleLineZoomTextView(Context context) {
        super(context);
    }

    public SingleLineZoomTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SingleLineZoomTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * mTextSize is the working size during a refit. mPaint is a copy used only for measuring, so
     * trial sizes never change the view's own paint.
     */
    private float mTextSize;
    private Paint mPaint;

    // shrinks the text size until the text fits on one line
    private void refitText(String text, int width) {
        // Before layout the width is 0, so no refit is attempted.
        if (width > 0) {
            mTextSize = getTextSize();
            mPaint = new Paint();
            mPaint.set(this.getPaint());
            Drawable[] drawables = this.getCompoundDrawables();
            int drawableWidth = 0;
            for (int i = 0; i < drawables.length; i++) {
                if(drawables[i] != null) {
                    drawableWidth+=drawables[i].getBounds().width();
                }
            }
            // Example: width 300, padding 10 and 10, drawable padding 8 and one 32 px drawable
            // leave 300-10-10-8-32 = 240 px for text.
            int availableWidth = width - this.getPaddingLeft() - this.getPaddingRight() - this.getCompoundDrawablePadding() - drawableWidth;
            float trySize = mTextSize;
            // Steps down one pixel at a time until the text fits or the size cannot go lower.
            // Each step writes to mTextSize, so trySize and mTextSize stay equal.
            while (trySize > 1 && getTextLength(trySize, text) > availableWidth) {
                trySize = --mTextSize;
                mPaint.setTextSize(mTextSize);
            }

            // The search starts from the current size and only goes down, so a later, shorter text
            // keeps the smaller size.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }

    /**
     * This sets mPaint's size as a side effect, so the paint always matches the size just
     * measured.
     */
    private float getTextLength(float textSize, String text) {
        mPaint.setTextSize(textSize);
        return mPaint.measureText(text);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The refit runs after drawing, so a new size shows on a later draw.
        refitText(this.getText().toString(), this.getWidth());
    }

}
