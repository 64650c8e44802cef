/*
 * Shows the user's collected resources in a swipe-menu list with pull-to-refresh and load-more.
 * Loading is two chained requests: loadData fetches one page of up to 100 collected resource ids
 * and joins them into a comma-separated string. It passes that string to loadResourceData, which
 * fetches the resource details and feeds them to the adapter. The fields mPageCurrent, pageCount
 * and pullOrload are shared by the refresh callbacks and both response handlers, so the page
 * number must be set before loadData runs, and pullOrload decides which refresh indicator is
 * stopped. Swiping a row reveals a delete item, and a successful delete reloads the list from page
 * one.
 */
package com.rentefen.fishseed.ui.fragment.mycollection;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * My collection default fragment
 */

public class CollectionDefaultFragment extends PagerFragment implements OnItemMoveListener, SwipeMenuCreator, OnSwipeMenuItemClickListener, XRefreshView.XRefreshViewListener {

    private SwipeMenuRecyclerView mRecyclerView;

    private MyCollectionAdapter mMsgAdapter;


    /**
     * * 分页控制标志
     */
    private int mPageCurrent = 1;
    /**
     * * 当前数据加载状态(1:下拉刷新数据，2:加载更多数据)
     */
    private int pullOrload = 1;
    /**
     * Total number of id pages from the last successful id response; onLoadMore stops requesting
     * once mPageCurrent passes it. Starting at 1 means a load-more that comes before any response
     * goes straight to load-complete, since 2 is greater than 1.
     */
    private int pageCount = 1;

    /**
     * Details of every loaded row in display order. onItemClick indexes it by adapter position, so
     * it has to stay in step with what the adapter shows.
     */
    List<CheckResource.Data.Content> mResourceData = new ArrayList<>();
    private LinearLayout mLlEmpty;
    private XRefreshView mXRefreshView;
    /**
     * Resource ids of all id pages seen since the last refresh, appended with commas. Only its
     * length is read, to tell whether any id has arrived, so the empty view is shown only when no
     * page had content.
     */
    private StringBuilder mSbAll;

    public static CollectionDefaultFragment newInstance() {
        return new CollectionDefaultFragment();
    }

    @Override
    protected int layout() {
        return R.layout.fragment_message_default;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mXRefreshView = (XRefreshView) view.findViewById(R.id.xRefreshView);
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.recycler_view);
        //设置布局
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        //监听拖拽，更新UI
        mRecyclerView.setOnItemMoveListener(this);
        //创建侧滑菜单
        mRecyclerView.setSwipeMenuCreator(this);

        //侧滑菜单点击监听
        mRecyclerView.setSwipeMenuItemClickListener(this);

        // The adapter starts empty; rows reach it later through setDatas or addDatas in
        // loadResourceData.
        mMsgAdapter = new MyCollectionAdapter(getContext());
        mRecyclerView.setAdapter(mMsgAdapter);
        //数据加载
        mXRefreshView.setPullLoadEnable(true);
        mXRefreshView.setMoveForHorizontal(true);
        mXRefreshView.setAutoLoadMore(false);
        mXRefreshView.setPinnedContent(true);
        mXRefreshView.setXRefreshViewListener(this);
        // Created before the first loadData, because that request's callbacks append to it.
        mSbAll = new StringBuilder();
        // First load: pullOrload and mPageCurrent still hold their initial value 1, so this
        // behaves as a refresh of page one.
        loadData(true);
    }

    @Override
    public void visible() {
    }

    @Override
    public void invisible() {

    }

    /**
     * 下拉刷新、加载，load collection data
     */
    private void loadData(final boolean refresh) {
        // When a delete or update reloads the list, the dialog is still showing at this point, and
        // that caller dismisses it right after starting this load.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // Asks for page mPageCurrent of the collected ids with a page size of 100; the "1"
        // argument is passed as it stands.
        StringModel.getInstance().userCollectionListIds(MyUtils.getToken(MyApplication.getContext()),"1",mPageCurrent, 100).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                // Done before the success check, so any response to a refresh empties the list
                // first.
                if (refresh) {
                    mResourceData.clear();
                    // 刷新时清掉已显示的行和已加载的ids，删除最后一条后列表变空并显示空界面
                    mSbAll.setLength(0);
                    mMsgAdapter.setDatas(mResourceData);
                }
                // pullOrload records whether the gesture was a pull-down (1) or a load-more (2),
                // so only the matching indicator is stopped. After a refresh the footer is reset
                // so that load-more is offered again.
                if (pullOrload == 1) {
                    mXRefreshView.stopRefresh();
                    mXRefreshView.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    mXRefreshView.stopLoadMore();
                }
                if (response.isSuccessful()) {
                    // Only bodies accepted by JSONParserUtil.isSuccess are parsed; otherwise
                    // nothing further happens and the list keeps the state set above.
                    if (JSONParserUtil.isSuccess(response.body(), getActivity(),true)) {
                        try {
                            MyCollection vo = new Gson().fromJson(response.body(), MyCollection.class);
                            MyCollection.Data resourceData = vo.getData();
                            if (resourceData!= null) {
                                // The page count of the ids decides load-more; the detail
                                // response always answers one page for these ids.
                                pageCount = resourceData.getTotalPages();
                                if (resourceData.getContent() != null && resourceData.getContent().size() > 0) {
                                    // 有数据
                                    mLlEmpty.setVisibility(View.GONE);
                                    List<MyCollection.Data.Content> content = resourceData.getContent();
                                    StringBuilder ids = new StringBuilder();
                                    // Joins the ids with a comma between each pair and none after
                                    // the last: ids 7, 9 and 12 give "7,9,12". The same text is
                                    // appended to mSbAll.
                                    for (int i = 0; i < content.size(); i++) {

                                        if (i < content.size() - 1) {
                                            ids.append(content.get(i).getResourceId() + ",");
                                            mSbAll.append(content.get(i).getResourceId() + ",");
                                        } else {
                                            ids.append(content.get(i).getResourceId() );
                                            mSbAll.append(content.get(i).getResourceId());
                                        }
                                    }
                                    //发起我的收藏中的产品数据加载
                                    loadResourceData(ids.toString(),refresh);
                                } else {
                                    if (mSbAll.length() == 0) {
                                        // 没数据,因为数据是分页的，所以只能用mSbAll来判断，如果是没数据就显示，有数据就隐藏
                                        mLlEmpty.setVisibility(View.VISIBLE);
                                    }
                                }
                                mMsgAdapter.notifyDataSetChanged();
                            } else {
                                if (mSbAll.length() == 0) {
                                    // 没数据,因为数据是分页的，所以只能用mSbAll来判断，如果是没数据就显示，有数据就隐藏
                                    mLlEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        }catch(Exception e){
                            // Any parse failure, such as a missing field, is only logged; the list
                            // and the empty view stay as they were.
                            Log.e(getClass().getSimpleName(),"我的收藏ids解析异常："+ e.getMessage());
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed load-more moves mPageCurrent back one step so the next load-more asks
                // for the same page again: if page 3 fails, mPageCurrent returns to 2 and the next
                // attempt requests 3.
                progressDialog.dismiss();
                if (pullOrload == 1) {
                    mXRefreshView.stopRefresh();
                } else if (pullOrload == 2) {
                    mXRefreshView.stopLoadMore();
                    mPageCurrent = mPageCurrent - 1;
                }
                Log.e(getClass().getSimpleName(),"我的收藏(产品)ids错误信息：" + t.getMessage());
            }
        });

    }
    /**
     * 获取我的收藏下的信息
     */
    private void loadResourceData(String ids, final boolean refresh ) {
        // Runs only from loadData's response, so it reads whatever pullOrload holds when this
        // reply arrives, which is the value loadData saw unless a new gesture has changed it in
        // the meantime.
        StringModel.getInstance().checkResourcesList(MyUtils.getToken(MyApplication.getContext()), ids,1,100).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // On a refresh, the last character of a non-empty mSbAll is dropped, and
                // mResourceData is cleared again so that only this response's rows remain.
                if(refresh){
                    if(mSbAll.length() != 0 ) {
                        mSbAll.deleteCharAt(mSbAll.length()-1);
                    }
                    mResourceData.clear();
                }
                if (pullOrload == 1) {
                    mXRefreshView.stopRefresh();
                    mXRefreshView.setLoadComplete(false);
                } else if (pullOrload == 2) {
                    mXRefreshView.stopLoadMore();
                }
                if(JSONParserUtil.isSuccess(response.body(), getActivity(),true)) {
                    CheckResource kindsVo = new Gson().fromJson(response.body(), CheckResource.class);
                    if (kindsVo.getData().getContent() != null && kindsVo.getData().getContent().size() > 0) {
                        // 有数据
                        mLlEmpty.setVisibility(View.GONE);
                        // mResourceData builds up across pages. A refresh hands the whole list to
                        // setDatas; a load-more hands only the new page to addDatas.
                        mResourceData.addAll(kindsVo.getData().getContent());

                        if (pullOrload == 1) {
                            mMsgAdapter.setDatas(mResourceData);
                        } else {
                            mMsgAdapter.addDatas(kindsVo.getData().getContent());
                        }
                    } else {
                        // 没数据
                        mLlEmpty.setVisibility(View.VISIBLE);
                    }
                    mMsgAdapter.notifyDataSetChanged();
                }else{
                    mLlEmpty.setVisibility(View.VISIBLE);
                    Log.e(getClass().getSimpleName(), "--" + response.message());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Only a failed refresh shows the empty view. A failed load-more keeps the
                // existing rows and steps mPageCurrent back, as in loadData.
                if (pullOrload == 1) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                    mXRefreshView.stopRefresh();
                } else if (pullOrload == 2) {
                    mXRefreshView.stopLoadMore();
                    mPageCurrent = mPageCurrent - 1;
                }
                Log.e(getClass().getSimpleName(), "--" + t.getMessage());
            }
        });
    }
    @Override
    public boolean onItemMove(int fromAdapterPosition, int toAdapterPosition) {

        // Returning false does not accept the move, so row order is kept, which the position
        // lookups in onItemClick rely on.
        return false;
    }

    @Override
    public void onItemDismiss(int position) {

    }



    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Only a pull-down resets to page one and reloads; the no-argument onRefresh and the other
        // gesture callbacks do nothing.
        if (isPullDown) {
            pullOrload = 1;
            mPageCurrent = 1;
            loadData(true);
        }

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The page number is raised first and then compared with pageCount. With 3 pages, a
        // load-more on page 3 raises it to 4, so load-complete is set instead of sending a
        // request, and mPageCurrent keeps the raised value until the next refresh.
        pullOrload = 2;
        mPageCurrent = mPageCurrent + 1;
        if (mPageCurrent <= pageCount) {
            loadData(false);
        } else {
            mXRefreshView.setLoadComplete(true);
        }
    }

    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        // The swipe menu is closed before the row is acted on.
        closeable.smoothCloseMenu();
        if (mMsgAdapter != null) {
            // Position 0 is the delete item built in onCreateMenu. adapterPosition indexes
            // mResourceData directly, and any other menu position goes to sendData.
            if (menuPosition == 0) {
                deleteData(mResourceData.get(adapterPosition).getResourceId(),adapterPosition);

            } else {
                sendData(mResourceData.get(adapterPosition).getResourceId());
            }
        }
    }
    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        // A delete item is built for every row and placed in the right menu, so it is revealed by
        // swiping the row sideways; it is 150 wide.
        SwipeMenuItem deleteItem = new SwipeMenuItem((getContext())).setBackgroundDrawable(R.drawable.shape_red).setText("删除") // 文字。
                .setTextColor(Color.WHITE) // 文字颜色。
                .setTextSize(13) // 文字大小。
                .setWidth(150) // 宽。
                .setHeight(-1);// 高，设置为-1代表和ViewHolder一样高。
        rightMenu.addMenuItem(deleteItem);

    }
    /**
     * 删除我的收藏
     */
    private  void deleteData(String id,final int postions){
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // On success the whole list is reloaded from page one instead of removing a single row.
        // The dialog is dismissed only after that reload has been started.
        StringModel.getInstance().deleteCollection(MyUtils.getToken(MyApplication.getContext()), id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(JSONParserUtil.isSuccess(response.body(), getActivity(),true)) {
                    ToastUtil.showShortToast("删除成功!");
                    pullOrload =1;
                    mPageCurrent =1;
                    loadData(true);
                }else{
                    Log.e("error",response.message());
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                Log.e("error","--"+t.getMessage());
            }
        });

    }
    /**
     * 阅读消息卡片
     * @param id
     */
    private void sendData(String id) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // Passes the resource id to updateNotice. On success it resets to page one and reloads,
        // the same way a delete does.
        StringModel.getInstance().updateNotice(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(JSONParserUtil.isSuccess(response.body(), getActivity(),true)) {
                    ToastUtil.showShortToast("修改成功!");
                    pullOrload =1;
                    mPageCurrent =1;
                    loadData(true);
                }else{
                    Log.e("error",response.message());
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                Log.e("error","--"+t.getMessage());
            }
        });
    }


}
