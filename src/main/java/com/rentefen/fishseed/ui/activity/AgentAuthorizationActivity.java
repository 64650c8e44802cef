/*
 * Shows the company's agents as a list loaded from the server, with ways to open an agent, start
 * adding one, or switch into a check mode and delete the checked agents. onStart calls
 * loadAgentList, and a successful response passes the list to showAgentList, which builds a new
 * adapter and wires item clicks and the adapter's delete callback. resetEdit and the delete button
 * act on that adapter, so they do nothing until a load has succeeded. A confirmed delete reloads
 * through loadAgentList, and the load and delete requests share the progressDialog from the base
 * class.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.bean.Code;
import com.rentefen.fishseed.bean.CompanyAgents;
import com.rentefen.fishseed.ui.adapter.AgentAuthorizationItemAdapter;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//公司授权
public class AgentAuthorizationActivity extends BaseAvtivity implements View.OnClickListener{
    private ImageView go_back;
    private TextView tvEdit;
    /**
     * Lets other screens open this list with only their Activity; no extras are needed because the
     * list is fetched from the server on start.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AgentAuthorizationActivity.class));
    }
    private Button btnAdd,btnDel;
    private ListView listView;
    private AgentAuthorizationItemAdapter adapter;
    /**
     * llAddContent and llEmpty are switched as an opposite pair: one is visible while the other is
     * gone, depending on whether the agent list has entries.
     */
    private LinearLayout llEmpty;
    /**
     * Bottom bar holding the delete button; it is shown only while the adapter is in check mode.
     */
    private RelativeLayout rlBottom;
    private LinearLayout llAddContent;
    private FrameLayout flAdd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_authorization);
        initView();
    }
    /**
     * 初始化视图组件
     */
    private void initView() {
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvEdit=findViewById(R.id.tvEdit);
        btnAdd=findViewById(R.id.btnAdd);
        llEmpty=findViewById(R.id.llEmpty);
        // btnAdd, flAdd, tvEdit and btnDel all route to this activity's onClick, which dispatches
        // by view id; the back button has its own listener.
        btnAdd.setOnClickListener(this);
        listView=findViewById(R.id.lists);
        rlBottom=findViewById(R.id.rlBottom);
        btnDel=findViewById(R.id.btnDel);
        llAddContent=findViewById(R.id.llAddContent);
        flAdd=findViewById(R.id.flAdd);
        flAdd.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        btnDel.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreate refreshes the list whenever the screen comes
        // back to the front, for example after an agent was added or edited in
        // AgentAuthorizationUpdateActivity.
        loadAgentList();
    }

    private void loadAgentList() {
        // The dialog is shown only if it is not already visible, so a reload started from a
        // successful delete keeps using the dialog the delete opened.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().companyAgents().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    try {
                        Gson gson = new Gson();
                        CompanyAgents companyAgents = gson.fromJson(response.body(), CompanyAgents.class);
                        // Both the parsed code field and JSONParserUtil.isSuccess must accept the
                        // body before any view changes; otherwise the views keep their previous
                        // state and only the dialog is dismissed.
                        if (companyAgents != null && companyAgents.getCode().equals("200")) {
                            if (JSONParserUtil.isSuccess(response.body(), AgentAuthorizationActivity.this, true)) {
                                Log.i("testcode", companyAgents.toString());
                                List<CompanyAgents.Data.Content> askPrice = companyAgents.getData().getContent();
                                // A null content list shows the empty view but keeps the previous
                                // adapter, while an empty list shows the empty view and still
                                // replaces the adapter with an empty one.
                                if(null!=askPrice) {
                                    if(askPrice.isEmpty()){
                                        llAddContent.setVisibility(View.GONE);
                                        llEmpty.setVisibility(View.VISIBLE);
                                    }else{
                                        llAddContent.setVisibility(View.VISIBLE);
                                        llEmpty.setVisibility(View.GONE);
                                    }
                                    showAgentList(askPrice);
                                }else{
                                    llAddContent.setVisibility(View.GONE);
                                    llEmpty.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed after every response, including empty bodies, rejected codes and
                // exceptions caught above.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    private void showAgentList(final List<CompanyAgents.Data.Content> listAsk) {
        // Hides the delete bar because the adapter whose check mode it belonged to is replaced
        // below.
        if(rlBottom.getVisibility()==View.VISIBLE){
            rlBottom.setVisibility(View.GONE);
        }
        // Each call builds a new adapter and registers both listeners again, so nothing from an
        // earlier load is kept.
        adapter = new AgentAuthorizationItemAdapter(listAsk, this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's Content object is passed whole as the "data" extra to
                // AgentAuthorization2Activity.
                CompanyAgents.Data.Content comp = (CompanyAgents.Data.Content) listView.getItemAtPosition(i);
                startActivity(new Intent(AgentAuthorizationActivity.this, AgentAuthorization2Activity.class)
                        .putExtra("data", comp));

            }
        });
        adapter.setOnAgentListener(new AgentAuthorizationItemAdapter.OnAgentListener() {
            @Override
            public void onDelete(int listSize) {
                // listSize is the count the adapter reports after a row is removed; zero switches
                // to the empty view, anything else shows the add area.
                if(listSize==0){
                    llAddContent.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                }else{
                    llAddContent.setVisibility(View.VISIBLE);
                    llEmpty.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Toggles check mode. Entering it hides the add area and shows the delete bar; leaving it
     * brings back the add area only when the adapter still has rows, so an empty list keeps
     * showing only the empty view.
     */
    private void resetEdit(){
        adapter.setHasCheck(!adapter.isHasCheck());
        if(adapter.isHasCheck()){
            llAddContent.setVisibility(View.GONE);
            rlBottom.setVisibility(View.VISIBLE);
        }else{
            if(adapter.getCount()>0) {
                llAddContent.setVisibility(View.VISIBLE);
            }
            rlBottom.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAdd:
            case R.id.flAdd:
                // The "mode" extra tells AgentAuthorizationUpdateActivity to create a new agent;
                // after a successful save that screen starts this activity again.
                startActivity(new Intent().setClass(AgentAuthorizationActivity.this,AgentAuthorizationUpdateActivity.class).putExtra("mode","add"));
                break;
                case R.id.tvEdit:
                    // adapter stays null until the first successful load reaches showAgentList, so
                    // edit and delete taps before that do nothing.
                    if(null!=adapter) {
                        resetEdit();
                    }
                    break;
            case R.id.btnDel:
                if (null!=adapter){
                    // The checked ids come back as one string and are sent unchanged to
                    // delCompanyAgents; an empty string means nothing is checked, so a toast is
                    // shown and no request is made.
                    String str=adapter.getCheckedIds();
                    if(TextUtils.isEmpty(str)){
                        ToastUtil.showShortToast("请选择");
                        return;
                    }
                    sendDeleteData(str);
                }
                break;

        }
    }
    private void sendDeleteData(String strs) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        HashMap<String, String> header=new HashMap<>();
        header.put("Content-Type","application/x-www-form-urlencoded");
        StringModel.getInstance().delCompanyAgents(strs).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    // Here JSONParserUtil.isSuccess checks the body before Gson parsing, and the
                    // code must also be "200" for the list to be reloaded.
                    if (JSONParserUtil.isSuccess(response.body(), AgentAuthorizationActivity.this, true)) {
                        try {
                            Gson gson = new Gson();
                            Code code = gson.fromJson(response.body(), Code.class);
                            if (code != null && code.getCode().equals("200")) {
                                ToastUtil.showLongToast("删除成功");
                                // After a confirmed delete, the list is fetched again from the
                                // server instead of being trimmed locally. This reload reuses the
                                // same dialog, and the reload's own callback dismisses it.
                                loadAgentList();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached only when the delete was not confirmed; the success path returned above
                // and leaves dismissal to the reload.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }
}
