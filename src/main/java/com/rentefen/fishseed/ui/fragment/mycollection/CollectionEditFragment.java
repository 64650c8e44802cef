/*
 * Shows the user's collected items as an editable list. loadData fetches one page of up to 100
 * collection ids, joins them with commas and passes them to loadResourceData, which fetches the
 * item details and fills the adapter. Pull-down refresh, pull-up load-more and a successful delete
 * all drive that same chain through the shared page index, the page count and the pullOrload mode
 * flag. The adapter reports row selection through callBack into mIdsMap, which the two action
 * buttons read to build a batch request.
 */
package com.rentefen.fishseed.ui.fragment.mycollection;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.rentefen.fishseed.MyApplication;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.PagerFragment;
import com.rentefen.fishseed.ui.adapter.MyCollectionAdapter;
import com.rentefen.fishseed.ui.bean.CheckResource;
import com.rentefen.fishseed.ui.bean.MyCollection;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.MyUtils;
import com.rentefen.fishseed.util.SpUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 收藏编辑
 */

public class CollectionEditFragment extends PagerFragment implements XRefreshView.XRefreshViewListener, View.OnClickListener, MyCollectionAdapter.ObjectCallBack {
    /**
     * mLlEmpty is the empty-state view that the callbacks toggle; mLlOperate is only looked up
     * here.
     */
    private LinearLayout mLlEmpty,mLlOperate;
    private XRefreshView mXRefreshView;
    private TextView mTvRead,mTvDel;
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * Page numbers start at 1. The page index and a page size of 100 are sent to the id request;
     * the resource request always asks page 1 of that page's ids.
     */
    private int mPageCurrent=1;
    private MyCollectionAdapter mMsgAdapter;
    /**
     * Set to 1 for a refresh-style load and 2 for load-more; the callbacks read it to pick which
     * XRefreshView indicator to stop and whether to replace or append rows. It starts at 1, so the
     * first load from initView is handled as a refresh.
     */
    private int pullOrload=1;
    /**
     * This is the total page count of the ids reported by the server, and onLoadMore stops once
     * the page index passes it.
     */
    private int pageCount=1;
    /**
     * Detail rows from every page loaded since the last first-page load; both callbacks clear it
     * when isFirst is true.
     */
    List<CheckResource.Data.Content> mResourceData=new ArrayList<>();
    /**
     * Resource ids collected from the id responses; the callbacks check whether it is empty to
     * tell an empty collection from an empty later page.
     */
    private StringBuilder mSbAll;
    /**
     * Selected rows keyed by adapter position with the id the adapter reported. A position holds
     * at most one id, so reselecting a row replaces its entry.
     */
    private Map<Integer,String> mIdsMap=new HashMap<>();

    public static CollectionEditFragment newInstance() {
        return new CollectionEditFragment();
    }

    @Override
    protected int layout() {
        return R.layout.fragment_message_edit;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        mLlEmpty=view.findViewById(R.id.ll_empty);
        mLlOperate=view.findViewById(R.id.ll_operate);
        mXRefreshView=view.findViewById(R.id.xRefreshView);
        mRecyclerView=view.findViewById(R.id.recycler_view);
        mTvRead=view.findViewById(R.id.tv_read);
        mTvDel=view.findViewById(R.id.tv_del);
        mTvRead.setOnClickListener(this);
        mTvDel.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mMsgAdapter=new MyCollectionAdapter(getContext());
        mMsgAdapter.setType(1);
        // Routes row selection changes into callBack below.
        mMsgAdapter.setmCallBack(this);
        mRecyclerView.setAdapter(mMsgAdapter);
        mXRefreshView.setPullLoadEnable(true);
        mXRefreshView.setMoveForHorizontal(true);
        // With auto load-more off, onLoadMore runs only when the user pulls up.
        mXRefreshView.setAutoLoadMore(false);
        mXRefreshView.setPinnedContent(true);//置顶显示的功能
        mXRefreshView.setXRefreshViewListener(this);
        // The read button starts hidden, so sendData is only reachable if something shows it
        // again.
        mTvRead.setVisibility(View.GONE);
        mSbAll=new StringBuilder();
        // First load: pullOrload is still 1, so the response is treated like a refresh.
        loadData(true);
    }

    /**
     * First request of the two-step chain. It fetches page mPageCurrent of the collected ids with
     * type "1" and 100 per page, then hands that page's ids to loadResourceData. isFirst clears
     * the rows before new data arrives.
     */
    private void loadData(final boolean isFirst){
        if (!progressDialog.isShowing())
            progressDialog.show();
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().userCollectionListIds(MyUtils.getToken(MyApplication.getContext())
                ,"1",mPageCurrent,100)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressDialog.dismiss();
                        if (isFirst) {
                            mResourceData.clear();
                            // 刷新时清掉已显示的行和已加载的ids，删除最后一条后列表变空并显示空界面
                            mSbAll.setLength(0);
                            mMsgAdapter.setDatas(mResourceData);
                        }
                        // Stops whichever indicator started this load, whether or not the response
                        // succeeded.
                        if (pullOrload==1)
                        {
                            mXRefreshView.stopRefresh();
                            //去除上次加载“没有更多数据”的标记
                            mXRefreshView.setLoadComplete(false);
                        }else if (pullOrload==2){
                            mXRefreshView.stopLoadMore();
                        }
                        if (response.isSuccessful()){
                            if (JSONParserUtil.isSuccess(response.body(), getActivity(), true)){
                                try {
                                    MyCollection myCollection=new Gson().fromJson(response.body(),MyCollection.class);
                                    MyCollection.Data data=myCollection.getData();
                                    if (data!=null){
                                        // pageCount is refreshed on every parsed response, so
                                        // onLoadMore always compares against the latest server
                                        // total.
                                        pageCount=data.getTotalPages();
                                        if (data.getContent()!=null&&data.getContent().size()>0){
                                            mLlEmpty.setVisibility(View.GONE);
                                            List<MyCollection.Data.Content> datas=data.getContent();
                                            // Builds this page's id list without a trailing comma;
                                            // for ids 7, 12 and 30 sb becomes "7,12,30".
                                            StringBuilder sb=new StringBuilder();
                                            for (int i=0; i <datas.size(); i++) {
                                                if (i<datas.size()-1) {
                                                    sb.append(datas.get(i).getResourceId()).append(",");
                                                    mSbAll.append(datas.get(i).getResourceId()).append(",");
                                                }else {
                                                    sb.append(datas.get(i).getResourceId());
                                                    mSbAll.append(datas.get(i).getResourceId());
                                                }
                                            }
                                            // The detail request goes out only when this page had
                                            // ids; the empty-view decision for it is made in that
                                            // callback.
                                            loadResourceData(sb.toString(),isFirst);
                                        }else {
                                            // An empty page shows the empty view only if no ids
                                            // were loaded before, so an empty load-more page keeps
                                            // the existing rows.
                                            if (mSbAll.length()==0)
                                                mLlEmpty.setVisibility(View.VISIBLE);
                                        }
                                        mMsgAdapter.notifyDataSetChanged();
                                    }else {
                                        if (mSbAll.length()==0)
                                            mLlEmpty.setVisibility(View.VISIBLE);
                                    }
                                }catch (Exception e){
                                    SpUtil.put(getActivity(),"is_collection_pro",false);
                                    Log.e(getClass().getSimpleName(),"--我的收藏(产品)ids解析异常："+e.getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progressDialog.dismiss();
                        if (pullOrload==1)
                        {
                            mXRefreshView.stopRefresh();
                        }else if (pullOrload==2){
                            mXRefreshView.stopLoadMore();
                            // Rolls the page index back so the next pull-up asks for the same page
                            // again.
                            mPageCurrent--;
                        }
                        Log.e(getClass().getSimpleName(),"--我的收藏(产品)ids错误信息："+t.getMessage());
                    }
                });
    }

    /**
     * Second request of the chain: fetches details for the comma-joined ids as page 1 with size
     * 100, which matches the 100 ids a single id page can hold.
     */
    private void loadResourceData(String resourcesId, final boolean isFirst){
        StringModel.getInstance().checkResourcesList(MyUtils.getToken(MyApplication.getContext())
                ,resourcesId,1,100)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (isFirst) {
                        	if (mSbAll.length()!=0)
                        		mSbAll.deleteCharAt(mSbAll.length()-1);
                            mResourceData.clear();
                        }
                        if (pullOrload==1)
                        {
                            mXRefreshView.stopRefresh();
                            // After a refresh, the view is marked complete only when no further page exists.
                            mXRefreshView.setLoadComplete(mPageCurrent>=pageCount);
                        }else if (pullOrload==2){
                            mXRefreshView.stopLoadMore();
                        }
                        boolean isSuccess= JSONParserUtil.isSuccess(response.body(),getActivity(), true);
                        if (isSuccess){
                            CheckResource checkResource=new Gson().fromJson(response.body(),CheckResource.class);
                            // The empty view follows only this response, so a load-more page with
                            // no details shows it over rows already displayed.
                            if (checkResource.getData().getContent()!=null&&checkResource.getData().getContent().size()>0){
                                mLlEmpty.setVisibility(View.GONE);
                                mResourceData.addAll(checkResource.getData().getContent());
                                // A refresh hands the adapter the whole accumulated list;
                                // load-more appends just this page's rows.
                                if (pullOrload==1)
                                    mMsgAdapter.setDatas(mResourceData);
                                else mMsgAdapter.addDatas(checkResource.getData().getContent());
                            }else {
                                mLlEmpty.setVisibility(View.VISIBLE);
                            }
                            mMsgAdapter.notifyDataSetChanged();
                        }else {
                            mLlEmpty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A failed refresh shows the empty view; a failed load-more rolls back the
                        // page index like the id request does.
                        if (pullOrload==1)
                        {
                            mLlEmpty.setVisibility(View.VISIBLE);
                            mXRefreshView.stopRefresh();
                        }else if (pullOrload==2){
                            mXRefreshView.stopLoadMore();
                            mPageCurrent--;
                        }
                        Log.e(getClass().getSimpleName(),"--"+t.getMessage());
                    }
                });
    }

    /**
     * Left empty; refresh is handled by the boolean overload below.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        if (isPullDown){
            mIdsMap.clear();
            pullOrload=1;
            mPageCurrent=1;
            loadData(true);
        }
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        pullOrload=2;
        mPageCurrent++;
        if (mPageCurrent<=pageCount)
            loadData(false);
        else mXRefreshView.setLoadComplete(true);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headMovePercent, int offsetY) {

    }

    /**
     * Pager visibility hooks are not used by this list.
     */
    @Override
    public void visible() {

    }

    @Override
    public void invisible() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_read:
                sendData();
                break;
            case R.id.tv_del:
                deleteData();
                break;
        }
    }

    /**
     * Deletes the selected collections, then reloads from page 1 in refresh mode. If the server
     * reports failure, the selection is kept so the user can retry.
     */
    private void deleteData(){
        if (mIdsMap.size()==0){
            ToastUtil.showShortToast("请选择要操作的产品!");
            return;
        }
        StringBuilder sb=new StringBuilder();
        // The ids follow HashMap iteration order; positions {0:"5", 2:"9"} give "5,9".
        for (Map.Entry<Integer,String> entry:mIdsMap.entrySet()){
            sb.append(entry.getValue()).append(",");
        }
        // Safe to remove the trailing comma because the early return guarantees at least one
        // entry.
        sb.deleteCharAt(sb.length()-1);
        String ids=sb.toString();
        if (!progressDialog.isShowing())
            progressDialog.show();
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().deleteCollection(MyUtils.getToken(MyApplication.getContext())
                ,ids).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                boolean isSuccess= JSONParserUtil.isSuccess(response.body(),getActivity(), true);
                if (isSuccess){
                    ToastUtil.showShortToast("删除成功!");
                    mIdsMap.clear();
                    pullOrload=1;
                    mPageCurrent=1;
                    // Positions change after a delete, so the selection is cleared before the list
                    // is rebuilt.
                    loadData(true);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                Log.e(getClass().getSimpleName(),"--"+t.getMessage());
            }
        });
    }

    /**
     * Same select, join and reload pattern as deleteData, but it sends the ids to updateNotice.
     */
    private void sendData(){
        if (mIdsMap.size()==0){
            ToastUtil.showShortToast("请选择要操作的消息!");
            return;
        }
        StringBuilder sb=new StringBuilder();
        for (Map.Entry<Integer,String> entry:mIdsMap.entrySet()){
            sb.append(entry.getValue()).append(",");
        }
        sb.deleteCharAt(sb.length()-1);
        String ids=sb.toString();
        if (!progressDialog.isShowing())
            progressDialog.show();
        progressDialog.setMessage("数据加载中...");
        // Unlike the other requests in this fragment, this call passes no token.
        StringModel.getInstance().updateNotice(ids).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                boolean isSuccess= JSONParserUtil.isSuccess(response.body(),getActivity(), true);
                if (isSuccess){
                    ToastUtil.showShortToast("修改成功!");
                    mIdsMap.clear();
                    pullOrload=1;
                    mPageCurrent=1;
                    loadData(true);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                Log.e(getClass().getSimpleName(),"--"+t.getMessage());
            }
        });
    }

    @Override
    public void callBack(boolean isSelected,String id,int position) {
        if (isSelected)
            mIdsMap.put(position,id);
        else mIdsMap.remove(position);
    }

}
