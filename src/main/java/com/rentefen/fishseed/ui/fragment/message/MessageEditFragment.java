/*
 * Shows the same paged notice list in selection mode: each row reports checkbox changes through
 * callBack, and the bottom read and delete buttons apply to all selected notices in one request.
 * The selection is a map from adapter position to notice id. It is cleared on a pull-down refresh
 * and after a successful batch, because the reloaded rows at those positions can be other notices.
 * Paging works with a page counter, a refresh or load-more flag set before loadData, and the page
 * count from the last reply. Each reply to the notice request posts an event on the bus so unread
 * counts are refreshed.
 */
package com.rentefen.fishseed.ui.fragment.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.PagerFragment;
import com.rentefen.fishseed.bean.Notices;
import com.rentefen.fishseed.ui.adapter.SystemMsgAdapter;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.ToastUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageEditFragment extends PagerFragment implements XRefreshView.XRefreshViewListener, View.OnClickListener, SystemMsgAdapter.ObjectCallBack {

    private LinearLayout mLlEmpty;
    private LinearLayout mLlOperate;
    private XRefreshView mXRefreshView;
    private SwipeMenuRecyclerView mRecyclerView;
    private SystemMsgAdapter mMsgAdapter;
    private TextView mTvRead;

    private TextView mTvDel;
    /**
     * Page number for the next request. A failed load-more lowers it again so the same page is
     * requested next time.
     */
    private int mPageCurrent=1;
    /**
     * 1 for a refresh, which replaces rows, and 2 for a load-more, which appends them. It is read
     * when the reply arrives, so it must be set before loadData.
     */
    private int pullOrload = 1;
    /**
     * Total page count from the last non-empty reply. Load-more stops once mPageCurrent passes it.
     */
    private int pageCount = 1;
    List<Notices.Data.Content> systemMessasgeList = new ArrayList<>();

    /**
     * Keyed by adapter position, so checking the same row twice stores one id and unchecking
     * removes it. Ids are later joined in HashMap iteration order, not row order.
     */
    private Map<Integer, String> mIdsMap = new HashMap<>();
    public static MessageEditFragment newInstance() {
        return new MessageEditFragment();
    }

    @Override
    protected int layout() {
        return R.layout.fragment_message_edit;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        mLlEmpty= (LinearLayout) view.findViewById(R.id.ll_empty);
        mLlOperate = (LinearLayout) view.findViewById(R.id.ll_operate);

        mXRefreshView= (XRefreshView) view.findViewById(R.id.xRefreshView);
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.recycler_view);
        mTvRead = (TextView) view.findViewById(R.id.tv_read);
        mTvDel = (TextView) view.findViewById(R.id.tv_del);
        mTvRead.setOnClickListener(this);
        mTvDel.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);// 布局管理器。

        mMsgAdapter = new SystemMsgAdapter(getActivity());
        mMsgAdapter.setType(1);
        // Registers this fragment so the adapter's row check changes arrive in callBack.
        mMsgAdapter.setmCallBack(this);
        mRecyclerView.setAdapter(mMsgAdapter);
        mXRefreshView.setPullLoadEnable(true);
        mXRefreshView.setMoveForHorizontal(true);
        mXRefreshView.setAutoLoadMore(false);
        mXRefreshView.setPinnedContent(true);
        mXRefreshView.setXRefreshViewListener(this);
        loadData();
    }


    @Override
    public void onRefresh() {
    }

    @Override
    public void onRefresh(boolean isPullDown) {
        if (isPullDown){
            // Selections are cleared because after a reload the same positions may hold other
            // notices.
            mIdsMap.clear();
            pullOrload = 1;
            mPageCurrent = 1;
            loadData();
        }
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offset) {
    }

    /**加载数据**/
    private void loadData() {
        if (!progressDialog.isShowing())
            progressDialog.show();
        progressDialog.setMessage("数据加载中...");
        // Requests page mPageCurrent with 10 notices per page.
        StringModel.getInstance().notices(mPageCurrent,10).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss(); // 隐藏进度窗
                systemMessasgeList.clear();
                // Stops the indicator of the current mode. A refresh also clears a load-complete
                // state left by an earlier pull past the last page.
                if (pullOrload==1){
                    mXRefreshView.stopRefresh();
                    mXRefreshView.setLoadComplete(false);
                }else if (pullOrload==2){
                    mXRefreshView.stopLoadMore();
                }
                // An unsuccessful reply shows the empty view on a refresh, or lowers the page
                // again on a load-more.
                if (JSONParserUtil.isSuccess(response.body(),getActivity(),true)) {
                    try {
                        Notices notices = new Gson().fromJson(response.body(), Notices.class);
                        if(notices.getData().getContent()!=null && notices.getData().getContent().size()>0) {
                            if(!StringUtil.getStr(notices.getData().getTotalPages()).isEmpty()) {
                                // A non-numeric totalPages throws here and ends in the catch
                                // below, which shows the empty view on a refresh.
                                pageCount = Integer.parseInt(notices.getData().getTotalPages());
                            }
                            mLlEmpty.setVisibility(View.GONE);
                            systemMessasgeList.addAll(notices.getData().getContent());
                            // A refresh replaces all rows with this page, and a load-more appends
                            // them.
                            if (pullOrload == 1) {
                                mMsgAdapter.setDatas(systemMessasgeList);
                            }else{
                                mMsgAdapter.addDatas(systemMessasgeList);
                            }
                        }else{
                            if (pullOrload == 1) mLlEmpty.setVisibility(View.VISIBLE);
                            // 刷新得到空页时清掉已显示的行（删除最后一条消息后）
                            if (pullOrload == 1) mMsgAdapter.setDatas(systemMessasgeList);
                        }
                        mMsgAdapter.notifyDataSetChanged();       //刷新适配器
                    }catch (Exception e){
                        // A parse error or missing data ends here, and the raised page of a
                        // load-more is not lowered again.
                        if (pullOrload == 1) mLlEmpty.setVisibility(View.VISIBLE);
                        Log.e("error","-error---"+e.getMessage());
                    }
                }else {
                    if (pullOrload == 1) mLlEmpty.setVisibility(View.VISIBLE);
                    if (pullOrload==2) mPageCurrent--;
                    Log.e("error","--"+response.message());
                }
                // 刷新所有未读消息数量
                EventBus.getDefault().post("INIT_NO_READ_COUNT");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss(); // 隐藏进度窗
                if (pullOrload==1){
                    mLlEmpty.setVisibility(View.VISIBLE);
                    mXRefreshView.stopRefresh();
                }else if (pullOrload==2){
                    mXRefreshView.stopLoadMore();
                    mPageCurrent--;
                }
                Log.e("error","--"+t.getMessage());
            }
        });
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        pullOrload = 2;
        mPageCurrent++;
        if (mPageCurrent<=pageCount){
            loadData();
        }else{
            mXRefreshView.setLoadComplete(true);
        }
    }

    @Override
    public void onRelease(float direction) {
    }

    @Override
    public void onClick(View v) {
        // Both buttons act on the current selection in mIdsMap.
        switch (v.getId()) {
            case R.id.tv_read:
                sendData();
                break;
            case R.id.tv_del:
                deleteData();
                break;
        }
    }

    /**删除请求**/
    private void deleteData() {
        // With nothing selected the user gets a toast and no request is sent. This check also
        // keeps the deleteCharAt below from running on an empty builder at index -1.
        if (mIdsMap.size()==0){
            ToastUtil.showShortToast("请选择要操作的消息!");
            return;
        }
        StringBuilder idsStr= new StringBuilder();
        // Example: positions 0 and 3 selected with ids 11 and 42 give "11,42," and removing the
        // last character leaves "11,42". The order may differ because it follows the HashMap.
        for (Map.Entry<Integer, String> entry : mIdsMap.entrySet()) {
            idsStr.append(entry.getValue());
            idsStr.append(",");
        }
        idsStr.deleteCharAt(idsStr.length()-1);
        String ids=idsStr.toString();
        if (!progressDialog.isShowing())
            progressDialog.show();
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().deleteNotice( ids).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (JSONParserUtil.isSuccess(response.body(),getActivity(),true)) {
                    ToastUtil.showShortToast("删除成功!");
                    // The selection is cleared before the reload, because the positions will refer
                    // to new rows.
                    mIdsMap.clear();
                    pullOrload = 1;
                    mPageCurrent = 1;
                    loadData();
                }else{
                    Log.e("error",response.message());
                }
                progressDialog.dismiss(); // 隐藏进度窗
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss(); // 隐藏进度窗
                Log.e("error","--"+t.getMessage());
            }
        });
    }

    /**已读请求**/
    private void sendData() {
        // Empty selection: a toast and no request. The joined id string below needs at least one
        // entry.
        if (mIdsMap.size()==0){
            ToastUtil.showShortToast("请选择要操作的消息!");
            return;
        }
        StringBuilder idsStr= new StringBuilder();
        for (Map.Entry<Integer, String> entry : mIdsMap.entrySet()) {
            idsStr.append(entry.getValue());
            idsStr.append(",");
        }
        idsStr.deleteCharAt(idsStr.length()-1);
        String ids=idsStr.toString();
        if (!progressDialog.isShowing())
            progressDialog.show();
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().updateNotice(ids).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (JSONParserUtil.isSuccess(response.body(),getActivity(),true)) {
                    ToastUtil.showShortToast("修改成功!");
                    // On success the selection is dropped and page 1 is reloaded as a refresh, so
                    // read states and counts update.
                    mIdsMap.clear();
                    pullOrload = 1;
                    mPageCurrent = 1;
                    loadData();
                }else{
                    Log.e("error",response.message());
                }
                progressDialog.dismiss(); // 隐藏进度窗
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss(); // 隐藏进度窗
                Log.e("error","--"+t.getMessage());
            }
        });
    }

    @Override
    public void callBack(boolean isChecked,String id,int position) {
        if(isChecked){ // 点击状态为选中时
            mIdsMap.put(position,id);
        }else{ // 点击状态为未选中时
            mIdsMap.remove(position);
        }
    }

    /**
     * Empty hooks for the pager's visibility changes.
     */
    @Override
    public void visible() {

    }
    @Override
    public void invisible() {

    }
}
