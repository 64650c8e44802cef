/*
 * Shows Addresses entries as select_address_item rows with the consignee, phone, full address and
 * a radio button. getView reuses a recycled row's tagged ViewHolder or inflates a new one, then
 * hands the item, holder and position to initData to fill in.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.bean.Addresses;

public class SelectAddressApater extends ComAdapter<Addresses> {

    private Context contexts;

    public SelectAddressApater(Context context) {
        super(context);
        this.contexts = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.select_address_item, parent, false);
            holder = new ViewHolder(convertView);
        }
        initData(getItem(position), holder, position);
        return convertView;

    }

    /**
     * The address is the province, city, county and detail parts joined with no separator. The
     * radio button is checked only when getIsFlag() is 0 and unchecked for any other value, and
     * setting both states keeps recycled rows correct. bean must be non-null because its getters
     * are called directly.
     */
    private void initData(Addresses bean, ViewHolder holder, int position) {
        holder.tv_name.setText(bean.getConsignee());
        holder.tv_phone.setText(bean.getPhone());
        holder.tv_address.setText(bean.getProvinceName() + bean.getCityName() + bean.getCountyName() + bean.getDetailAddress());
        if (bean.getIsFlag() == 0) {
            holder.rb.setChecked(true);
        } else {
            holder.rb.setChecked(false);
        }
    }

    /**
     * Holds the row's three text views and radio button, tagging the row with itself.
     */
    static class ViewHolder {
        private TextView tv_name,tv_phone,tv_address;
        private RadioButton rb;

        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            rb = (RadioButton) view.findViewById(R.id.rb);

            view.setTag(this);
        }
    }

}
