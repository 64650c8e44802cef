/*
 * Lists the user's main fish entries fetched from StringModel.mainFishes into a ListView wrapped
 * by an XRefreshView, with pull-to-refresh and load-more. onStart reloads the list through
 * sendData each time the screen becomes visible and reads the user's certification flag, which
 * hides the add button and blocks item clicks when it is 0. Tapping an entry copies it into a
 * UserInfo.Data.Content.MainFishes and opens MainFishUpdateActivity with its position, and the add
 * button opens AddFishActivity. onActivityResult writes a returned FishAdd into mainFishes,
 * appending for request code 100 and replacing at the given position for 200. The refresh
 * callbacks share pullOrload and mPageCurrent with loadData.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.bean.MainFishes;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.ui.adapter.MainFishAdapter2;
import com.rentefen.fishseed.ui.bean.FishAdd;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFishsActivity extends BaseAvtivity implements View.OnClickListener,XRefreshView.XRefreshViewListener{

    private ImageView go_back;
    private XRefreshView mXrefreshview;
    private ListView listv;
    private MainFishAdapter2 adapter;
    /**
     * Holds the entries from the latest successful response; onActivityResult appends to it or
     * replaces entries in it, so it must be loaded before a result arrives.
     */
    private List<MainFishes.Data.Content> mainFishes;
    private TextView tv_add;
    /**
     * The launching Intent, stored in onStart and reused by the add button, which retargets it to
     * AddFishActivity.
     */
    private Intent intent;

    /**
     * Records which gesture started loadData: 1 for refresh, 2 for load more, 0 before either,
     * which decides whether the header or the footer is stopped when the reply arrives.
     */
    private int pullOrload= 0;
    /**
     * Compared against the incremented page in onLoadMore; it is set to 1 here and the shown code
     * never changes it.
     */
    private int pageCount=1;
    /**
     * Page number sent to the server; refresh resets it to 1 and load more raises it by one.
     */
    private int mPageCurrent=1;
    /**
     * Read in onStart; 0 hides the add button and makes item clicks return early.
     */
    private int personalCertification;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fishs);
        initView();
    }

    private void initView() {
        mXrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        listv = (ListView) findViewById(R.id.listv);
        tv_add =(TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);

        mXrefreshview.setXRefreshViewListener(this);
        // Keeps the refresh header visible for 1000 ms after a refresh ends.
        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setHideFooterWhenComplete(true);
        // The empty layout appears when the list has no items.
        mXrefreshview.setEmptyView(R.layout.view_list_empty);
    }

    @Override
    protected void onStart() {
        super.onStart();
        intent=getIntent();
        // sendData runs before the certification flag is read, but the item listeners read the
        // field when clicked, so they see the current value.
        sendData();

        // The map must hold an Integer under this key; a null value would throw on unboxing and
        // any other type would fail the cast.
        personalCertification = (int) MyUtils.isCertified(this).get("personalCertification");

        if(personalCertification == 0) {
            tv_add.setVisibility(View.GONE);
        }else {
            tv_add.setVisibility(View.VISIBLE);
        }
    }

    private void sendData() {
        // Shows the inherited progressDialog only if it is not already up, so a repeated onStart
        // does not show it twice.
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");

        // Always asks for the current page, with the second argument fixed at 100.
        Call<String> call = StringModel.getInstance().mainFishes(mPageCurrent, 100);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(!TextUtils.isEmpty(response.body())){
                    try {
                        MainFishes mf = new Gson().fromJson(response.body(), MainFishes.class);

                        // The entry list is used only when the body parses, its code is "200" and
                        // JSONParserUtil.isSuccess also passes; otherwise the list stays as it
                        // was.
                        if (mf != null && mf.getCode().equals("200") && JSONParserUtil.isSuccess(response.body(), MyFishsActivity.this, true)) {
                            Log.i("testcode",mf.toString());
                            mainFishes = mf.getData().getContent();
                            // A new adapter replaces any earlier one on every successful load, and
                            // the click listener is reattached with it.
                            adapter = new MainFishAdapter2(MyFishsActivity.this, mainFishes);
                            listv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Log.i("isviews", "" + position);
                                    // The check is made at click time, so a change to the flag in
                                    // onStart applies to an adapter built earlier.
                                    if(personalCertification == 0) {
                                        return;
                                    }
                                    ListView listView = (ListView) parent;
                                    MainFishes.Data.Content fishes = (MainFishes.Data.Content) listView.getItemAtPosition(position);
                                    // Copies every field, including id and createTime, into the
                                    // type MainFishUpdateActivity receives under "data".
                                    UserInfo.Data.Content.MainFishes f = new UserInfo.Data.Content.MainFishes();
                                    f.setUserId(fishes.getUserId());
                                    f.setFishKindId(fishes.getFishKindId());
                                    f.setFishKindName(fishes.getFishKindName());
                                    f.setFishTypeId(fishes.getFishTypeId());
                                    f.setFishTypeName(fishes.getFishTypeName());
                                    f.setDetailTypeId(fishes.getDetailTypeId());
                                    f.setDetailTypeName(fishes.getDetailTypeName());
                                    f.setProvinceId(fishes.getProvinceId());
                                    f.setProvinceName(fishes.getProvinceName());
                                    f.setCityId(fishes.getCityId());
                                    f.setCityName(fishes.getCityName());
                                    f.setCountyId(fishes.getCountyId());
                                    f.setCountyName(fishes.getCountyName());
                                    f.setCreateTime(fishes.getCreateTime());
                                    f.setId(fishes.getId());
                                    Intent intent = new Intent();
                                    intent.setClass(MyFishsActivity.this, MainFishUpdateActivity.class);
                                    intent.putExtra("data", f);
                                    // The position goes along so the edited entry can come back
                                    // under "position" and replace the same index in
                                    // onActivityResult.
                                    intent.putExtra("position",position);
                                    MyFishsActivity.this.startActivity(intent);
                                }
                            });

                        }
                    }catch (Exception e){
                        // Parse or mapping errors are only logged; the dialog is still dismissed
                        // below because the dismiss sits outside the try.
                        e.printStackTrace();
                    }
                }
                // Runs after a response of any kind, so the dialog closes even when the body is
                // empty or fails the checks.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back: {
                finish();
            }
            break;
            case R.id.tv_add: {
                // Changes the stored launching intent itself: it gains action=1 and a new target
                // class, and any extras it came with go to AddFishActivity too.
                intent.putExtra("action",1);
                startActivity(intent.setClass(this, AddFishActivity.class));
            }
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 appends a new entry and 200 replaces one; in both, only the location,
        // owner and type fields come from FishAdd, so the new entry has no id or createTime.
        if(data != null && requestCode == 100){
            FishAdd fadd = data.getParcelableExtra("data");
            MainFishes.Data.Content fishes = new MainFishes.Data.Content();
            fishes.setCityId(fadd.getCityId());
            fishes.setCityName(fadd.getCityName());
            fishes.setCountyId(fadd.getCountyId());
            fishes.setCountyName(fadd.getCountyName());
            fishes.setProvinceId(fadd.getProvinceId());
            fishes.setProvinceName(fadd.getProvinceName());
            fishes.setUserId(fadd.getUserId());
            fishes.setFishKindId(fadd.getFishKindId());
            fishes.setFishKindName(fadd.getFishKindName());
            fishes.setFishTypeId(fadd.getFishTypeId());
            fishes.setFishTypeName(fadd.getFishTypeName());
            fishes.setDetailTypeId(fadd.getDetailTypeId());
            fishes.setDetailTypeName(fadd.getDetailTypeName());
            // mainFishes and adapter both come from a successful load; adapter.refresh then
            // redraws the changed list.
            mainFishes.add(fishes);
            adapter.refresh(mainFishes);
        }else if(data != null && requestCode == 200){
            // Falls back to index 0 when no position is returned; e.g. a position of 3 makes
            // mainFishes.set replace the fourth entry.
            int p = data.getIntExtra("position",0);
            FishAdd fadd = data.getParcelableExtra("data");
            MainFishes.Data.Content fishes = new MainFishes.Data.Content();
            fishes.setCityId(fadd.getCityId());
            fishes.setCityName(fadd.getCityName());
            fishes.setCountyId(fadd.getCountyId());
            fishes.setCountyName(fadd.getCountyName());
            fishes.setProvinceId(fadd.getProvinceId());
            fishes.setProvinceName(fadd.getProvinceName());
            fishes.setUserId(fadd.getUserId());
            fishes.setFishKindId(fadd.getFishKindId());
            fishes.setFishKindName(fadd.getFishKindName());
            fishes.setFishTypeId(fadd.getFishTypeId());
            fishes.setFishTypeName(fadd.getFishTypeName());
            fishes.setDetailTypeId(fadd.getDetailTypeId());
            fishes.setDetailTypeName(fadd.getDetailTypeName());
            mainFishes.set(p,fishes);
            adapter.refresh(mainFishes);
        }
    }
    /**
     * Stops the refresh header or load-more footer before looking at the body, so the spinner ends
     * even if the reply is unusable.
     */
    private void loadData(final boolean isRefresh) {
        Call<String> call = StringModel.getInstance().mainFishes(mPageCurrent, 100);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                    // After a refresh, load more is enabled again, undoing a setLoadComplete(true)
                    // from an earlier load more.
                    mXrefreshview.setLoadComplete(false);

                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
                // The two-argument isSuccess check runs here and the three-argument one below, so
                // both must pass before the list is replaced.
                if (!TextUtils.isEmpty(response.body()) && JSONParserUtil.isSuccess(response.body(), MyFishsActivity.this)) {
                    try {
                        MainFishes mf = new Gson().fromJson(response.body(), MainFishes.class);
                        if (mf != null && mf.getCode().equals("200") && JSONParserUtil.isSuccess(response.body(), MyFishsActivity.this, true)) {
                            mainFishes = mf.getData().getContent();
                            // Only a refresh rebuilds the adapter and listener; for load more the
                            // response just replaces mainFishes.
                            if (isRefresh){
                                adapter = new MainFishAdapter2(MyFishsActivity.this, mainFishes);
                                listv.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                       if(personalCertification == 0) {
                                            return;
                                        }
                                        ListView listView = (ListView) parent;
                                        MainFishes.Data.Content fishes = (MainFishes.Data.Content) listView.getItemAtPosition(position);
                                        UserInfo.Data.Content.MainFishes f = new UserInfo.Data.Content.MainFishes();
                                        f.setUserId(fishes.getUserId());
                                        f.setFishKindId(fishes.getFishKindId());
                                        f.setFishKindName(fishes.getFishKindName());
                                        f.setFishTypeId(fishes.getFishTypeId());
                                        f.setFishTypeName(fishes.getFishTypeName());
                                        f.setDetailTypeId(fishes.getDetailTypeId());
                                        f.setDetailTypeName(fishes.getDetailTypeName());
                                        f.setProvinceId(fishes.getProvinceId());
                                        f.setProvinceName(fishes.getProvinceName());
                                        f.setCityId(fishes.getCityId());
                                        f.setCityName(fishes.getCityName());
                                        f.setCountyId(fishes.getCountyId());
                                        f.setCountyName(fishes.getCountyName());
                                        f.setCreateTime(fishes.getCreateTime());
                                        f.setId(fishes.getId());
                                        Intent intent = new Intent();
                                        intent.setClass(MyFishsActivity.this, MainFishUpdateActivity.class);
                                        intent.putExtra("data", f);
                                        intent.putExtra("position",position);
                                        MyFishsActivity.this.startActivity(intent);
                                    }
                                });
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                // On failure the header or footer is stopped, but load-complete is not reset,
                // unlike the success path.
                if (pullOrload == 1) {
                    mXrefreshview.stopRefresh();
                } else if (pullOrload == 2) {
                    mXrefreshview.stopLoadMore();
                }
            }
        });
    }
    /**
     * The no-argument overload does nothing; the boolean overload below handles pull-to-refresh.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onRefresh(boolean isPullDown) {
        pullOrload = 1;
        // Refresh always starts again from page 1.
        mPageCurrent =  1;
        loadData(true);
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        pullOrload = 2;
        // The pre-increment raises the page by one before the check: from page 1 it becomes 2, and
        // since 2 is not below pageCount 1, the footer is marked complete and no request is sent;
        // the page stays raised until the next refresh.
        mPageCurrent = ++mPageCurrent;
        if (mPageCurrent < pageCount) {
            loadData(false);
        } else {
            mXrefreshview.setLoadComplete(true);
        }
    }

    /**
     * The header-move and release callbacks are part of the listener interface and do nothing
     * here.
     */
    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {
    }

    @Override
    public void onRelease(float direction) {}

}
