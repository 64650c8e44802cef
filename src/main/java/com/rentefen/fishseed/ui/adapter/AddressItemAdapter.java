/*
 * Lists the user's delivery addresses with name, phone, the joined address text and a radio button
 * marking the default one. Each row can make itself the default, open an edit screen, or be
 * deleted after a confirm dialog. Both network actions go through StringModel and parse a Code
 * reply, and only code "200" changes the datas list, whose isFlag values are updated before ref
 * redraws. When a delete leaves no default, a second request makes the first remaining address the
 * default. A successful delete also notifies an optional OnAddressOptListner.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.bean.Addresses;
import com.rentefen.fishseed.bean.Code;
import com.rentefen.fishseed.ui.activity.UpdaterAddressActivity;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressItemAdapter extends ComAdapter<Addresses>{

    /**
     * List given to the constructor, which the default and delete handlers change in place; ref
     * hands it to ComAdapter's data field.
     */
    private List<Addresses> datas;
    /**
     * Keyed by row index as a string; the constructor and ref set entries to false, and initData
     * only logs the map.
     */
    private HashMap<String,Boolean> states = new HashMap<String,Boolean>();
    /**
     * Used to start activities and build dialogs, and cast to Activity for
     * JSONParserUtil.isSuccess, so it must be an Activity.
     */
    private Context contexts;
    private OnAddressOptListner onAddressOptListner;

    public AddressItemAdapter(Context context, List<Addresses> datas) {
        super(context);
        this.contexts = context;
        this.datas = datas;
        // A null or empty list leaves states empty.
        if ( datas != null && datas.size() > 0){
            for (int i = 0; i < datas.size(); i++) {
                states.put(""+i, false);  //初始化Map集合
            }
        }
    }

    public void setOnAddressOptListner(OnAddressOptListner onAddressOptListner) {
        this.onAddressOptListner = onAddressOptListner;
    }

    public HashMap<String,Boolean> getStates() {
        return states;
    }

    /**
     * Replaces the list ComAdapter reads and resets the entry for each index to false; keys at or
     * beyond the new size stay from earlier calls.
     */
    public void ref(List<Addresses> data){
        this.data = data;
        if ( data != null && data.size() > 0){
            for (int i = 0; i < data.size(); i++) {
                states.put(""+i, false);  //初始化Map集合
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already holds its ViewHolder as a tag, set in the ViewHolder constructor.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.address_manager_item, viewGroup, false);
            holder = new ViewHolder(view);
        }
        Addresses info=getItem(position);

        initData(info,holder,position);

        return view;
    }

    private void initData(final Addresses info, final AddressItemAdapter.ViewHolder holder, final int position) {

        holder.tv_name.setText(info.getConsignee());
        holder.tv_phone.setText(info.getPhone());
        // The parts are joined with no separator, province then city, county and street detail.
        holder.tv_address.setText(info.getProvinceName()+info.getCityName()+info.getCountyName()+info.getDetailAddress());
        int isFlag = info.getIsFlag();
        // isFlag 1 marks the default address; any other value shows the "set as default" label.
        if (1 == isFlag){
            holder.rb.setChecked(true);
            holder.rb.setText("默认地址");
        }else{
            holder.rb.setChecked(false);
            holder.rb.setText("设为默认地址");
        }
        holder.rb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // isFlag is the value read when the row was bound, so tapping the current default
                // sends no request.
                if (isFlag == 0){
                    sendDefaultData(info.getId(), holder.rb, position);
                }
            }
        });
        holder.rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            }
        });
        Log.i("chexke",""+states.toString());

        // The whole Addresses item goes to the edit screen as the Serializable extra "data".
        holder.ll_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",info);
                intent.putExtras(bundle);
                contexts.startActivity(intent.setClass(contexts, UpdaterAddressActivity.class));
            }
        });

        holder.ll_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the positive button deletes; the negative button only closes the dialog.
                new AlertDialog.Builder(contexts).setMessage("确认删除吗？").
                        setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                sendDeleteData(info.getId(), position);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create().show();
            }
        });

    }

    /**
     * Makes one address the default: shows the progress dialog, posts the id, and on code "200"
     * updates the tapped radio button at once, then sets the flags in datas and redraws through
     * ref. The dialog is dismissed on every reply and on failure.
     */
    private void sendDefaultData(String id ,final RadioButton rb, final int position) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        StringModel.getInstance().setAddressDefault(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // An empty body or a reply that JSONParserUtil rejects skips the update; the
                // dialog is still dismissed below.
                if (!TextUtils.isEmpty(response.body()) && JSONParserUtil.isSuccess(response.body(), ((Activity) contexts), true)) {
                    try {
                        Code code = new Gson().fromJson(response.body(), Code.class);
                        if (code != null && code.getCode().equals("200")){
                            ToastUtil.showLongToast("设置默认收货地址成功");
                            rb.setChecked(true);
                            rb.setText("默认地址");

                            // Leaves one default in datas: with 3 addresses and position 2, the
                            // flags end as 0, 0, 1.
                            Addresses addresses = datas.get(position);
                            addresses.setIsFlag(1);
                            datas.set(position,addresses);
                            for (int i=0;i<datas.size();i++){
                                if (position != i){
                                    Addresses addressesT = datas.get(i);
                                    addressesT.setIsFlag(0);
                                    datas.set(i,addressesT);
                                }
                            }
                            Log.e("erross",datas.toString());
                            ref(datas);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Deletes by id and, on code "200", removes the item at the position bound when the row was
     * drawn. It notifies the listener and then checks whether any remaining address is still the
     * default.
     */
    private void sendDeleteData(String id, final int position) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        StringModel.getInstance().del_ddresses(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body()) && JSONParserUtil.isSuccess(response.body(), ((Activity) contexts), true)) {
                    try {
                        Code code = new Gson().fromJson(response.body(), Code.class);
                        if (code != null && code.getCode().equals("200")){
                            ToastUtil.showLongToast("删除收货地址成功");
                            datas.remove(position);
                            if (onAddressOptListner != null){
                                onAddressOptListner.onDelete();
                            }
                            //处理默认收货地址
                            Boolean flag = false;
                            // If a remaining item has isFlag 1, nothing more is sent. Otherwise
                            // the first item is made default through the list variant of
                            // sendDefaultData. Example: deleting the default from [default, A, B]
                            // leaves [A, B] with no flag, so A is sent as the new default.
                            if (datas.size() > 0){
                                for (int i=0;i<data.size();i++){
                                    Addresses addressesT = datas.get(i);
                                    int isFlag = addressesT.getIsFlag();
                                    if (isFlag == 1){
                                        flag = true;
                                    }
                                }
                                if (!flag){
                                    Addresses addresses = datas.get(0);
                                    sendDefaultData(addresses.getId(), datas);
                                }
                                // Redraws at once with the item removed; the new default's label
                                // appears only after the second request succeeds and calls ref.
                                notifyDataSetChanged();
                            }else{
                                notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });


    }

    /**
     * Variant used after a delete, with no progress dialog. On code "200" it sets isFlag 1 on the
     * first item of the given list and redraws through ref. A network failure shows a toast with
     * the error message.
     */
    private void sendDefaultData(String id , final List<Addresses> data) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        StringModel.getInstance().setAddressDefault(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (JSONParserUtil.isSuccess(response.body(), ((Activity) contexts), true)) {
                    try {
                        Code code = new Gson().fromJson(response.body(), Code.class);
                        if (code != null && code.getCode().equals("200")){
                            data.get(0).setIsFlag(1);
                            ref(datas);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showLongToast("错误信息："+t.getMessage());

            }
        });
    }

    /**
     * Row widgets, looked up once per inflated view and cached as the view's tag.
     */
    static class ViewHolder {
        private TextView tv_name;
        private TextView tv_phone;
        private TextView tv_address;
        private LinearLayout ll_del;
        private LinearLayout ll_edit;
        private RadioButton rb;

        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            ll_del = (LinearLayout) view.findViewById(R.id.ll_del);
            ll_edit = (LinearLayout) view.findViewById(R.id.ll_edit);
            rb = (RadioButton) view.findViewById(R.id.rb);
            view.setTag(this);
        }
    }

    /**
     * Called after a successful delete, before the default-address check runs.
     */
    public interface OnAddressOptListner{
        void onDelete();
    }

}
