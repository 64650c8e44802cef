/*
 * Shows a drop-down grid of categories for a fish, loaded from the server, with reset and confirm
 * buttons and a backdrop that closes it. showList requests categories only when the fish id
 * changes. A successful reply fills the grid adapter, which the first such reply creates. Confirm
 * passes the adapter's checked items to the registered SupplyCategoryWindowAction, and showing or
 * dismissing the window also notifies it.
 */
package com.rentefen.fishseed.ui.view.window;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.ui.adapter.SupplyCategoryAdapter;
import com.rentefen.fishseed.ui.bean.CategoryInfo;
import com.rentefen.fishseed.ui.bean.ResponseModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 快速选择品种类型
 */

public class SupplyCategoryWindow implements View.OnClickListener {

    protected Context context;
    private View view;
    private GridView grid;
    protected LayoutInflater inflater;
    protected PopupWindow window;
    private Button btnOk;
    private Button btnReset;
    private SupplyCategoryWindowAction supplyCategoryWindowAction;
    private SupplyCategoryAdapter adapter;

    /**
     * Last loaded list. It is replaced by an empty list when the current request fails.
     */
    List<CategoryInfo.ContentBean> categoryList;

    /**
     * Id of the last requested fish. It starts empty, so the first call with a non-empty id loads.
     */
    private String fishIdCache = "";

    public SupplyCategoryWindow(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        initWindow();
    }

    /**
     * The window fills the width and wraps its content. R.id.view is the backdrop that closes it.
     */
    private void initWindow() {
        View view = inflater.inflate(R.layout.window_supply_category, null, false);
        window = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        grid = (GridView) view.findViewById(R.id.grid);
        btnReset = (Button) view.findViewById(R.id.btnReset);
        btnOk = (Button) view.findViewById(R.id.btnOk);
        view.findViewById(R.id.view).setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    public void showList(String fishId) {
        // A request is sent only when the id differs from the last one requested. The cache is
        // updated before the reply arrives; a failed load clears it so the same id can be retried.
        if (!this.fishIdCache.equals(fishId)) {
            fishIdCache = fishId;
            loadCategoryByFishId(fishIdCache);
        }
    }

    /**
     * The id is final so the failure handler can compare it with the current cache.
     */
    private void loadCategoryByFishId(final String fishId) {
        StringModel.getInstance().categories(fishId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                Type type = new TypeToken<ResponseModel<CategoryInfo>>() {
                }.getType();
                ResponseModel<CategoryInfo> model = new Gson().fromJson(body, type);
                if (model == null) {
                    return;
                }
                // Any other code keeps the old grid. The cache still holds this id, so repeating
                // it sends no new request.
                if ("200".equals(model.getCode())) {
                    categoryList = model.getData().getContent();
                    setData(categoryList);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Only clears when the failed id is still the current one. If A fails after B was
                // requested, the cache stays B and B's result is not wiped.
                if (fishId.equals(fishIdCache)) {
                    fishIdCache = "";
                    categoryList = new ArrayList<CategoryInfo.ContentBean>();
                    if (adapter != null) {
                        adapter.reset();
                        adapter.refresh(categoryList);
                    }
                }
            }
        });
    }

    /**
     * The adapter is created on the first successful load. Later loads only refresh it.
     */
    private void setData(List<CategoryInfo.ContentBean> categoryList) {
        if (adapter == null) {
            adapter = new SupplyCategoryAdapter(context);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(adapter);
        }
        adapter.refresh(categoryList);
    }

    public void setSupplyCategoryWindowAction(SupplyCategoryWindowAction supplyCategoryWindowAction) {
        this.supplyCategoryWindowAction = supplyCategoryWindowAction;
    }

    /**
     * 重置
     */
    public void reset() {
        if (supplyCategoryWindowAction != null) {
            supplyCategoryWindowAction.reset();
            if (adapter != null)
                adapter.reset();
        }
    }

    public void show(View view) {
        if (window != null) {
            // Below API 24 the window drops down from the anchor. Otherwise it is placed at the
            // screen's left edge just under the anchor. An anchor whose top is at 300 with height
            // 120 gives y = 420.
            if (Build.VERSION.SDK_INT < 24) {
                window.showAsDropDown(view);
            } else {
                // 获取控件的位置
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // 在控件底部弹出
                int xPos = location[0];
                int yPos = location[1];
                window.showAtLocation(view, Gravity.NO_GRAVITY, 0, yPos + view.getHeight());
            }
            if (supplyCategoryWindowAction != null)
                supplyCategoryWindowAction.show();
        }
    }

    public boolean isShowing() {
        if (window != null)
            return window.isShowing();
        else
            return false;
    }

    /**
     * Notifies the receiver after closing, but only if the window exists.
     */
    public void dismiss() {
        if (window != null) {
            window.dismiss();
            if (supplyCategoryWindowAction != null)
                supplyCategoryWindowAction.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReset:// 重置
                if (supplyCategoryWindowAction != null) {
                    supplyCategoryWindowAction.reset();
                    if (adapter != null)
                        adapter.reset();
                }
                break;
            // Without a receiver, the tap does nothing. Before any list has loaded there is no
            // adapter, so the window closes without calling ok.
            case R.id.btnOk:// 确定
                if (supplyCategoryWindowAction != null) {
                    if (adapter != null)
                        supplyCategoryWindowAction.ok(adapter.getCheckedList());
                    dismiss();
                }
                break;
            // Tapping the backdrop closes the window without confirming.
            case R.id.view: //蒙层
                dismiss();
                break;
        }
    }

    public interface SupplyCategoryWindowAction {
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
         * @param members 品种类型
         */
        void ok(List<CategoryInfo.ContentBean> members);
    }
}
