/*
 * Wraps one AddressSelector in a dialog pinned full-width to the bottom of the screen. The
 * selector is built in the constructor, so every setter here works before the first show, and the
 * styling and listener setters pass straight through to it. A finished selection goes to two
 * separate hooks, the address listener and the completion callback, which lets a caller close the
 * dialog from the second.
 */
package com.rentefen.fishseed.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.library.bean.City;
import com.rentefen.fishseed.library.bean.County;
import com.rentefen.fishseed.library.bean.Province;
import com.rentefen.fishseed.library.bean.Street;
import com.rentefen.fishseed.library.utils.Dev;

/**
 * 底部弹出的地址选择对话框，内容是一个AddressSelector
 */
public class BottomDialog extends Dialog {

    /**
     * Lives as long as the dialog, so showing the same dialog again keeps the earlier selection
     * and level.
     */
    private AddressSelector selector;
    private OnAddressSelectedListener listener;
    private ObjectCallBack mCallBack;

    public BottomDialog(Context context) {
        super(context, R.style.bottom_dialog);
        init(context);
    }

    private void init(Context context) {
        selector = new AddressSelector(context);
        // 选完地址先交给监听器，再通知选择完成
        selector.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {
                if (listener != null) {
                    listener.onAddressSelected(province, city, county, street);
                }
                if (mCallBack != null) {
                    mCallBack.ObjectCallBack();
                }
            }
        });
        setContentView(selector.getView());

        Window window = getWindow();
        // Window attributes are set after setContentView; the height comes from Dev.dp2px(context,
        // 256) and the gravity keeps the window on the bottom edge.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = Dev.dp2px(context, 256);
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Can be set or replaced at any time; the inner listener reads this field only when a
     * selection is finished.
     */
    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 关闭按钮的监听
     */
    public void setDialogDismisListener(AddressSelector.OnDialogCloseListener listener) {
        selector.setOnDialogCloseListener(listener);
    }

    public void setSelectorAreaPositionListener(AddressSelector.onSelectorAreaPositionListener listener) {
        selector.setOnSelectorAreaPositionListener(listener);
    }

    /**
     * 选择完成的回调
     */
    public void setmCallBack(ObjectCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void setTextSize(float textSize) {
        selector.setTextSize(textSize);
    }

    public void setIndicatorBackgroundColor(int colorRes) {
        selector.setIndicatorBackgroundColor(colorRes);
    }

    public void setTextSelectedColor(int colorRes) {
        selector.setTextSelectedColor(colorRes);
    }

    public void setTextUnSelectedColor(int colorRes) {
        selector.setTextUnSelectedColor(colorRes);
    }

    /**
     * 地址选择完成
     */
    public interface ObjectCallBack {
        void ObjectCallBack();
    }
}
