/*
 * Binds system notices to swipeable RecyclerView rows. Each row shows a fixed sender title, the
 * notice title, a shortened timestamp, a product image built from the notice's resource id and
 * image name, a colored type label and an unread marker. The list is replaced with setDatas,
 * extended with addDatas, and rows are removed with delete. When the adapter's int type is 1, each
 * row shows a pick control: its state is kept in mSelectedIds and reported through ObjectCallBack.
 * Tapping a row opens a screen chosen by the notice's type string, and types 0 and 5 first fetch
 * the user's profile to pick an authentication screen.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rentefen.fishseed.api.RequestUrl;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.bean.Notices;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.ui.activity.AuthenticationActivity;
import com.rentefen.fishseed.ui.activity.GoodsDetailActivity;
import com.rentefen.fishseed.ui.activity.MyOrderActivity;
import com.rentefen.fishseed.ui.activity.PersonalAuthenticationActivity;
import com.rentefen.fishseed.ui.activity.PersonalAuthenticationMsgActivity;
import com.rentefen.fishseed.ui.activity.WantBuyDetailActivity;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.StringUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SystemMsgAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {
    /**
     * Must be an Activity, because it is used for Glide, for colors, for starting screens and as
     * the owner of the ProgressDialog in toAuthentication.
     */
    private Activity mContext;
    private List<Notices.Data.Content> mList;
    private final LayoutInflater inflater;
    /**
     * Is told about each pick toggled in edit mode. It stays null until setmCallBack is called.
     */
    private ObjectCallBack mCallBack;
    /** The ids that are picked in edit mode, so that a rebound row shows its pick again. */
    private final Set<String> mSelectedIds = new HashSet<>();

    public void setmCallBack(ObjectCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public int getType() {
        return type;
    }

    /**
     * Only changes the mode flag and does not notify the adapter, so rows already on screen switch
     * mode only when they are next rebound.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Display mode: 1 shows the pick control on every row and any other value hides it.
     */
    private int type;
    public SystemMsgAdapter(Activity context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the given list into the adapter's own list, so the caller's list is not held. list
     * must not be null. Picks made in edit mode are dropped.
     */
    public void setDatas(List<Notices.Data.Content> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(list);
        mSelectedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends the items and keeps earlier picks, unlike setDatas. When no list was set yet, the
     * given list itself becomes the adapter's list rather than a copy, so later changes the caller
     * makes to it show up here.
     */
    public void addDatas(List<Notices.Data.Content> list) {
        if (mList == null) {
            mList = list;
        } else {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The message shown at this position. */
    public Notices.Data.Content getItem(int position) {
        // Throws if position is out of range or no list has been set.
        return mList.get(position);
    }

    /**
     * 删除消息
     * @param position
     */
    public void delete(int position){
        // notifyItemRemoved animates the removal. The range change then rebinds the rows after it,
        // so their click listeners capture the positions they now have.
        mList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.item_system_msg, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new MessageHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final Notices.Data.Content msg = mList.get(position);
        final MessageHolder msgHolder = (MessageHolder) holder;
        msgHolder.mTitle.setText("找苗官方");
        msgHolder.mContent.setText(StringUtil.getStr(msg.getTitle()));
        // An ISO-style value splits on "T"; otherwise it splits on a space. Either way the time
        // part is cut to its first five characters, so "14:30:00" shows as "14:30". A value with
        // neither separator is shown unchanged. The time part must have at least five characters,
        // or substring throws.
        String create_time = msg.getCreateTime();
        String[] times = create_time.split("T");
        if (times.length > 1) {
            msgHolder.mTime.setText(times[0] + "  " + times[1].substring(0, 5));
        } else {
            String[] time = create_time.split(" ");
            if (time.length > 1) {
                msgHolder.mTime.setText(time[0] + "  " + time[1].substring(0, 5));
            } else {
                msgHolder.mTime.setText(create_time);
            }
        }
        // For resource id 12 and image "a.jpg" the URL is imgUrl() + "product/product/12/L/a.jpg".
        // ic_empty_product shows while loading and on error.
        String img= RequestUrl.imgUrl() + "product/product/"+ msg.getResourceId()+"/L/"+msg.getResourceBkgImg();
        Glide.with(mContext).load(img).placeholder(R.drawable.ic_empty_product).error(R.drawable.ic_empty_product).into(msgHolder.mImg);
        // This local string is the notice type and hides the adapter's int type inside this
        // method. A switch on a null string throws, so every notice needs a type.
        String type = msg.getType();
        switch (type) {
            case "0"://到期通知
                msgHolder.mContentType.setText("[到期通知]");
                // Restores the layout's own color captured in the holder, because a recycled
                // holder may still carry a color set for another type.
                msgHolder.mContentType.setTextColor(msgHolder.mDefaultTypeColor);
                break;
            case "1"://降价提醒
                msgHolder.mContentType.setText("[降价提醒]");
                msgHolder.mContentType.setTextColor(mContext.getResources().getColor(R.color.red_price));
                break;
            case "2"://新苗上架
                msgHolder.mContentType.setText("[新苗上架]");
                msgHolder.mContentType.setTextColor(mContext.getResources().getColor(R.color.green_price));
                break;
            case "3"://报价提醒
                msgHolder.mContentType.setText("[报价提醒]");
                msgHolder.mContentType.setTextColor(mContext.getResources().getColor(R.color.orange_bg));
                break;
            case "5"://认证通知
                msgHolder.mContentType.setText("[认证通知]");
                msgHolder.mContentType.setTextColor(mContext.getResources().getColor(R.color.blue));
                break;
            case "6"://订单提醒
                msgHolder.mContentType.setText("[订单提醒]");
                msgHolder.mContentType.setTextColor(mContext.getResources().getColor(R.color.blue));
                break;
        }
        String status = StringUtil.getStr(msg.getStatus());
        // Status "1" hides the marker. INVISIBLE keeps its space, so the row layout does not
        // shift. Any other status shows it.
        msgHolder.mReaded.setVisibility("1".equals(status)? View.INVISIBLE:View.VISIBLE);
        // A new listener is set on each bind, so a recycled row always opens the target of the
        // notice it shows now.
        msgHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case "1"://降价提醒
                    case "2"://新苗上架
                        GoodsDetailActivity.startActivity(mContext, msg.getResourceId());
                        break;
                    case "3"://报价提醒
                        WantBuyDetailActivity.startActivity(mContext, msg.getResourceId());
                        break;
                    case "6"://订单提醒
                        MyOrderActivity.startActivity(mContext);
                        break;
                    case "0":
                    case "5":
                        toAuthentication();
                        break;
                }
            }
        });
        if (getType() == 1 ) {
            msgHolder.mTvEditSelect.setVisibility(View.VISIBLE);
            // 重新加载后的行从未选开始（选中的记录在操作成功后已清空），重新绑定的行保留选中
            msgHolder.mTvEditSelect.setSelected(mSelectedIds.contains(msg.getId()));
            msgHolder.mTvEditSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Selection is kept in the view's selected state and mSelectedIds and is passed
                    // on with the notice id and the bound position. mCallBack must be set before
                    // type 1 is used.
                    msgHolder.mTvEditSelect.setSelected(!msgHolder.mTvEditSelect.isSelected());
                    if (msgHolder.mTvEditSelect.isSelected()) {
                        mSelectedIds.add(msg.getId());
                    } else {
                        mSelectedIds.remove(msg.getId());
                    }

                    // position is the one captured at bind time, so it is only current while the
                    // row has not moved since.
                    mCallBack.callBack(msgHolder.mTvEditSelect.isSelected(),msg.getId(),position);
                }
            });
        } else {
            msgHolder.mTvEditSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero until a list has been set.
        return mList == null ? 0 : mList.size();
    }

    class MessageHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mContentType;
        TextView mContent;
        TextView mTime;
        ImageView mImg;
        TextView mTvEditSelect;
        ImageView mReaded;
        ColorStateList mDefaultTypeColor;
        public MessageHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_name);
            mContentType = (TextView) itemView.findViewById(R.id.tv_content_type);
            // Read before any bind changes the label, so it holds the color defined in
            // item_system_msg.
            mDefaultTypeColor = mContentType.getTextColors();
            mContent = (TextView) itemView.findViewById(R.id.tv_content);
            mTime = (TextView) itemView.findViewById(R.id.tv_time);
            mImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mTvEditSelect = (TextView) itemView.findViewById(R.id.tv_edit_select);
            mReaded = (ImageView) itemView.findViewById(R.id.iv_check_status);
        }
    }


    /**
     * Shows a blocking progress dialog while the user profile is queried. It then opens one of
     * three screens chosen by the personal certification value: empty opens
     * PersonalAuthenticationActivity, "1" opens AuthenticationActivity with the parsed profile,
     * and any other value opens PersonalAuthenticationMsgActivity.
     */
    private void toAuthentication() {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage("数据加载中...");
        dialog.show();
        StringModel model = StringModel.getInstance();
        Call<String> call = model.qurryUserMsg();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissed first in both callbacks, so the dialog closes whether the call
                // succeeds or fails.
                dialog.dismiss();
                String responseStr = response.body();
                if (JSONParserUtil.isSuccess(response.body(), mContext)) {
                    try {
                        UserInfo mPofileInfo = new Gson().fromJson(responseStr, UserInfo.class);
                        if (mPofileInfo != null) {
                            // Any part of the getData().getContent() chain that is null throws.
                            // The catch below handles that case, and no screen opens.
                            String certification = StringUtil.getStr(mPofileInfo.getData().getContent().getPersonalCertification());
                            if (TextUtils.isEmpty(certification)) {
                                PersonalAuthenticationActivity.startActivity(mContext);
                            } else if (TextUtils.equals("1", certification)) {
                                AuthenticationActivity.startActivity(mContext, mPofileInfo);
                            } else {
                                PersonalAuthenticationMsgActivity.startActivity(mContext);
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors and null-chain errors are only printed, and the user stays
                        // on the list.
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Receives the pick's new state, the notice id and the row's bind-time position each time a
     * pick is toggled in edit mode.
     */
    public interface ObjectCallBack{
        public void callBack(boolean isSelect, String id, int position);
    }
}
