/*
 * Shows a full-height pop-up of four fixed reason entries and hands the chosen one to a listener.
 * The entry list is built on the first showData call and kept in a field, so later calls reuse the
 * same objects. Picking a row marks it in the adapter, notifies the listener and closes the
 * window. The close icon and the content layout just close it.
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
import com.rentefen.fishseed.ui.adapter.BackOrderTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class BackOrderReasonWindow extends BaseWindow implements View.OnClickListener {
    private ImageView imgClose;
    private ListView listType;
    private LinearLayout llContent;
    private BackOrderReasonWindowAction backOrderReasonWindowAction;
    /**
     * Reuses the entry type declared in BackOrderTypeWindow and is filled lazily with ids "1"
     * through "4" in display order.
     */
    private List<BackOrderTypeWindow.TypeData> typeData;
    private BackOrderTypeAdapter backOrderTypeAdapter;

    public BackOrderReasonWindow(Context context) {
        super(context);
    }

    /**
     * Requires initView to have run, because listType is used directly. The handler reads typeData
     * by the tapped position, so row 0 yields the entry with id "1" and row 3 yields the one with
     * id "4".
     */
    public void showData() {
        if (typeData == null) {
            typeData = new ArrayList<>(2);
            typeData.add(new BackOrderTypeWindow.TypeData("1", "买错了，不需要"));
            typeData.add(new BackOrderTypeWindow.TypeData("2", "卖家无货，协商取消交易"));
            typeData.add(new BackOrderTypeWindow.TypeData("3", "未发货，且联系不上卖家"));
            typeData.add(new BackOrderTypeWindow.TypeData("4", "秒钟存活率低"));
        }
        if (backOrderTypeAdapter == null) {
            backOrderTypeAdapter = new BackOrderTypeAdapter(context);
        }
        listType.setAdapter(backOrderTypeAdapter);
        listType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                backOrderTypeAdapter.onItemClick(position);
                if (backOrderReasonWindowAction != null) {
                    backOrderReasonWindowAction.onSelect(typeData.get(position));
                }
                dismiss();
            }
        });
        backOrderTypeAdapter.refresh(typeData);
    }

    public void setBackOrderReasonWindowAction(BackOrderReasonWindowAction backOrderReasonWindowAction) {
        this.backOrderReasonWindowAction = backOrderReasonWindowAction;
    }

    @Override
    protected void initView(View view) {
        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        listType = (ListView) view.findViewById(R.id.listType);
        llContent = (LinearLayout) view.findViewById(R.id.llContent);
        llContent.setOnClickListener(this);
        imgClose.setOnClickListener(this);
    }

    @Override
    protected int layout() {
        // Shares its layout with BackOrderTypeWindow, so both windows rely on the same view ids.
        return R.layout.window_back_order_type;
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

    public interface BackOrderReasonWindowAction {
        void onSelect(BackOrderTypeWindow.TypeData data);
    }
}
