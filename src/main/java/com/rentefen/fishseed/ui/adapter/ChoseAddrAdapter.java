/*
 * Shows the user's delivery addresses in a list with a check mark and reports which one is
 * checked. The check state is kept on each ChoseAddr.ContentBean, so getView only mirrors it, and
 * a change made elsewhere appears after a redraw. selectOnly checks the entry when the list holds
 * exactly one.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.bean.ChoseAddr;

public class ChoseAddrAdapter extends ComAdapter<ChoseAddr.ContentBean> {

    public ChoseAddrAdapter(Context context) {
        super(context);
    }

    //只有一个地址时，设置选中
    public void selectOnly() {
        // With zero addresses, or with more than one, nothing is checked automatically.
        if (getCount() == 1) {
            data.get(0).setChecked(true);
            notifyDataSetChanged();
        }
    }

    //获取选中的地址
    public ChoseAddr.ContentBean getSelectData() {
        // Returns the first checked address in list order, or null when none is checked; any later
        // checked entries are ignored.
        int len = getCount();
        ChoseAddr.ContentBean result = null;
        for (int i = 0; i < len; i++) {
            if (getItem(i).isChecked()) {
                result = getItem(i);
                break;
            }
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder as a tag, which the ViewHolder constructor
        // sets.
        if (convertView != null)
            holder = (ViewHolder) convertView.getTag();
        else {
            convertView = inflater.inflate(R.layout.item_chose_address, parent, false);
            holder = new ViewHolder(convertView);
        }
        ChoseAddr.ContentBean data = getItem(position);
        holder.tvCheck.setChecked(data.isChecked());//选中状态
        holder.tvBuyName.setText(data.getConsignee());//收货人
        // Province, city, county and detail address are joined with no separator into one line.
        holder.tvBuyAddr.setText(String.format("%s%s%s%s", data.getProvinceName(), data.getCityName(), data.getCountyName(), data.getDetailAddress()));
        holder.tvBuyTell.setText(data.getPhone());//联系方式
        return convertView;
    }

    public static class ViewHolder {
        CheckedTextView tvCheck;
        TextView tvBuyName;
        TextView tvBuyAddr;
        TextView tvBuyTell;

        public ViewHolder(View view) {
            tvCheck = (CheckedTextView) view.findViewById(R.id.tvCheck);
            tvBuyName = (TextView) view.findViewById(R.id.tvBuyName);
            tvBuyAddr = (TextView) view.findViewById(R.id.tvBuyAddr);
            tvBuyTell = (TextView) view.findViewById(R.id.tvBuyTell);
            // Storing the holder on the view lets getView reuse it without looking up the child
            // views again.
            view.setTag(this);
        }
    }
}
