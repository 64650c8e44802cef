/*
 * Binds feedback entries into RecyclerView rows, showing product name, content and a status label
 * derived from the entry's status code. Status "0" shows the operate view, whose click passes the
 * entry's id to the ObjectCallBack set through setmCallBack. Any other status hides that view and
 * shows the reply text when one exists. The callback must be set before a user taps operate,
 * because the click listener calls it directly.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseRecycAdapter;
import com.rentefen.fishseed.base.BaseRecycleViewHolder;
import com.rentefen.fishseed.ui.bean.MyFeedBack;

import java.util.List;

/**
 * 意见反馈列表
 */
public class MyFeedBackListAdapter extends BaseRecycAdapter<MyFeedBack.Data.Content> {
    private LayoutInflater mLayoutInflater;
    private ObjectCallBack mCallBack;

    public void setmCallBack(ObjectCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public MyFeedBackListAdapter(Activity context, List<MyFeedBack.Data.Content> list) {
        super(context, list);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected BaseRecycleViewHolder initView(ViewGroup parent, int type) {
        View view = mLayoutInflater.inflate(R.layout.item_my_feedback_recyc, parent, false);
        // Forces the row to wrap its content whatever height the layout root declares.
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new MyHolder(view);
    }

    @Override
    protected void bindData(int postion, BaseRecycleViewHolder holder) {
        // A null entry returns without touching the holder, so its views keep whatever the
        // previous binding left.
        if (mData.get(postion) != null) {
            final MyFeedBack.Data.Content content = mData.get(postion);
            MyHolder h = (MyHolder) holder;
            h.mTvTitle.setText("商品名称: " + content.getProductName());
            h.mTvContent.setText(content.getContent());
            // TextUtils.equals accepts null, so a null status falls through to the final branch
            // and is shown as cancelled.
            if (TextUtils.equals("0", content.getStatus())) {
                h.mTvStatus.setText("处理中");
                h.mTvFeedbackHint.setVisibility(View.GONE);
                h.mTvOperate.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("1", content.getStatus())) {
                h.mTvStatus.setText("反馈完成");
                h.mTvOperate.setVisibility(View.GONE);
                // A reply is shown only when it is non-empty and not the literal text "null"; an
                // empty or "null" reply hides the hint row.
                if (!TextUtils.isEmpty(content.getFeedback()) && ! TextUtils.equals(content.getFeedback(), "null")) {
                    h.mTvFeedbackHint.setVisibility(View.VISIBLE);
                    h.mTvFeedbackHint.setText("反馈内容: " + content.getFeedback());
                } else {
                    h.mTvFeedbackHint.setVisibility(View.GONE);
                }
            } else {
                h.mTvStatus.setText("反馈取消");
                h.mTvOperate.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(content.getFeedback()) && ! TextUtils.equals(content.getFeedback(), "null")) {
                    h.mTvFeedbackHint.setVisibility(View.VISIBLE);
                    h.mTvFeedbackHint.setText("反馈内容: " + content.getFeedback());
                } else {
                    h.mTvFeedbackHint.setVisibility(View.GONE);
                }
            }

            // The listener is rebound on every bind so a recycled holder reports the current
            // entry's id; it is attached even when the view is hidden.
            h.mTvOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.feedBackCallBack(content.getId());
                }
            });
        }
    }

    class MyHolder extends BaseRecycleViewHolder {
        private TextView mTvTitle;
        private TextView mTvContent;
        private TextView mTvStatus;
        private TextView mTvOperate;
        private TextView mTvFeedbackHint;

        public MyHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mTvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            mTvOperate = (TextView) itemView.findViewById(R.id.tv_operate);
            mTvFeedbackHint = (TextView) itemView.findViewById(R.id.tv_feedback_hint);
        }
    }

    /**
     * Receives the id of the feedback entry whose operate view was tapped, typed as Object.
     */
    public interface ObjectCallBack {
        void feedBackCallBack(Object object);
    }
}
