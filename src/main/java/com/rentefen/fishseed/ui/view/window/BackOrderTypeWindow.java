/*
 * Shows a full-height pop-up with two fixed choices, reports the tapped one to a listener and then
 * closes. showData builds the two entries once and binds them through a reused adapter. It then
 * installs a click handler that marks the row, notifies the listener and dismisses. The file also
 * declares TypeData, the entry with an id, a label and a checked flag, which BackOrderReasonWindow
 * reuses for its own list.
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

public class BackOrderTypeWindow extends BaseWindow implements View.OnClickListener {
    private ImageView imgClose;
    private ListView listType;
    private LinearLayout llContent;
    private BackOrderTypeWindowAction backOrderTypeWindowAction;
    /**
     * Built on the first showData call and kept afterwards, so the entries with ids "0" and "1"
     * stay at rows 0 and 1.
     */
    private List<TypeData> typeData;
    private BackOrderTypeAdapter backOrderTypeAdapter;

    public BackOrderTypeWindow(Context context) {
        super(context);
    }

    /**
     * Requires initView first, since listType is only assigned there. A repeat call skips
     * rebuilding the list but still sets the adapter and a fresh click handler before refreshing.
     */
    public void showData() {
        if (typeData == null) {
            typeData = new ArrayList<>(2);
            typeData.add(new TypeData("0", "未收到货品"));
            typeData.add(new TypeData("1", "已收到货品"));
        }
        if (backOrderTypeAdapter == null) {
            backOrderTypeAdapter = new BackOrderTypeAdapter(context);
        }
        listType.setAdapter(backOrderTypeAdapter);
        listType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the row in the adapter first, then passes the entry at that same position
                // to the listener. The window closes whether or not a listener is set.
                backOrderTypeAdapter.onItemClick(position);
                if (backOrderTypeWindowAction != null) {
                    backOrderTypeWindowAction.onSelect(typeData.get(position));
                }
                dismiss();
            }
        });
        backOrderTypeAdapter.refresh(typeData);
    }

    public void setBackOrderTypeWindowAction(BackOrderTypeWindowAction backOrderTypeWindowAction) {
        this.backOrderTypeWindowAction = backOrderTypeWindowAction;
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

    public interface BackOrderTypeWindowAction {
        void onSelect(TypeData data);
    }

    /**
     * A selectable entry. id and name come from the constructor, and checked starts false because
     * the constructor does not set it. Setters let any of the three change later.
     */
    public static class TypeData {
        private String id;
        private String name;
        private boolean checked;

        public TypeData(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
