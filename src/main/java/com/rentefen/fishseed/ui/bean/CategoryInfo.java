/*
 * Category list whose content sits at the top level rather than under data. Each entry has a name,
 * an id and a settable checked flag.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 供应筛选用的品类列表
 */
public class CategoryInfo {
	private List<ContentBean> content;

	public List<ContentBean> getContent() {
		return content;
	}

	public static class ContentBean {
		private String categoryName;
		private String id;
		private boolean checked;

		public String getCategoryName() {
			return categoryName;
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
