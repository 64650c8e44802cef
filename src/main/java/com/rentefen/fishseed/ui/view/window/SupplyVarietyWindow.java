/*
 * Popup grid of varieties for the chosen categories, fetched from the server for each category
 * string. showList loads only when the string differs from the cached one, and a failed request
 * clears the cache so the same string loads again next time. The Reset and OK buttons and the mask
 * forward to SupplyVarietyWindowAction, and the grid's adapter handles item clicks itself.
 */
package com.rentefen.fishseed.ui.view.window;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.ui.adapter.SupplyVarietyAdapter;
import com.rentefen.fishseed.ui.bean.ResponseModel;
import com.rentefen.fishseed.ui.bean.VarietyInfo;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 快速选择品种，品种按选中的品类列出
 */
public class SupplyVarietyWindow extends BaseWindow implements View.OnClickListener {

    /**
     * Set in initView while the base constructor runs. It has no initializer, so the subclass
     * field initialization that follows does not overwrite it.
     */
    private GridView grid;
    private SupplyVarietyAdapter adapter;
    private SupplyVarietyWindowAction supplyVarietyWindowAction;

    /**
     * The category string last requested, starting empty. Its initializer runs after the base
     * constructor returns, so initView cannot rely on it.
     */
    private String categoryIdCache = "";

    public SupplyVarietyWindow(Context context) {
        super(context);
    }

    @Override
    protected void initView(View view) {
        grid = (GridView) view.findViewById(R.id.grid);
        Button btnReset = (Button) view.findViewById(R.id.btnReset);
        Button btnOk = (Button) view.findViewById(R.id.btnOk);
        // The view with id "view" acts as a mask; tapping it closes the window.
        view.findViewById(R.id.view).setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    protected int layout() {
        return R.layout.window_supply_variety;
    }

    @Override
    protected int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 列出品类(逗号分隔的id)下的品种，品类没变时不重新加载
     */
    public void showList(String categoryId) {
        // Calling showList("3") twice sends one request; a later showList("3,4") sends another.
        if (!this.categoryIdCache.equals(categoryId)) {
            categoryIdCache = categoryId;
            loadVarietyByCategoryId(categoryIdCache);
        }
    }

    private void loadVarietyByCategoryId(final String categoryId) {
        StringModel.getInstance().varieties(categoryId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                // An empty body ends the callback silently. The cache still holds the category, so
                // calling showList again with it does not retry.
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                Type type = new TypeToken<ResponseModel<VarietyInfo>>() {
                }.getType();
                ResponseModel<VarietyInfo> model = new Gson().fromJson(body, type);
                // The grid is filled only when the code is the string "200"; other codes leave the
                // previous varieties on screen.
                if (model != null && "200".equals(model.getCode())) {
                    setData(model.getData().getContent());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The cache is cleared only if no newer category was requested in the meantime. A
                // failed "3" after showList("4") leaves "4" cached.
                if (categoryId.equals(categoryIdCache)) {
                    categoryIdCache = "";
                }
            }
        });
    }

    private void setData(List<VarietyInfo.ContentBean> varietyList) {
        // The adapter is created with the first data and also acts as the grid's item click
        // listener.
        if (adapter == null) {
            adapter = new SupplyVarietyAdapter(context);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(adapter);
        }
        adapter.refresh(varietyList);
    }

    public void setSupplyVarietyWindowAction(SupplyVarietyWindowAction supplyVarietyWindowAction) {
        this.supplyVarietyWindowAction = supplyVarietyWindowAction;
    }

    /**
     * 重置
     */
    public void reset() {
        // Both the listener's reset and the adapter's reset happen only when a listener is set.
        if (supplyVarietyWindowAction != null) {
            supplyVarietyWindowAction.reset();
            if (adapter != null)
                adapter.reset();
        }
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
        if (supplyVarietyWindowAction != null)
            supplyVarietyWindowAction.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (supplyVarietyWindowAction != null)
            supplyVarietyWindowAction.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReset:// 重置
                reset();
                break;
            case R.id.btnOk:// 确定
                // With a listener set, OK sends the checked varieties if the grid has been filled,
                // then closes the window. Without a listener the tap does nothing.
                if (supplyVarietyWindowAction != null) {
                    if (adapter != null)
                        supplyVarietyWindowAction.ok(adapter.getCheckedList());
                    dismiss();
                }
                break;
            case R.id.view: //蒙层
                dismiss();
                break;
        }
    }

    public interface SupplyVarietyWindowAction {
        /**
         * 重置
         */
        void reset();

        /**
         * 隐藏
         */
        void dismiss();

        /**
         * 显示
         */
        void show();

        /**
         * 确定
         *
         * @param members 品种
         */
        void ok(List<VarietyInfo.ContentBean> members);
    }
}
