/*
 * Lists sort orders with one highlighted entry. changeView sets which index is checked and stores
 * it in position, which getPosition returns. onItemClick does nothing, so the selection changes
 * only through changeView.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.view.window.SupplySequenceWindow;

public class SupplySequenceAdapter extends ComAdapter<SupplySequenceWindow.SequenceInfo> implements AdapterView.OnItemClickListener {

    /**
     * Holds the index last passed to changeView; it is 0 until changeView is first called.
     */
    private int position;

    public SupplySequenceAdapter(Context context) {
        super(context);
    }

    public int getPosition(){
        return position;
    }

    /**
     * Unchecks every entry but leaves position as it was, so getPosition still returns the last
     * changeView index.
     */
    public void reset() {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setChecked(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_list_supply_sequence, parent, false);
            vh = new ViewHolder(convertView);
        }
        SupplySequenceWindow.SequenceInfo cnt = getItem(position);
        vh.tvSequenceName.setText(cnt.getSequenceName());
        if (cnt.isChecked()) {
            vh.tvSequenceName.setTextColor(0xFF29A5FF);
        } else {
            vh.tvSequenceName.setTextColor(0xB2505C62);
        }

        return convertView;
    }

    /**
     * Exactly the given index becomes checked and all others unchecked. An index outside the list
     * unchecks everything but is still stored. For example, changeView(1) on three entries checks
     * entry 1 only.
     */
    public void changeView(int position){
        this.position = position;
        int size = data.size();
        for (int i = 0; i < size; i++) {
            SupplySequenceWindow.SequenceInfo cnt = getItem(i);
            if (i == position) {
                cnt.setChecked(true);
            } else {
                cnt.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    static class ViewHolder {
        TextView tvSequenceName;
        public ViewHolder(View view) {
            this.tvSequenceName = (TextView) view.findViewById(R.id.tvSequenceName);
            view.setTag(this);
        }
    }
}
