/*
 * Adapts a list of notices to a ListView, reusing row views through a ViewHolder stored in each
 * view's tag. Each notice's type selects the layout: type 0 shows a book image and the iv view.
 * Type 1 shows a stage evaluation message and a commodity image. A type 1 notice with status 0
 * shows an evaluate button that opens EvaluateActivity with the notice as the "data" extra, while
 * status 1 shows iv instead.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.bean.Notices;
import com.rentefen.fishseed.ui.activity.EvaluateActivity;
import com.rentefen.fishseed.util.MyUtils;

import java.util.List;

/**
 * 我的信息item适配器
 */
public class MyNoticeItemAdapter extends BaseAdapter {
	private Context contexts;
	private ViewHolder holder;
	private List<Notices.Data.Content> datas;
	protected LayoutInflater inflater;
	protected ProgressDialog progressDialog;

	public MyNoticeItemAdapter(Context context,
			List<Notices.Data.Content> dat) {
		contexts = context;
		datas = dat;
		Log.i("datass",datas.toString());
		inflater = LayoutInflater.from(context);
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return (null == datas ? 0 : datas.size());
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// A recycled view already carries its holder, because the ViewHolder constructor tagged
		// it.
		if (contentView != null) {
			holder = (ViewHolder) contentView.getTag();
		} else {
			contentView = inflater.inflate(R.layout.my_notice_item, parent, false);

			holder = new ViewHolder(contentView);
		}
		final Notices.Data.Content info = (Notices.Data.Content) getItem(position);
		initData(info, holder, position);
		notifyDataSetChanged();
		return contentView;
	}

	private void initData(final Notices.Data.Content info, ViewHolder holder, final int position) {
		if (info != null) {
			holder.tv_name.setText(info.getTitle());
			// Status and type must be numeric strings; Integer.parseInt throws on null or
			// non-numeric text.
			final int status = Integer.parseInt(info.getStatus());
			int type = Integer.parseInt(info.getType());
			if (type == 0) {// 书籍
				// Clears the message so a recycled row that last held a type 1 notice does not
				// keep its stage text.
				holder.tv_msg.setText("");
				holder.btn_evaluate.setVisibility(View.GONE);
				holder.iv.setVisibility(View.VISIBLE);
                String url = MyUtils.getMsgBookImgUri(info.getResourceId(), info.getResourceBkgImg());
                Glide.with(contexts).load(url).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.img);
			} else if (1 == type) {// 鱼苗
				// A stage name of "3" gives the text "3个月阶段性评价".
				holder.tv_msg.setText(info.getStageName() + "个月阶段性评价");
                String url = MyUtils.getCommodityImgUri(info.getResourceId(), info.getResourceBkgImg());
                Glide.with(contexts).load(url).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.img);

				if (status == 0) {// 未评价
					holder.btn_evaluate.setVisibility(View.VISIBLE);
					holder.iv.setVisibility(View.GONE);
					holder.btn_evaluate.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The whole notice goes in as the "data" extra, so Content must be
							// Serializable or Parcelable for this putExtra overload.
							contexts.startActivity(new Intent(contexts, EvaluateActivity.class).putExtra("data", info));
						}
					});
				} else if (1 == status) {// 已评价
					holder.btn_evaluate.setVisibility(View.GONE);
					holder.iv.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	static class ViewHolder {
		private TextView tv_name;
		private TextView tv_msg;
		private ImageView img;
		private ImageView iv;
		private Button btn_evaluate;
		/**
		 * Looks up each child view once and tags the row with this holder, so getView can reuse
		 * the holder for recycled views.
		 */
		public ViewHolder(View v) {
			tv_name = (TextView) v.findViewById(R.id.tv_name);
			tv_msg = (TextView) v.findViewById(R.id.tv_msg);
			img = (ImageView) v.findViewById(R.id.img);
			iv = (ImageView) v.findViewById(R.id.iv);
			btn_evaluate = (Button) v.findViewById(R.id.btn_evaluate);
			// add to Tag
			v.setTag(this);
		}
	}
}
