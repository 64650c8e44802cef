/*
 * Lists Fish2 items by name in a single TextView per row. Rows are reused through a ViewHolder
 * stored in each row's tag.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.bean.Fish2;

import java.util.List;

/**
 * 渔种、品类、详细品类、规格的选择列表，每行显示名称
 */
public class FishItemAdapter extends ComAdapter<Fish2> {

    public FishItemAdapter(Context context, List<Fish2> list) {
        super(context);
        // The given list is kept itself, not copied.
        refresh(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView != null) {
            // A reused row carries the holder that was tagged onto it when it was first inflated
            // below.
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.fish_item_adapter, parent, false);
            vh = new ViewHolder(convertView);
        }
        vh.tvName.setText(getItem(position).getName());
        return convertView;
    }

    /**
     * Constructing the holder also tags the view with it, which is what lets getView find the
     * holder when the row is reused.
     */
    static class ViewHolder {
        TextView tvName;

        public ViewHolder(View view) {
            this.tvName = (TextView) view.findViewById(R.id.tvName);
            view.setTag(this);
        }
    }
}
