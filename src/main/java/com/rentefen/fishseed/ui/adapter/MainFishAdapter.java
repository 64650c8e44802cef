/*
 * Binds a list of FishAdd entries to rows of slip_item_layout, each row showing the kind, type and
 * detail-type names joined by dashes plus a delete control. getView reuses rows through the
 * ViewHolder kept in each row's tag, then hands the entry, holder and position to initData, which
 * wires the delete control to a confirmation dialog. Confirming removes the entry from the shared
 * list at that position and calls notifyDataSetChanged so the list rebinds. The list given to the
 * constructor is held by reference, so removals here are visible to whoever passed it in or reads
 * it through getDatas.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.bean.Code;
import com.rentefen.fishseed.ui.bean.FishAdd;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainFishAdapter extends BaseAdapter {
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row bound most
     * recently.
     */
    private ViewHolder holder;
    protected LayoutInflater inflater;
    protected ProgressDialog progressDialog;

    private Context contexts; // 上下文

    private List<FishAdd> datas; //魚信息

    public List<FishAdd> getDatas() {
        return datas;
    }

    public MainFishAdapter(Context contexts, List<FishAdd> datas) {
        this.contexts = contexts;
        this.datas = datas;
        inflater = LayoutInflater.from(contexts);
        // One progress dialog serves every request from sendDeleteData; touching outside it does
        // not close it, and each request path dismisses it when the call ends.
        progressDialog = new ProgressDialog(contexts);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can exist before data arrives; getItem has
        // no such guard and needs a non-null list.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after a removal every entry below it takes a new id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            // A recycled row carries the ViewHolder stored as its tag, so the findViewById lookups
            // run only once per inflated row.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.slip_item_layout, parent, false);
            holder = new ViewHolder(convertView);
        }
        initData((FishAdd) getItem(position), holder, position);
        return convertView;
    }

    private void initData(final FishAdd info, ViewHolder holder, final int position) {
        // String concatenation turns a null name part into the text null rather than failing.
        holder.tv_type.setText(info.getFishKindName() + "-" + info.getFishTypeName() + "-" + info.getDetailTypeName());
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time; after a removal, notifyDataSetChanged
                // rebinds the visible rows, so their listeners pick up the shifted positions.
                new AlertDialog.Builder(contexts).setMessage("确认删除吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtil.showLongToast("删除成功");
                        // Removes the entry only from the local list; this path sends no request.
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
            }
        });
    }

    /**
     * 删除操作
     *
     * @param id       要删除的条目id
     * @param position listview的item位置
     */
    private void sendDeleteData(final String id, final int position) {
        // The show guard keeps repeated calls from showing the dialog twice; the message set after
        // show still updates the open dialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        StringModel.getInstance().delMainFish(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    // The cast requires the adapter to have been built with an Activity context,
                    // and the body is parsed again by Gson only after isSuccess accepts it.
                    if (JSONParserUtil.isSuccess(response.body(), (Activity) contexts, true)) {
                        try {
                            Code code = new Gson().fromJson(response.body(), Code.class);
                            // Only a code of exactly "200" removes the row; a null code field
                            // throws here, the catch swallows it, and the dialog is still
                            // dismissed below.
                            if (code != null && code.getCode().equals("200")) {
                                ToastUtil.showLongToast("删除成功");
                                datas.remove(position);
                                notifyDataSetChanged();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network or conversion failure only closes the dialog and leaves the list as it
                // was.
                progressDialog.dismiss();
            }
        });
    }

    protected boolean isCover(View v) {
        Rect rect = new Rect();
        boolean isVisible = v.getGlobalVisibleRect(rect);
        // For a view measured 200 by 80 whose visible rect is also 200 by 80 the result is false;
        // if only 200 by 30 shows, or getGlobalVisibleRect reports nothing visible, the result is
        // true, so true means at least partly hidden.
        if (isVisible && rect.width() >= v.getMeasuredWidth() && rect.height() >= v.getMeasuredHeight()) {
            return !isVisible;
        } else {
            return true;
        }
    }

    static class ViewHolder {
        private TextView tv_delete, tv_type;

        public ViewHolder(View view) {
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            // Stores the holder as the row's tag, which getView reads back when the row is
            // recycled.
            view.setTag(this);
        }
    }

}
