/*
 * Shows a full-height pop-up grid of strings handed in by the caller, with no selection and no
 * callback. Tapping the OK button, the close icon or the content layout closes it.
 */
package com.rentefen.fishseed.ui.view.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.adapter.DetailCertifyAdapter;

import java.util.List;

public class DetailCertifyWindow extends BaseWindow implements View.OnClickListener {
    private ImageView imgClose;
    private Button btnOk;
    private GridView gridCertify;
    private LinearLayout llContent;

    public DetailCertifyWindow(Context context) {
        super(context);
    }

    /**
     * Requires initView to have run so that gridCertify is set. A new adapter is built on every
     * call and replaces the grid's previous one, so each call shows only the latest list.
     */
    public void showData(List<String> beans) {
        DetailCertifyAdapter adapter = new DetailCertifyAdapter(context);
        gridCertify.setAdapter(adapter);
        adapter.refresh(beans);
    }

    @Override
    protected void initView(View view) {
        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        btnOk = (Button) view.findViewById(R.id.btnOk);
        gridCertify = (GridView) view.findViewById(R.id.gridCertify);
        llContent = (LinearLayout) view.findViewById(R.id.llContent);
        imgClose.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        llContent.setOnClickListener(this);
    }

    @Override
    protected int layout() {
        return R.layout.window_detail_certify;
    }

    @Override
    public void onClick(View v) {
        // All three ids fall through to one dismiss, and clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.btnOk:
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
}
