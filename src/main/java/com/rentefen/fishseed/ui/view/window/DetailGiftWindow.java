/*
 * Shows a full-height pop-up list of sale gift items that the user can check, and reports the
 * checked ones to a listener when OK is pressed. It uses the same layout as DetailCloseWindow, but
 * initView changes the title text and makes the divider view visible. Selection is kept in the
 * adapter, which also serves as the list's item click handler. The close icon and the content
 * layout dismiss without reporting.
 */
package com.rentefen.fishseed.ui.view.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.adapter.DetailGiftAdapter;
import com.rentefen.fishseed.ui.bean.ProductDetail;

import java.util.List;

public class DetailGiftWindow extends BaseWindow implements View.OnClickListener {
    private ImageView imgClose;
    private Button btnOk;
    private ListView listServe;
    private LinearLayout llContent;
    private List<ProductDetail.ContentBean.SaleGiftsBean> productServesBeans;
    private DetailGiftAdapter adapter;
    /**
     * Typed by this class's own nested interface, which takes SaleGiftsBean items, not by the
     * same-named interface in DetailCloseWindow.
     */
    private DetailCloseWindowAction detailCloseWindowAction;
    private TextView tvTitle;
    private View line;

    public DetailGiftWindow(Context context) {
        super(context);
    }

    /**
     * Binds data only on the first call. Afterwards the existing adapter keeps the first list, and
     * new arguments are ignored. initView must have run so that listServe is set.
     */
    public void showData(List<ProductDetail.ContentBean.SaleGiftsBean> productServesBeans) {
        if (adapter == null) {
            this.productServesBeans = productServesBeans;
            adapter = new DetailGiftAdapter(context);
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
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        line = view.findViewById(R.id.line);
        btnOk = (Button) view.findViewById(R.id.btnOk);
        listServe = (ListView) view.findViewById(R.id.listServe);
        llContent = (LinearLayout) view.findViewById(R.id.llContent);
        // Replaces the shared layout's title and shows the line view, which sets this window apart
        // from DetailCloseWindow.
        tvTitle.setText("养殖技术(赠品)");
        line.setVisibility(View.VISIBLE);
        imgClose.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        llContent.setOnClickListener(this);
    }

    @Override
    protected int layout() {
        return R.layout.window_detail_chose;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                if (detailCloseWindowAction != null) {
                    // The listener gets the adapter's checked items before the window closes. With
                    // no listener set, OK simply dismisses.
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
        void ok(List<ProductDetail.ContentBean.SaleGiftsBean> productServesBeans);
    }
}
