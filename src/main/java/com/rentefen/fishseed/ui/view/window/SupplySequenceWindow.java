/*
 * Popup listing four sort orders for the supply list. showList builds the list adapter lazily, so
 * it must run before any item can be clicked. Choosing an item marks it in the adapter, reports it
 * through SupplySequenceWindowAction and closes the window. show, dismiss and reset also forward
 * to that listener when one is set.
 */
package com.rentefen.fishseed.ui.view.window;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.adapter.SupplySequenceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应列表的排序方式，点一项即选中并关闭
 */
public class SupplySequenceWindow extends BaseWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView list;
    private SupplySequenceAdapter adapter;
    private SupplySequenceWindowAction supplySequenceWindowAction;

    public SupplySequenceWindow(Context context) {
        // The base constructor has already inflated the layout and called initView, so list is set
        // when this constructor returns.
        super(context);
    }

    @Override
    protected void initView(View view) {
        list = (ListView) view.findViewById(R.id.list);
        // The view with id "view" acts as a mask; tapping it closes the window.
        view.findViewById(R.id.view).setOnClickListener(this);
    }

    @Override
    protected int layout() {
        return R.layout.window_supply_sequence;
    }

    @Override
    protected int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 排序方式，第一次显示时建立。id是商品列表的orderBy：价格"0"降序、"1"升序，信用"5"降序、"4"升序
     */
    public void showList() {
        // The list is built only once; later calls keep the existing adapter and its checked item.
        if (adapter == null) {
            List<SequenceInfo> sequences = new ArrayList<>();
            sequences.add(new SequenceInfo("0", "价格从高到低"));
            sequences.add(new SequenceInfo("1", "价格从低到高"));
            sequences.add(new SequenceInfo("5", "信用从高到低"));
            sequences.add(new SequenceInfo("4", "信用从低到高"));
            adapter = new SupplySequenceAdapter(context);
            adapter.refresh(sequences);
            list.setAdapter(adapter);
            list.setOnItemClickListener(this);
        }
    }

    public void setSupplySequenceWindowAction(SupplySequenceWindowAction supplySequenceWindowAction) {
        this.supplySequenceWindowAction = supplySequenceWindowAction;
    }

    /**
     * 重置：取消选中，并以null通知排序已清除
     */
    public void reset() {
        // reset before showList has no adapter to clear, but it still reports null to the
        // listener.
        if (adapter != null)
            adapter.reset();
        if (supplySequenceWindowAction != null)
            supplySequenceWindowAction.chose(null);
    }

    public void show(View view) {
        // Same placement as SupplyCategoryWindow: below the view.
        if (Build.VERSION.SDK_INT < 24) {
            window.showAsDropDown(view);
        } else {
            // 获取控件的位置
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // 在控件底部弹出
            window.showAtLocation(view, Gravity.NO_GRAVITY, 0, location[1] + view.getHeight());
        }
        if (supplySequenceWindowAction != null)
            supplySequenceWindowAction.show();
    }

    @Override
    public void dismiss() {
        // The popup closes first and the listener is told afterwards. This path is the same for
        // mask taps, item choices and outside calls.
        super.dismiss();
        if (supplySequenceWindowAction != null)
            supplySequenceWindowAction.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is marked in the adapter before the item at that position is read
        // and sent to the listener.
        adapter.changeView(position);
        if (supplySequenceWindowAction != null)
            supplySequenceWindowAction.chose(adapter.getItem(position));
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view) { //蒙层
            dismiss();
        }
    }

    /**
     * 一种排序方式
     */
    public static class SequenceInfo {
        private String id;
        private String sequenceName;
        private boolean checked;

        public SequenceInfo(String id, String sequenceName) {
            this.id = id;
            this.sequenceName = sequenceName;
        }

        public String getId() {
            return id;
        }

        public String getSequenceName() {
            return sequenceName;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Callbacks from this window. Each call is skipped when no listener has been set.
     */
    public interface SupplySequenceWindowAction {
        /**
         * 选中排序方式，null为清除排序
         */
        void chose(SequenceInfo sequenceInfo);

        /**
         * 显示
         */
        void show();

        /**
         * 隐藏
         */
        void dismiss();
    }
}
