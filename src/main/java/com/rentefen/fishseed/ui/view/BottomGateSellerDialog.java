/*
 * A bottom-anchored dialog that lists gate sellers and reports the one tapped. Its window is full
 * width, 300 dp tall and pinned to the bottom. A progress bar shows until showGateSeller supplies
 * a list, and reset returns the dialog to that loading state with an empty list. The static show
 * methods build the dialog with the bottom_dialog style, attach the listener and display it; the
 * caller then loads data and passes it in.
 */
package com.rentefen.fishseed.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.library.widget.UninterceptableListView;
import com.rentefen.fishseed.ui.adapter.GateSellerAdapter;
import com.rentefen.fishseed.ui.bean.GateSeller;
import com.rentefen.fishseed.library.utils.Dev;

import java.util.ArrayList;
import java.util.List;

public class BottomGateSellerDialog extends Dialog {

    private ImageView iv_colse;
    private UninterceptableListView listView;
    private ProgressBar progressBar;
    /**
     * Assigned only by the static show; the other constructors leave it null, so item taps are
     * ignored.
     */
    private OnGateSellerListener onGateSellerListener;
    private GateSellerAdapter gateSellerAdapter;

    public BottomGateSellerDialog(Context context) {
        super(context, R.style.bottom_dialog);
        init(context);
    }


    public BottomGateSellerDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public BottomGateSellerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Shared by all constructors: inflates the selector layout, wires the close icon to dismiss
     * and sizes the window.
     */
    private void init(Context context) {
        View view = getLayoutInflater().inflate(R.layout.gete_seller_selector, null);
        setContentView(view);
        listView = view.findViewById(R.id.listView);
        iv_colse = view.findViewById(R.id.iv_colse);
        progressBar = view.findViewById(R.id.progressBar);
        iv_colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Window attributes are set after setContentView; the height is 300 dp converted to pixels
        // for the device.
        Window w = getWindow();
        WindowManager.LayoutParams wl = w.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = Dev.dp2px(context, 300);
        w.setAttributes(wl);
        w.setGravity(Gravity.BOTTOM);
    }


    public void showGateSeller(List<GateSeller.ContentBean> list) {
        progressBar.setVisibility(View.INVISIBLE);
        // The adapter and its item-click listener are created on the first call only; later calls
        // just refresh the rows.
        if (gateSellerAdapter == null) {
            gateSellerAdapter = new GateSellerAdapter((getContext()));
            listView.setAdapter(gateSellerAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each item is cast to GateSeller.ContentBean, so the adapter must hold only
                    // that type.
                    if (onGateSellerListener != null)
                        onGateSellerListener.onSelect((GateSeller.ContentBean) gateSellerAdapter.getItem(position));
                }
            });
        }
        gateSellerAdapter.refresh(list);
    }

    /**
     * Shows the loader again and clears the old rows, e.g. before another list is loaded.
     */
    public void reset() {
        progressBar.setVisibility(View.VISIBLE);
        if (gateSellerAdapter != null)
            gateSellerAdapter.refresh(new ArrayList<GateSeller.ContentBean>(0));
    }

    public interface OnGateSellerListener {
        void onSelect(GateSeller.ContentBean gateSeller);
    }

    public static BottomGateSellerDialog show(Context context) {
        return show(context, null);
    }

    public static BottomGateSellerDialog show(Context context, OnGateSellerListener listener) {
        BottomGateSellerDialog dialog = new BottomGateSellerDialog(context, R.style.bottom_dialog);
        dialog.onGateSellerListener = listener;
        dialog.show();
        return dialog;
    }
}
