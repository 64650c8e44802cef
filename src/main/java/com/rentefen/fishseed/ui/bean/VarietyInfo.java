/*
 * Read-only variety list under content, where each entry holds an id and a name plus a checked
 * flag that stays false until setChecked changes it.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 供应筛选用的品种列表
 */
public class VarietyInfo {
	private List<ContentBean> content;

	public List<ContentBean> getContent() {
		return content;
	}

	public static class ContentBean {
		private String id;
		private String varietyName;
		private boolean checked;

		public String getId() {
			return id;
		}

		public String getVarietyName() {
			return varietyName;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}
	}
}
