/*
 * Category list nested as data.content. Each entry has its id, category name, fingerling name and
 * fish id, plus a checked flag.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 品类列表
 */
public class Categories {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<ContentBean> content;

		public List<ContentBean> getContent() {
			return content;
		}

		public static class ContentBean {
			private String categoryName;
			private String fingerlingName;
			private String fishId;
			private String id;
			/**
			 * The only field with a setter, so selection can be toggled on the items in place
			 * while the other fields stay unchanged.
			 */
			private boolean checked;

			public String getCategoryName() {
				return categoryName;
			}

			public String getFingerlingName() {
				return fingerlingName;
			}

			public String getFishId() {
				return fishId;
			}

			public String getId() {
				return id;
			}

			public boolean isChecked() {
				return checked;
			}

			public void setChecked(boolean checked) {
				this.checked = checked;
			}
		}
	}
}
