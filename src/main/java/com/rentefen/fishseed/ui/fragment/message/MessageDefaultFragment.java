/*
 * Shows the server's notices as a paged pull-to-refresh list, where each row has a right-side
 * swipe menu to mark that notice read or delete it. A pull-down refresh goes back to page 1 and
 * replaces the rows. A pull-up load-more moves to the next page and appends its rows, and it stops
 * once the page number passes the page count from the last non-empty reply. The listener callbacks
 * and the response handler share mPageCurrent, pullOrload and pageCount, so pullOrload must be set
 * before loadData runs. A successful swipe action reloads from page 1, and each reply to the
 * notice request posts an event on the bus so unread counts elsewhere are refreshed.
 */
package com.rentefen.fishseed.ui.fragment.message;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageDefaultFragment extends PagerFragment implements OnItemMoveListener, SwipeMenuCreator, OnSwipeMenuItemClickListener ,XRefreshView.XRefreshViewListener {
    private LinearLayout mLlEmpty;
    private XRefreshView mXRefreshView;
    private SwipeMenuRecyclerView mRecyclerView;
    private SystemMsgAdapter mMsgAdapter;
    /**
     * Page number sent with the next request, starting at 1. It is raised before a load-more
     * request and lowered again if that request fails, so the next pull asks for the same page
     * again.
     */
    private int mPageCurrent=1;
    /**
     * 1 marks the pending request as a refresh, which replaces rows and may show the empty view. 2
     * marks a load-more, which appends rows and undoes the page step on failure. The response
     * handler reads this value, so callers set it before loadData.
     */
    private int pullOrload = 1;
    /**
     * Total page count taken from the last non-empty reply. It starts at 1, so load-more requests
     * nothing beyond page 1 until a reply has set it.
     */
    private int pageCount = 1;
    /**
     * Holds only the rows of the current reply. It is cleared at the start of every reply and then
     * passed to the adapter.
     */
    List<Notices.Data.Content> systemMessasgeList = new ArrayList<>();


    public static MessageDefaultFragment newInstance() {
        return new MessageDefaultFragment();
    }
    @Override
    protected int layout() {
        return R.layout.fragment_message_default;
    }

    /**
     * Wires the layout manager, swipe menu, click listener and refresh listener, then calls
     * loadData. pullOrload still holds its initial 1, so the first load is handled as a refresh of
     * page 1.
     */
    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {

        mLlEmpty= (LinearLayout) view.findViewById(R.id.ll_empty);
        mXRefreshView= (XRefreshView) view.findViewById(R.id.xRefreshView);
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);// 布局管理器。
        mRecyclerView.setOnItemMoveListener(this);// 监听拖拽，更新UI。
        mRecyclerView.setSwipeMenuCreator(this);// 侧边菜单。
        mRecyclerView.setSwipeMenuItemClickListener(this);// 菜单点击监听。

        mMsgAdapter = new SystemMsgAdapter(getActivity());
        mRecyclerView.setAdapter(mMsgAdapter);
        mXRefreshView.setPullLoadEnable(true);
        mXRefreshView.setMoveForHorizontal(true);
        // Load-more runs only when the user pulls up, not when the list end is reached.
        mXRefreshView.setAutoLoadMore(false);
        mXRefreshView.setPinnedContent(true);
        mXRefreshView.setXRefreshViewListener(this);
        loadData();
    }



    @Override
    public void onRefresh() {
    }

    /**
     * Only a pull-down resets to page 1. Other calls here do nothing.
     */
    @Override
    public void onRefresh(boolean isPullDown) {
        if (isPullDown){
            pullOrload = 1;
            mPageCurrent = 1;
            loadData();
        }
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
    public void onHeaderMove(double headerMovePercent, int offset) {
    }

    /**加载数据**/
    private void loadData() {
        // Reuses the dialog if another request has already shown it.
        if (!progressDialog.isShowing())
            progressDialog.show();
        progressDialog.setMessage("数据加载中...");
        // Asks for page mPageCurrent with 10 notices per page.
        StringModel.getInstance().notices(mPageCurrent,10).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss(); // 隐藏进度窗
                systemMessasgeList.clear();
                // Stops whichever indicator this request started. A refresh also clears the
                // load-complete state that an earlier pull past the last page set.
                if (pullOrload==1){
                    mXRefreshView.stopRefresh();
                    mXRefreshView.setLoadComplete(false);
                }else if (pullOrload==2){
                    mXRefreshView.stopLoadMore();
                }
                // Only a reply judged successful is parsed. Otherwise a refresh shows the empty
                // view and a load-more lowers the page again, so the same page is asked for next
                // time.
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
                            // Example: a refresh replaces the adapter rows with page 1's ten
                            // notices, and a later load-more of page 2 appends its rows after
                            // them.
                            if (pullOrload == 1) {
                                mMsgAdapter.setDatas(systemMessasgeList);
                            }else{
                                mMsgAdapter.addDatas(systemMessasgeList);
                            }
                        }else{
                            // An empty page on load-more leaves the shown rows as they are and
                            // keeps the raised page number.
                            if (pullOrload == 1) mLlEmpty.setVisibility(View.VISIBLE);
                            // 刷新得到空页时清掉已显示的行（删除最后一条消息后）
                            if (pullOrload == 1) mMsgAdapter.setDatas(systemMessasgeList);
                        }
                        mMsgAdapter.notifyDataSetChanged();       //刷新适配器
                    }catch (Exception e){
                        // Catches a parse error or missing data. Here a load-more page is not
                        // lowered again, unlike the unsuccessful-reply branch.
                        if (pullOrload == 1) mLlEmpty.setVisibility(View.VISIBLE);
                        Log.e("error","-error---"+e.getMessage());
                    }
                }else {
                    if (pullOrload == 1) mLlEmpty.setVisibility(View.VISIBLE);
                    if (pullOrload == 2) mPageCurrent--;
                    Log.e("error","-error---"+response.message());
                }
                // 刷新所有未读消息数量
                EventBus.getDefault().post("INIT_NO_READ_COUNT");
            }

            // On a network or conversion failure no unread-count event is posted. A refresh shows
            // the empty view over the current rows, and a load-more lowers the page again.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                if (pullOrload==1){
                    mLlEmpty.setVisibility(View.VISIBLE);
                    mXRefreshView.stopRefresh();
                }else if (pullOrload==2){
                    mXRefreshView.stopLoadMore();
                    mPageCurrent--;
                }
                Log.e("error","-error---"+t.getMessage());
            }
        });
    }
    /**
     * No swipe-to-dismiss handling. onItemMove returns false, so rows do not move by drag.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        try {
            closeable.smoothCloseMenu();// 关闭被点击的菜单。
            if (mMsgAdapter != null) {
                if (menuPosition == 1) {// 删除按钮被点击。
                    deleteData(mMsgAdapter.getItem(adapterPosition).getId(),adapterPosition);
                }else{
                    sendData(mMsgAdapter.getItem(adapterPosition).getId());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Item的滑动菜单。
     */
    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        SwipeMenuItem sendItem = new SwipeMenuItem(getContext())
                .setBackgroundDrawable(R.drawable.shape_orange)
                .setText("标为已读")
                .setTextColor(Color.WHITE)
                .setTextSize(13)
                .setWidth(300)
                .setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                .setBackgroundDrawable(R.drawable.shape_red)
                .setText("删除")
                .setTextColor(Color.WHITE)
                .setTextSize(13)
                .setWidth(150)
                .setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        // Added first, so this item gets menu position 0. The delete item added next gets position
        // 1.
        rightMenu.addMenuItem(sendItem); // 在Item右侧添加一个菜单。
        rightMenu.addMenuItem(deleteItem); // 在Item右侧添加一个菜单。
    }

    /**删除请求**/
    private void deleteData( String id,final int position) {
        if (!progressDialog.isShowing())
            progressDialog.show();
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().deleteNotice(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (JSONParserUtil.isSuccess(response.body(),getActivity(),true)) {
                    ToastUtil.showShortToast("删除成功!");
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
    private void sendData( String id) {
        if (!progressDialog.isShowing())
            progressDialog.show();
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().updateNotice(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (JSONParserUtil.isSuccess(response.body(),getActivity(),true)) {
                    ToastUtil.showShortToast("修改成功!");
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
