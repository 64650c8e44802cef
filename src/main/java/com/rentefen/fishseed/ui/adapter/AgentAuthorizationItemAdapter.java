/*
 * Lists company agents from a list the caller supplies, with tap-to-open details, a delete action
 * and an optional checkbox mode. getView inflates a row, findViews caches its widgets in the
 * shared views field, and loadData reads that field to bind text and listeners, so findViews must
 * run first for each row. Check state is kept on each Content item; toggling it redraws the list,
 * and getCheckedIds joins the ids of the checked items. A delete calls the server, drops the entry
 * with the matching id on success and reports the remaining count to the listener.
 */
package com.rentefen.fishseed.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.bean.Code;
import com.rentefen.fishseed.bean.CompanyAgents;
import com.rentefen.fishseed.ui.activity.AgentAuthorization2Activity;
import com.rentefen.fishseed.ui.view.SwipeListLayout;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgentAuthorizationItemAdapter extends BaseAdapter {

	/**
	 * The caller's list, held directly; successful deletes remove entries from it.
	 */
	private List<CompanyAgents.Data.Content> data;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * When false the checkboxes are hidden, but each item's check flag still counts in
	 * getCheckedIds.
	 */
	private boolean hasCheck = false;
	/**
	 * One dialog per adapter, shown while a delete runs; touches outside it do not close it.
	 */
	protected ProgressDialog progressDialog;
	private OnAgentListener onAgentListener;

	public AgentAuthorizationItemAdapter(List<CompanyAgents.Data.Content> data, Context context) {
		this.data = data;
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public boolean isHasCheck() {
		return hasCheck;
	}

	public void setHasCheck(boolean hasCheck) {
		this.hasCheck = hasCheck;
	}

	public void setOnAgentListener(OnAgentListener onAgentListener) {
		this.onAgentListener = onAgentListener;
	}

	/**
	 * Receives the number of agents left after a successful delete.
	 */
	public interface OnAgentListener{
		void onDelete(int size);
	}

	/**
	 * 获取单前选中id集合,用“,”隔开
	 */
	public String getCheckedIds() {
		int size = data.size();
		StringBuilder sb = new StringBuilder();
		for (int index = 0; index < size; index++) {
			CompanyAgents.Data.Content content = (CompanyAgents.Data.Content) getItem(index);
			if (content.isCheck()) {
				sb.append(content.getId());
				sb.append(",");
			}
		}
		// Cuts the trailing comma: items a (checked), b and c (checked) build "a,c," and return
		// "a,c". With nothing checked the result is empty.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.aa_item, null);
		}
		final CompanyAgents.Data.Content globalOeder = (CompanyAgents.Data.Content) getItem(position);
		// Rows whose item is null are returned without binding.
		if (globalOeder != null) {
			findViews(convertView);
			// Binding errors are printed and caught, so one bad item does not stop the row from
			// being returned.
			try {
				loadData(globalOeder,position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	private void loadData(final CompanyAgents.Data.Content info, final int position){
		views.ll_item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Opens the detail screen with the whole item as the extra "data".
				context.startActivity(new Intent(context, AgentAuthorization2Activity.class).putExtra("data", info));
			}
		});

		views.tv_name.setText(info.getRealName());
		views.tv_phone.setText(info.getPhone());
		views.tv_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				sendDeleteData(info.getId(), position);
			}
		});
		if (hasCheck) {
			//显示选择框
			views.imgCheck.setVisibility(View.VISIBLE);
		} else {
			//隐藏选择框
			views.imgCheck.setVisibility(View.GONE);
		}

		if (info.isCheck()) {
			//已选
			views.imgCheck.setImageResource(R.drawable.ic_radiobox_checked);
		} else {
			//未选
			views.imgCheck.setImageResource(R.drawable.ic_radiobox_uncheck);
		}

		views.imgCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Reads the item by position at click time, flips its flag, and redraws so the
				// icon shows the new state.
				CompanyAgents.Data.Content entity = (CompanyAgents.Data.Content) getItem(position);
				entity.setCheck(!entity.isCheck());
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Deletes an agent. On success it removes the entry with that id, redraws, and reports how
	 * many remain. The dialog is dismissed on every outcome.
	 */
	private void sendDeleteData(final String id, final int position) {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		progressDialog.setMessage("数据加载中...");
		HashMap<String, String> headers = new HashMap<>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		StringModel.getInstance().delCompanyAgents(id).enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				if (!TextUtils.isEmpty(response.body()) && JSONParserUtil.isSuccess(response.body(), ((Activity) context), true)) {
					try {
						Code code = new Gson().fromJson(response.body(), Code.class);
						if (code != null && code.getCode().equals("200")){
							ToastUtil.showLongToast("删除成功");
							// Matches by id rather than the bound position, so the right entry is
							// removed even if the list changed after the row was drawn; break
							// stops at the first match.
							for (int i = 0; i < data.size(); i++) {
								if (id.equals(data.get(i).getId())) {
									data.remove(i);
									break;
								}
							}
							notifyDataSetChanged();
							if (onAgentListener != null){
								onAgentListener.onDelete(data.size());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * Widgets of one row, cached as the row's tag by findViews.
	 */
	class ViewHolderPower {

		SwipeListLayout sl_content;
		ImageView img;
		LinearLayout ll_item;
		TextView tv_name, tv_phone,tv_delete;
		ImageView imgCheck;
	}

	/**
	 * Holder of the row being bound now; each findViews call overwrites it, so it is valid only
	 * between findViews and loadData of the same getView call.
	 */
	private ViewHolderPower views;

	@SuppressLint({"NewApi", "Override"})
	private void findViews(View convertView) {
		// A row with no tag was just inflated, so its widgets are looked up once; a recycled row
		// reuses the holder in its tag.
		if (convertView.getTag() == null) {
			views = new ViewHolderPower();
			views.img = (ImageView) convertView.findViewById(R.id.img);
			views.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			views.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			views.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			views.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			views.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
			convertView.setTag(views);
		} else {
			views = (ViewHolderPower) convertView.getTag();
		}
	}

	/**
	 * Returns true when v is not visible at all, or when its visible area is smaller than its
	 * measured size in either direction. Example: a 200x100 view with 200x50 visible gives true,
	 * and a fully visible one gives false.
	 */
	protected boolean isCover(View v) {
		Rect rect = new Rect();
		boolean result = v.getGlobalVisibleRect(rect);
		// 判断显示的区域大小和原始大小是否一致
		if (result) {
			if (rect.width() >= v.getMeasuredWidth()
					&& rect.height() >= v.getMeasuredHeight()) {
				result = !result;
			}
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Row ids are the positions themselves.
	 */
	public long getItemId(int position) {
		return position;
	}

}
