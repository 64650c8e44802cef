/*
 * Shows a full-height pop-up list of product serve items that the user can check, and returns the
 * checked ones to a listener when OK is pressed. The list view uses the adapter as its own item
 * click handler, so selection state lives in the adapter. onClick reads that state back with
 * getCheckedList. The close icon and the content layout dismiss without reporting anything.
 */
package com.rentefen.fishseed.ui.view.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.adapter.DetailServeAdapter;
import com.rentefen.fishseed.ui.bean.ProductDetail;

import java.util.List;

public class DetailCloseWindow extends BaseWindow implements View.OnClickListener {
    private ImageView imgClose;
    private Button btnOk;
    private ListView listServe;
    private LinearLayout llContent;
    private List<ProductDetail.ContentBean.ProductServesBean> productServesBeans;
    private DetailServeAdapter adapter;
    private DetailCloseWindowAction detailCloseWindowAction;

    public DetailCloseWindow(Context context) {
        super(context);
    }

    /**
     * Only the first call binds data. Once the adapter exists, later calls return without touching
     * the list, so a list passed later is ignored. Requires initView to have run so that listServe
     * is set.
     */
    public void showData(List<ProductDetail.ContentBean.ProductServesBean> productServesBeans) {
        if (adapter == null) {
            this.productServesBeans = productServesBeans;
            adapter = new DetailServeAdapter(context);
            listServe.setAdapter(adapter);
            listServe.setOnItemClickListener(adapter);
            adapter.refresh(this.productServesBeans);
        }
    }

    public void setDetailCloseWindowAction(DetailCloseWindowAction detailCloseWindowAction) {
        this.detailCloseWindowAction = detailCloseWindowAction;
    }

    @Override
    protected void initView(View view) {
        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        btnOk = (Button) view.findViewById(R.id.btnOk);
        listServe = (ListView) view.findViewById(R.id.listServe);
        llContent = (LinearLayout) view.findViewById(R.id.llContent);
        imgClose.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        llContent.setOnClickListener(this);
    }

    @Override
    protected int layout() {
        // Shares this layout with DetailGiftWindow, which changes its title and divider.
        return R.layout.window_detail_chose;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                if (detailCloseWindowAction != null) {
                    // Hands the listener the adapter's checked items, then closes whether or not a
                    // listener is set.
                    detailCloseWindowAction.ok(adapter.getCheckedList());
                }
                dismiss();
                break;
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

    public interface DetailCloseWindowAction {
        void ok(List<ProductDetail.ContentBean.ProductServesBean> productServesBeans);
    }
}
