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
import com.rentefen.fishseed.ui.view.SecondaryFuncPopup;
import com.rentefen.fishseed.util.ListUtils;

import java.util.List;

/**
 *主界面功能网格适配器
 *
 */
public class FuncGridAdapter extends ArrayAdapter<AbstractButton> {

    private SecondaryFuncPopup parentPopup;

    public FuncGridAdapter(Context context, List<AbstractButton> objects, SecondaryFuncPopup parentPopup) {
        // The resource id is 0 because getView inflates its own layout.
        super(context, 0, objects);
        this.parentPopup = parentPopup;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) { // 无缓存
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_func_item, null, false);
            viewHolder = new ViewHolder();
            viewHolder.unreadCount = (TextView) convertView.findViewById(R.id.has_update_tv);
            viewHolder.button = (ImageButton) convertView.findViewById(R.id.main_func_button);
            viewHolder.title = (TextView) convertView.findViewById(R.id.main_func_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final AbstractButton button = getItem(position);
        // A BlankButton cell gets no data and no listener.
        if (button instanceof BlankButton) {
            return convertView;
        }
        viewHolder.unreadCount.setVisibility(button.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        // Counts over 99 are capped, e.g. 120 shows "99+". A count of 0 or less hides the badge.
        viewHolder.unreadCount.setText(button.getUnreadCount() > 99 ? "99+" : (button.getUnreadCount() + ""));
        viewHolder.button.setImageResource(button.buttonBackground);
        // buttonTitle is passed as a string resource id, not as literal text.
        viewHolder.title.setText(button.buttonTitle.intValue());
        // A button with sub buttons opens the popup instead of running its own action. With no
        // popup, the click does nothing.
        if (!ListUtils.isEmpty(button.getSubButtons())) { // 二级菜单
            viewHolder.button.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (null != parentPopup) {
                        parentPopup.show(button);
                    }
                }
            });
        } else {
            viewHolder.button.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    button.performClick(); // 执行关联的操作
                }
            });
        }

        return convertView;
    }

    static class ViewHolder {
        TextView unreadCount;
        ImageButton button;
        TextView title;
    }
}
