/*
 * Shows a full-height pop-up list of a product's transport options and reports the one the user
 * taps. A caller sets the listener and then calls showData with the transport list. showData wires
 * the list view, a reused adapter and a click handler. A tap marks the row in the adapter, passes
 * the matching bean to the listener and closes the window. Taps on the close icon or the content
 * layout only close it.
 */
package com.rentefen.fishseed.ui.view.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.adapter.AddOrderTransportAdapter;
import com.rentefen.fishseed.ui.bean.ProductDetail;

import java.util.List;

public class AddOrderTransportWindow extends BaseWindow implements View.OnClickListener {
    private ImageView imgClose;
    private ListView listType;
    private LinearLayout llContent;
    /**
     * Optional; when it is null, a pick still closes the window but no one is told.
     */
    private AddOrderTransportWindowAction addOrderTransportWindowAction;
    private AddOrderTransportAdapter addOrderTransportAdapter;

    public AddOrderTransportWindow(Context context) {
        super(context);
    }

    /**
     * Needs initView to have run, since it uses listType directly. A null list returns early and
     * leaves the view as it was. The adapter is created once and reused, but each call installs a
     * new click handler bound to the list passed in, so a tapped position indexes that same list.
     */
    public void showData(final List<ProductDetail.ContentBean.TransportsBean> beans) {
        if (beans == null) return;
        if (addOrderTransportAdapter == null) {
            addOrderTransportAdapter = new AddOrderTransportAdapter(context);
        }
        listType.setAdapter(addOrderTransportAdapter);
        listType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is marked in the adapter before the listener runs, and the window closes
                // whether or not a listener is set.
                addOrderTransportAdapter.onItemClick(position);
                if (addOrderTransportWindowAction != null) {
                    addOrderTransportWindowAction.onSelect(beans.get(position));
                }
                dismiss();
            }
        });
        addOrderTransportAdapter.refresh(beans);
    }

    public void setAddOrderTransportWindowAction(AddOrderTransportWindowAction addOrderTransportWindowAction) {
        this.addOrderTransportWindowAction = addOrderTransportWindowAction;
    }

    @Override
    protected void initView(View view) {
        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        listType = (ListView) view.findViewById(R.id.listType);
        llContent = (LinearLayout) view.findViewById(R.id.llContent);
        imgClose.setOnClickListener(this);
        llContent.setOnClickListener(this);
    }

    @Override
    protected int layout() {
        return R.layout.window_add_order_transport;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llContent:
            case R.id.imgClose:
                dismiss();
                break;
        }
    }

    @Override

    protected int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public interface AddOrderTransportWindowAction {
        void onSelect(ProductDetail.ContentBean.TransportsBean data);
    }
}
