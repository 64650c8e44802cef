/*
 * Binds purchase-request entries to list rows and lets the user take an entry down through a
 * confirmed network call. getView inflates or reuses a row, findViews puts that row's holder into
 * the shared views field, and loadData(info, position) fills the holder from the entry's picture,
 * status and text. The take-down button opens a confirmation dialog that calls sendDeleteData,
 * which shows the progress dialog, sends the revocation and, on code "200", updates the screen
 * according to the title passed to the constructor. Because both loadData(info, position) and
 * sendDeleteData read the shared views field, findViews must run first, and the confirm handler
 * sets the field again before calling sendDeleteData.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.bean.Code;
import com.rentefen.fishseed.ui.bean.WantBuys;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 求购列表的适配器
 */
public class WantToBuyAdapter extends BaseAdapter {
    /**
     * Holds the holder of the row most recently bound by findViews, or of the row whose take-down
     * was last confirmed. It is reassigned on every getView call, not kept per row.
     */
    private ViewHolderPower views;
    // 数据源
    private List<WantBuys.Data.Content> data;
    private Context context;
    private LayoutInflater inflater;
   private String title;
    // 加载数据的进度圈
    protected ProgressDialog progressDialog;

    /**
     * The list is kept by reference, so append and the removals in sendDeleteData change the
     * caller's list too, until loadData(true) swaps in a fetched list; title selects what a
     * successful take-down does.
     */
    public WantToBuyAdapter(List<WantBuys.Data.Content> data, Context context, String title) {
        super();
        this.data = data;
        this.title=title;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Created once and reused for every take-down; the context must be able to show dialogs,
        // and the response handlers cast it to Activity.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /** Adds the rows of a next page below the shown ones. */
    public void append(List<WantBuys.Data.Content> more) {
        data.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int arg0) {
        return data.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position serves as the id, so ids shift when an entry is removed.
        return arg0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        // A null view means there is no row to recycle; recycled rows already carry their holder
        // in the tag, which findViews reads back.
        if (view == null) {
            view = inflater.inflate(R.layout.want_to_buy_item, null);
        }
        final WantBuys.Data.Content info = (WantBuys.Data.Content) getItem(position);
        // A null entry leaves a recycled row showing whatever it was last bound to.
        if (info != null) {
            findViews(view);
            try {
                // Any exception while binding, such as a non-numeric status, is printed and leaves
                // the row partly filled.
                loadData(info,position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    private void loadData(final WantBuys.Data.Content info, final int position) {
        List<WantBuys.Data.Content.Pic> pic = info.getPic();
        // Only the first picture is shown; an entry without pictures still goes through Glide with
        // the same fallback images, so a recycled row's previous picture is replaced.
        if (pic!=null&&pic.size()>0){
            Glide.with(context).load(MyUtils.getImagUri(pic.get(0).getResourceId(),pic.get(0).getPicName())).placeholder(R.mipmap.business).error(R.mipmap.business)
                    .into(views.img);
        }else{
            Glide.with(context).load((String) null).placeholder(R.mipmap.business).error(R.mipmap.business)
                    .into(views.img);
        }
        // Status 1 shows the row with its take-down area, 2 shows it without that area and marks
        // it taken down, and any other value hides the content; for example "2" hides rl_view and
        // shows 已下架 in color_txt2. parseInt throws on null or non-numeric text, and getView
        // catches it.
        int status=Integer.parseInt(info.getStatus());
        if (1==status){
            views.ll_content.setVisibility(View.VISIBLE);
            views.rl_view.setVisibility(View.VISIBLE);
            views.tv_isConduct.setText("进行中");
            views.tv_isConduct.setTextColor(context.getResources().getColor(R.color.color_txt));
        }else if (2==status){
            views.ll_content.setVisibility(View.VISIBLE);
            views.rl_view.setVisibility(View.GONE);
            views.tv_isConduct.setText("已下架");
            views.tv_isConduct.setTextColor(context.getResources().getColor(R.color.color_txt2));
        }else{
            views.ll_content.setVisibility(View.GONE);
        }
        // Plain concatenation is used, so a missing name part appears as "null" in the text.
        views.tv_fishMsg.setText(info.getFishKindName()+"-"+info.getFishTypeName()+"-"+info.getDetailTypeName());
        views.tv_specifications.setText("规格要求："+info.getSkillsProfile());
        views.tv_number.setText("采购数量："+info.getNumber());
        views.tv_placeOfOrigin.setText("产地："+info.getProvinceName()+"-"+info.getCityName()+"-"+info.getCountyName());
        views.tv_additionalMsg.setText("附加信息："+info.getPs());
        // The listener is set again on each bind, so it captures this row's info, position and holder.
        final ViewHolderPower holder = views;
        // The captured holder is kept so the dialog can hand this row's views back to
        // sendDeleteData even after other rows have been bound.
        views.btn_lowerFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setMessage("确认下架吗？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 下架该求购信息
                               views = holder;
                               // The assignment above lets sendDeleteData snapshot this row's
                               // holder; the position is passed along, but the success path finds
                               // the entry by id instead.
                               sendDeleteData(info.getId(),position);
                            }
                        })
                        .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();

            }
        });
    }

    private void sendDeleteData(final String id, final int position) {
        final ViewHolderPower holder = views;
        // The dialog is shown only if it is not already up, so a second take-down while one is
        // pending reuses it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        Map<String, String> map = new HashMap<String, String>();
        map.put("Content-Type", "application/x-www-form-urlencoded");
        // Retrofit on Android delivers these callbacks on the main thread, so they can change
        // views and the adapter directly.
        StringModel.getInstance().revocation(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // An empty body or a failed isSuccess check skips every update, and only the
                // dialog is closed.
                if (!TextUtils.isEmpty(response.body()) && com.rentefen.fishseed.util.JSONParserUtil.isSuccess(response.body(), (Activity) context, true)) {
                    try {
                        Gson gson = new Gson();
                        Code addInfo = gson.fromJson(response.body(), Code.class);
                        Log.i("da1", addInfo.toString());
                        if (addInfo != null) {
                            // Only code "200" changes the list; any other code just closes the
                            // dialog.
                            if (addInfo.getCode().equals("200")){
                               //下架数据操作
                                if ("全部".equals(title)){
                                    // Under 全部 the row is marked taken down in place through the
                                    // captured holder, and then the whole list is fetched again.
                                    holder.rl_view.setVisibility(View.GONE);
                                    holder.tv_isConduct.setText("已下架");
                                    holder.tv_isConduct.setTextColor(context.getResources().getColor(R.color.color_txt2));
                                    loadData(true);
                                }else if ("正在进行中".equals(title)){
                                    // Looks the item up by its id, since the list may have
                                    // changed since the row was bound.
                                    for (int i = 0; i < data.size(); i++) {
                                        if (TextUtils.equals(id, data.get(i).getId())) {
                                            data.remove(i);
                                            break;
                                        }
                                    }
                                    // Runs even when no entry matched the id, which just redraws
                                    // the unchanged rows.
                                    notifyDataSetChanged();
                                }else if ("已下架".equals(title)){

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Closed after every response, whether or not the take-down succeeded.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only closes the dialog and shows no message.
                progressDialog.dismiss();
            }
        });
    }

    private void findViews(View view) {
        // The first bind of a freshly inflated row builds its holder and stores it as the tag;
        // later binds of the same view reuse that holder.
        if (view.getTag() == null) {
            views = new ViewHolderPower();
            views.ll_content = view.findViewById(R.id.ll_content);
            views.img = (ImageView) view.findViewById(R.id.img);
            views.btn_lowerFrame = view.findViewById(R.id.btn_lowerFrame);
            views.rl_view=view.findViewById(R.id.rl_view);
            views.tv_fishMsg = (TextView) view.findViewById(R.id.tv_fishMsg);
            views.tv_isConduct = (TextView) view.findViewById(R.id.tv_isConduct);
            views.tv_specifications = (TextView) view.findViewById(R.id.tv_specifications);
            views.tv_number = (TextView) view.findViewById(R.id.tv_number);
            views.tv_placeOfOrigin = (TextView) view.findViewById(R.id.tv_placeOfOrigin);
            views.tv_additionalMsg = (TextView) view.findViewById(R.id.tv_additionalMsg);
            view.setTag(views);
        } else {
            views = (ViewHolderPower) view.getTag();
        }
    }

    // 加载网络数据
    private void loadData(final boolean isRefresh) {
        // Fetches the list with the fixed arguments 1 and 100; on success with isRefresh the
        // adapter's list is replaced by the fetched one, so earlier appended entries are no longer
        // shown and later appends add to the new list.
        StringModel.getInstance().wantBuys(1,100).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body()) && com.rentefen.fishseed.util.JSONParserUtil.isSuccess(response.body(), (Activity) context, true)) {
                    try {
                        Gson gson = new Gson();
                     WantBuys wantbuyData = gson.fromJson(response.body(), WantBuys.class);
                        if (wantbuyData != null) {
                            if (wantbuyData.getCode().equals("200")){
                                List<WantBuys.Data.Content> list = wantbuyData.getData().getContent();
                                if (list!=null){
                                    // With isRefresh false the fetched list is parsed but not
                                    // used.
                                    if (isRefresh){
                                       data=list;
                                       notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // A failed fetch leaves the current list as it is.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    // 控件存储器
    class ViewHolderPower {
        /**
         * One holder belongs to each inflated row and is stored in its tag; ll_content and rl_view
         * are the parts whose visibility loadData switches by status, and btn_lowerFrame starts
         * the take-down.
         */
        LinearLayout ll_content;
        ImageView img;
        RelativeLayout rl_view;
        Button  btn_lowerFrame;
        TextView  tv_fishMsg,tv_isConduct,tv_specifications,tv_number,tv_placeOfOrigin,tv_additionalMsg;
    }
}
