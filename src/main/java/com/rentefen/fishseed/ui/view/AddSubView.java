/*
 * A quantity stepper: the minus and plus images change a count one step at a time, and tapping the
 * count opens a dialog for typing a number. Through these controls the count never drops below the
 * minimum set by setLimit, and plus has no upper bound. Every change goes through showNumber,
 * which updates the label and reports the new value to the registered AddSubViewAction.
 */
package com.rentefen.fishseed.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.Locale;

public class AddSubView extends LinearLayout implements View.OnClickListener {


    private ImageView imgSub, imgAdd;
    private TextView tvCount;

    /**
     * Minimum purchasable quantity; setLimit also resets the current count to this value.
     */
    private int limit = 0; //限制可减的值
    /**
     * Count shown in tvCount; only setLimit, the two buttons and the dialog change it.
     */
    private int current = 0;
    private AddSubViewAction addSubViewAction;

    /**
     * Inflates the layout into this view itself and sends clicks on all three child views to
     * onClick.
     */
    public AddSubView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_add_sub, this, true);
        imgSub = findViewById(R.id.imgSub);
        imgAdd = findViewById(R.id.imgAdd);
        tvCount = findViewById(R.id.tvCount);
        imgSub.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        tvCount.setOnClickListener(this);
    }


    public AddSubView(Context context) {
        this(context, null);
    }

    public AddSubView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setAddSubViewAction(AddSubViewAction addSubViewAction) {
        this.addSubViewAction = addSubViewAction;
    }

    /**
     * The callback fires here too, so a listener set before setLimit receives the starting value.
     */
    public void setLimit(int limit) {
        this.limit = limit;
        this.current = limit;
        showNumber(current);
    }

    /**
     * Displays the number and notifies the listener; callers keep current equal to what is shown.
     */
    public void showNumber(int number) {
        tvCount.setText(String.valueOf(number));
        if (addSubViewAction != null) {
            addSubViewAction.onNumberChange(number);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCount:
                showCountDialog();
                break;
            case R.id.imgSub:
                // With limit 5, a tap at 6 gives 5; at 5 the count stays and the "5起售" toast
                // shows.
                if (current > limit) {
                    current--;
                    showNumber(current);
                } else {
                    ToastUtil.showShortToast(String.format(Locale.CHINA, "%d起售", limit));
                }
                break;
            case R.id.imgAdd:
                current++;
                showNumber(current);
                break;
        }

    }


    /**
     * 获取购买数量
     */
    public void showCountDialog() {
        // The input starts with the current count, and the cursor is placed after its last digit.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input_count, null);
        final EditText editCount = view.findViewById(R.id.editCount);
        String c = String.valueOf(this.current);
        editCount.setText(c);
        editCount.setSelection(c.length());
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("取消", null).setTitle("请输入数量").setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The positive button's listener is replaced after show(), because getButton only returns
        // the button once the dialog is shown. This replacement keeps the dialog open on empty or
        // below-limit input, where the builder's listener would always dismiss it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = StringUtil.getText(editCount);
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showShortToast("请输入数量");
                    return;
                }
                int count = Integer.parseInt(s);
                if (count < limit) {
                    ToastUtil.showShortToast(String.format(Locale.CHINA, "%d起售", limit));
                    return;
                }
                // Only accepted input gets here; e.g. with limit 5, entering 8 sets the count to 8
                // and closes the dialog.
                current = count;
                showNumber(current);
                dialog.dismiss();

            }
        });

    }


    /**
     * Returns the label's displayed text, not the current field.
     */
    public String getCount() {
        return StringUtil.getText(tvCount);
    }


    public interface AddSubViewAction {
        void onNumberChange(int number);


    }
}
