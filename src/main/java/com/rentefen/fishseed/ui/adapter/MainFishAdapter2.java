/*
 * Shows MainFishes.Data.Content entries in swipeable rows, each labelled with kind, type and
 * detail-type names and offering a delete action behind the swipe. Whether a row can be swiped,
 * and whether tapping delete opens a confirmation dialog, both depend on the personalCertification
 * value read from MyUtils.isCertified. That value is read again every time a row is bound and
 * every time delete is tapped. A confirmed delete calls sendDeleteData, which sends the
 * delMainFish request and, on a "200" reply, drops the matching entry and redraws. refresh swaps
 * in a whole new list, and getDatas returns whichever list is currently held.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.bean.Code;
import com.rentefen.fishseed.bean.MainFishes;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainFishAdapter2 extends BaseAdapter {
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row bound most
     * recently.
     */
    private ViewHolder holder;
    protected LayoutInflater inflater;
    protected ProgressDialog progressDialog;

    private Context contexts; // 上下文

    private List<MainFishes.Data.Content> datas; //魚信息

    public List<MainFishes.Data.Content> getDatas() {
        return datas;
    }

    /**
     * Replaces the held reference instead of copying into it, so later edits to the caller's list
     * show up here; a null list displays as empty.
     */
    public void refresh(List<MainFishes.Data.Content> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public MainFishAdapter2(Context contexts, List<MainFishes.Data.Content> datas) {
        this.contexts = contexts;
        this.datas = datas;
        inflater = LayoutInflater.from(contexts);
        progressDialog = new ProgressDialog(contexts);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem has no such guard and needs a non-null list.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when an entry above is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.slip_item_layout, parent, false);
            holder = new ViewHolder(convertView);
        }
        MainFishes.Data.Content info = (MainFishes.Data.Content) getItem(position);
        // Logs each entry through its toString every time a row is bound, including on scroll.
        Log.i("Fishsss",info.toString());
        initData(info, holder, position);
        return convertView;
    }

    private void initData(final MainFishes.Data.Content info, ViewHolder holder, final int position) {
        holder.tv_type.setText(info.getFishKindName() + "-" + info.getFishTypeName() + "-" + info.getDetailTypeName());
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map value is unboxed to int, so the map must hold an Integer under this key;
                // a value of 0 only shows the certification-in-progress toast and skips the
                // dialog.
                if ((int) MyUtils.isCertified(contexts).get("personalCertification") == 0) {
                    ToastUtil.showLongToast("渔种认证中");
                } else {
                    new AlertDialog.Builder(contexts).setMessage("确认删除吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The row is removed only once the server reply confirms it, looking
                            // the item up by its id in the current list.
                            sendDeleteData(info.getId(), position);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();

                }
            }
        });
              // The flag is set in both branches on every bind because rows are recycled, and a
              // reused SwipeLayout would otherwise keep the setting from the entry it showed
              // before.
              if ((int)MyUtils.isCertified(contexts).get("personalCertification")==0){
                  holder.sll_main.setSwipeEnabled(false);
              }else {
                  holder.sll_main.setSwipeEnabled(true);
              }
    }

    /**
     * 删除操作
     *
     * @param id       要删除的条目id
     * @param position listview的item位置
     */
    private void sendDeleteData(final String id, final int position) {
        // The show guard keeps repeated taps from showing the dialog twice; the message set
        // afterwards still updates the open dialog.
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
                    // The cast requires an Activity context, and Gson parses the body only after
                    // isSuccess accepts it.
                    if (JSONParserUtil.isSuccess(response.body(), (Activity) contexts, true)) {
                        try {
                            Code code = new Gson().fromJson(response.body(), Code.class);
                            // Only a code of exactly "200" counts; a null code field throws here,
                            // the catch swallows it, and the dialog is still dismissed below.
                            if (code != null && code.getCode().equals("200")) {
                                ToastUtil.showLongToast("删除成功");
                                // Only the first entry with the id is removed; if none matches,
                                // the list stays unchanged but is still redrawn.
                                for (int i = 0; i < datas.size(); i++) {
                                    if (id.equals(datas.get(i).getId())) {
                                        datas.remove(i);
                                        break;
                                    }
                                }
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
                // A network or conversion failure only closes the dialog and leaves the list
                // untouched.
                progressDialog.dismiss();
            }
        });
    }

    protected boolean isCover(View v) {
        Rect rect = new Rect();
        boolean isVisible = v.getGlobalVisibleRect(rect);
        // True unless the whole measured size is on screen: measured 200 by 80 with a visible rect
        // of 200 by 30 gives true, and 200 by 80 gives false.
        if (isVisible && rect.width() >= v.getMeasuredWidth() && rect.height() >= v.getMeasuredHeight()) {
            return !isVisible;
        } else {
            return true;
        }
    }

    static class ViewHolder {
        /**
         * The swipe container whose swipe flag initData sets on each bind according to
         * certification.
         */
        private SwipeLayout sll_main;
        private LinearLayout ll_item;
        private TextView tv_delete, tv_type;

        public ViewHolder(View view) {
            sll_main = (SwipeLayout) view.findViewById(R.id.sll_main);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            view.setTag(this);
        }
    }

}
