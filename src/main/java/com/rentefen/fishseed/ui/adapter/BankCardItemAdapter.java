/*
 * Fills a list with bank-card rows. getView inflates a row or reuses a recycled one, then calls
 * findViews and loadData. findViews caches the row's child views in a holder on the view's tag and
 * stores it in the shared field views, which loadData then fills with the card name and a masked
 * number. findViews must therefore run before loadData for the same row.
 */
package com.rentefen.fishseed.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.bean.BankCardBean;

import java.util.List;

public class BankCardItemAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater inflater;


    private List<BankCardBean> data;

    public BankCardItemAdapter(List<BankCardBean> data, Context context) {
        this.data = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {

        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the ID, so an item's ID changes whenever the list order changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            // Inflating with a null parent means the root layout params from the XML are not
            // applied.
            view = inflater.inflate(R.layout.bankcard_item, null);
        }
        BankCardBean item = (BankCardBean) getItem(i);
        if (item != null) {
            findViews(view);
            // Any exception while filling the row is only printed, and the row is still returned
            // with whatever was set before the failure.
            try {
                loadData(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    private void loadData(BankCardBean item) {
        views.tv_name.setText(item.getCardName());

        // Only the value from getCardNumber is shown in clear after three masked groups, e.g.
        // "1234" shows as "****  ****  **** 1234".
        views.tv_cardId.setText("****  ****  **** " + item.getCardNumber());
        item.getCardType();
    }

    /**
     * Holds the holder of the row being bound right now; each findViews call overwrites it.
     */
    private ViewHolderPower views;

    class ViewHolderPower {
        FrameLayout fl_bg;
        TextView tv_name;
        TextView tv_type;
        TextView tv_cardId;
    }

    /**
     * 查找 Views
     *
     * @param rootView
     */
    private void findViews(View rootView) {
        // A view without a tag was just inflated, so its holder is built once and attached.
        // Recycled views reuse that holder and skip findViewById.
        if (rootView.getTag() == null) {
            views = new ViewHolderPower();

            views.fl_bg = (FrameLayout) rootView.findViewById(R.id.fl_bg);
            views.tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            views.tv_type = (TextView) rootView.findViewById(R.id.tv_type);
            views.tv_cardId = (TextView) rootView.findViewById(R.id.tv_cardId);

            rootView.setTag(views);
        } else {
            views = (ViewHolderPower) rootView.getTag();
        }
    }

}
