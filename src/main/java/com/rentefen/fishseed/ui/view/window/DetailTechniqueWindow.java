/*
 * Shows a full-height pop-up from a fixed layout with no data to bind. It only wires the close
 * icon, the OK button and the content layout, so that tapping any of them closes the window.
 */
package com.rentefen.fishseed.ui.view.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentefen.fishseed.R;

public class DetailTechniqueWindow extends BaseWindow implements View.OnClickListener {
    private ImageView imgClose;
    private Button btnOk;

    private LinearLayout llContent;

    public DetailTechniqueWindow(Context context) {
        super(context);
    }


    @Override
    protected void initView(View view) {
        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        btnOk = (Button) view.findViewById(R.id.btnOk);
        llContent = (LinearLayout) view.findViewById(R.id.llContent);
        llContent.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    protected int layout() {
        return R.layout.window_detail_technique;
    }

    @Override
    public void onClick(View v) {
        // The three ids fall through to the same dismiss, and clicks from other views are ignored.
        switch (v.getId()) {
            case R.id.llContent:
            case R.id.imgClose:
            case R.id.btnOk:
                dismiss();
                break;
        }
    }

    /**
     * Overrides the base height hook with MATCH_PARENT so the window spans the full height.
     */
    @Override

    protected int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
