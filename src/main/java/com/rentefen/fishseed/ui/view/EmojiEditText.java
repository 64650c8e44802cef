/*
 * An EditText that keeps its android:maxLength and rejects inserted text containing characters
 * matched by an emoji pattern, showing a toast instead. init reads maxLength from the XML
 * attributes and installs the length filter together with the emoji filter.
 */
package com.rentefen.fishseed.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Pattern;

@SuppressLint("AppCompatCustomView")
public class EmojiEditText extends EditText {

    /**
     * A single-attribute array, so index 0 in the TypedArray is maxLength.
     */
    int[] res = new int[]{android.R.attr.maxLength};


    private int maxLength;

    public EmojiEditText(Context context) {
        super(context);
        init(context, null);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EmojiEditText(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, res);
        // Without the attribute, the length has no practical limit.
        maxLength = typedArray.getInt(0, Integer.MAX_VALUE);
        typedArray.recycle();

        // setFilters replaces any existing filters, including the one the XML maxLength installs,
        // so a length filter is added back here.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), emojiFilter});
    }

    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The whole source text is searched, and a single match rejects all of it, so a paste
            // containing one emoji inserts nothing.
            boolean is = emoji.matcher(source).find();
            if (is) {
                Toast.makeText(getContext(), "不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            // Returning null tells the framework to keep the input unchanged.
            return null;
        }
    };
}
