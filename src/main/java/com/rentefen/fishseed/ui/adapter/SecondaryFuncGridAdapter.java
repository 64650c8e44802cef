package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.button.AbstractButton;
import com.rentefen.fishseed.button.BlankButton;
import com.rentefen.fishseed.ui.view.NoDoubleClickListener;
import com.rentefen.fishseed.util.ListUtils;

import java.util.List;

/**
 * Grid of function buttons. The caller's list backs the adapter, and each cell is bound by hand in
 * getView.
 */
public class SecondaryFuncGridAdapter extends ArrayAdapter<AbstractButton> {
    private OnButtonClickListener onButtonClickListener;

    public SecondaryFuncGridAdapter(Context context, List<AbstractButton> funcButtons, OnButtonClickListener onButtonClickListener) {
        // Resource id 0 is never used, because getView inflates its own layout.
        super(context, 0, funcButtons);
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null root, the layout_* attributes on the item's root view are not applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.secondary_func_item, null, false);
            holder = new ViewHolder();
            holder.unreadCount = (TextView) convertView.findViewById(R.id.has_update_tv);
            holder.button = (ImageButton) convertView.findViewById(R.id.main_func_button);
            holder.title = (TextView) convertView.findViewById(R.id.main_func_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AbstractButton button = getItem(position);
        // BlankButton cells get no icon, title, badge or click listener from this method.
        if (!(button instanceof BlankButton)) {
            // The badge shows only for a positive count. Its text is still set when it is hidden.
            holder.unreadCount.setVisibility(button.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            // Counts above 99 are capped, e.g. 150 shows "99+" and 7 shows "7".
            holder.unreadCount.setText(button.getUnreadCount() > 99 ? "99+" : "" + button.getUnreadCount());
            holder.button.setImageResource(button.buttonBackground);
            // intValue() selects setText(int), so buttonTitle is read as a string resource id.
            holder.title.setText(button.buttonTitle.intValue());
            // A new listener replaces the one a recycled cell carried. Buttons with sub-buttons go
            // to the callback; the others run their own click.
            if (!ListUtils.isEmpty(button.getSubButtons())) {
                holder.button.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The callback may be null, and then the click does nothing.
                        if (onButtonClickListener != null) {
                            onButtonClickListener.onButtonClick(button);
                        }
                    }
                });
            } else {
                holder.button.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        button.performClick();
                    }
                });
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView unreadCount;
        ImageButton button;
        TextView title;
    }

    /**
     * 按钮点击事件回调
     */
    public interface OnButtonClickListener {
        /**
         * 按钮被点击
         *
         * @param button 按钮
         */
        void onButtonClick(AbstractButton button);
    }

}
