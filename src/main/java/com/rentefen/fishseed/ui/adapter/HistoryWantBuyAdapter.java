/*
 * Shows a list of purchase-request items, each row with a picture, fish names, description,
 * address, date range, quantity and a history-quote button that opens the detail screen. getView
 * reuses or inflates a row, findViews puts that row's holder into the shared views field, and
 * loadData then fills that holder, so findViews must run before loadData on every call. A
 * selection mode set by setShowCheck shows a check image per row, with the checked state kept on
 * the data items; getCheckedIds joins the checked ids. A delete tap is only passed to the
 * registered listener.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.activity.WantBuyDetailActivity;
import com.rentefen.fishseed.ui.bean.WantBuyInfo;
import com.rentefen.fishseed.ui.view.SwipeListLayout;
import com.rentefen.fishseed.util.StringUtil;

import java.util.List;

public class HistoryWantBuyAdapter extends ComAdapter<WantBuyInfo.ContentBean> {
    /**
     * When true every row shows its check image; it is changed through setShowCheck, which redraws
     * the list.
     */
    private boolean showCheck = false;
    private OnHistoryWantBuyListener onHistoryWantBuyListener;
    /**
     * Holder of the row currently being bound; findViews overwrites it on each getView call and
     * loadData reads it, so it only refers to the right row within one getView call.
     */
    private ViewHolderPower views;


    public HistoryWantBuyAdapter(Context context) {
        super(context);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null stops delete taps
     * from being reported.
     */
    public void setOnHistoryWantBuyListener(OnHistoryWantBuyListener listener) {
        this.onHistoryWantBuyListener = listener;
    }

    /**
     * Adds the given items after those already held, keeping any duplicates, and redraws the whole
     * list.
     */
    public void append(List<WantBuyInfo.ContentBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A recycled row keeps its tag, so findViews can reuse its holder; a new row is inflated
        // without a parent.
        if (view == null) {
            view = inflater.inflate(R.layout.want_to_buy_item, null);
        }
        final WantBuyInfo.ContentBean info = getItem(position);
        // A null item leaves the row as inflated or as last bound, with no views updated.
        if (info != null) {
            findViews(view);
            // Any exception while binding is printed and swallowed, so one malformed item does not
            // stop the list from drawing.
            try {
                loadData(info, position);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * 设置选择框是否显示
     *
     * @param showCheck
     */
    public void setShowCheck(boolean showCheck) {
        // The redraw is needed because visibility is applied per row in loadData.
        this.showCheck = showCheck;
        notifyDataSetChanged();
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    /**
     * 获取选中求购的id
     *
     * @return
     */
    public String getCheckedIds() {

        // Walks every item in order and joins the ids of checked ones with commas, e.g. checked
        // ids 12 and 40 give "12,40"; with nothing checked the result is an empty string.
        int count = getCount();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < count; i++) {
            WantBuyInfo.ContentBean info = getItem(i);
            if (info.isChecked()) {
                ids.append(info.getId());
                ids.append(",");
            }
        }
        // Drops the trailing comma left by the last append; skipped when nothing was checked,
        // since the builder is then empty.
        if (ids.length() > 0) {
            ids.deleteCharAt(ids.length() - 1);
        }

        return ids.toString();
    }

    private void loadData(final WantBuyInfo.ContentBean info, int position) {
        /******图片开始*/
        List<WantBuyInfo.ContentBean.PicBean> pic = info.getPic();
        // Only the first picture is shown; its URL is built from that picture's resource id and
        // name.
        if (pic != null && pic.size() > 0) {
            Glide.with(context).load(StringUtil.getUserImg(pic.get(0).getResourceId(), pic.get(0).getPicName()))
                    .placeholder(R.drawable.ic_empty_product_detail)
                    .error(R.drawable.ic_empty_product_detail)
                    .into(views.img);
        } else {
            // With no pictures a null model is loaded, so the row shows the error drawable instead
            // of an image left from a recycled row.
            Glide.with(context).load((String) null)
                    .placeholder(R.drawable.ic_empty_product_detail)
                    .error(R.drawable.ic_empty_product_detail)
                    .into(views.img);
        }
        //品名/规格
        views.tv_fishMsg.setText(String.format("%s-%s-%s", info.getFishKindName(), info.getFishTypeName(), info.getDetailTypeName()));
        // The skills profile and address fill the next two text views as given, with no
        // formatting.
        views.tv_specifications.setText(info.getSkillsProfile());
        views.tv_number.setText(info.getAddress());
        //时间
        views.tv_placeOfOrigin.setText(String.format("%s~%s", StringUtil.getDateFromTime(info.getStartTime()),
                StringUtil.getDateFromTime(info.getEndTime())));
        // The date range above is start~end; the quantity here is the number followed directly by
        // its unit, e.g. 500 and kg give 500kg.
        views.tv_isConduct.setText(String.format("%s%s", info.getNumber(), StringUtil.getStringEmpty(info.getNumberUnit())));
        //查看
        if (TextUtils.isEmpty(info.getQuoteCount()) || "0".equals(info.getQuoteCount().trim())) {
            // Reached when the quote count is null, empty or "0" after trimming, so no count is
            // shown.
            views.btn_lowerFrame.setText("历史报价");
        } else {
            // Otherwise the raw count string goes in parentheses, e.g. "3" gives 历史报价(3).
            views.btn_lowerFrame.setText(String.format("历史报价(%s)", info.getQuoteCount()));
        }

        // The cast requires the adapter's context to be an Activity for the detail screen to open.
        views.btn_lowerFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WantBuyDetailActivity.startActivity((Activity) context, info.getId());
            }
        });
        //显示选择框
        if (showCheck) {
            // GONE rather than INVISIBLE means the check image takes no space when selection mode
            // is off.
            views.imgCheck.setVisibility(View.VISIBLE);
        } else {
            views.imgCheck.setVisibility(View.GONE);
        }
        // The checked image is set even while hidden, so it is already correct when selection mode
        // turns on.
        if (info.isChecked()) {
            views.imgCheck.setImageResource(R.drawable.ic_radiobox_checked);
        } else {
            views.imgCheck.setImageResource(R.drawable.ic_radiobox_uncheck);
        }

        views.imgCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the item up by position at click time and flips its flag; the redraw then
                // swaps the image through loadData.
                WantBuyInfo.ContentBean item = getItem(position);
                item.setChecked(!item.isChecked());
                notifyDataSetChanged();
            }
        });
        //删除
        views.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting only notifies the listener; the item stays in this adapter until the
                // caller changes the data.
                if (onHistoryWantBuyListener != null) {
                    onHistoryWantBuyListener.onDelete(info);
                }
            }
        });
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    static class ViewHolderPower {
        LinearLayout ll_content;
        ImageView img;
        Button btn_lowerFrame;
        RelativeLayout rl_view;
        /**
         * 鱼种 规格
         */
        TextView tv_fishMsg;
        TextView tv_number;
        TextView tv_specifications;
        /**
         * 时间
         */
        TextView tv_placeOfOrigin;
        /**
         * 其他约束
         */
        TextView tv_additionalMsg;
        TextView tv_isConduct;
        /**
         * 删除
         */
        TextView tv_delete;
        ImageView imgCheck;
        SwipeListLayout slContent;

    }

    private void findViews(View convertView) {
        // A row without a tag has not been bound yet, so its children are looked up once and
        // cached; later binds just read the tag.
        if (convertView.getTag() == null) {
            views = new ViewHolderPower();
            views.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            views.img = (ImageView) convertView.findViewById(R.id.img);
            views.btn_lowerFrame = (Button) convertView.findViewById(R.id.btn_lowerFrame);
            views.rl_view = (RelativeLayout) convertView.findViewById(R.id.rl_view);
            views.tv_fishMsg = (TextView) convertView.findViewById(R.id.tv_fishMsg);
            views.tv_isConduct = (TextView) convertView.findViewById(R.id.tv_isConduct);
            views.tv_specifications = (TextView) convertView.findViewById(R.id.tv_specifications);
            views.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            views.tv_placeOfOrigin = (TextView) convertView.findViewById(R.id.tv_placeOfOrigin);
            views.tv_additionalMsg = (TextView) convertView.findViewById(R.id.tv_additionalMsg);
            views.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            views.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
            views.slContent = (SwipeListLayout) convertView.findViewById(R.id.slContent);

            convertView.setTag(views);
        } else {
            views = (ViewHolderPower) convertView.getTag();
        }
    }

    /**
     * Receives the item whose delete control was tapped.
     */
    public interface OnHistoryWantBuyListener {
        void onDelete(WantBuyInfo.ContentBean item);
    }
}
