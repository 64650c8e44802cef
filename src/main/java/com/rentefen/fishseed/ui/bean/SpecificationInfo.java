/*
 * Read-only list of specifications under content, where each entry holds an id and text plus a
 * checked flag; only the flag can be changed, through setChecked, and it starts false.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 规格列表
 */
public class SpecificationInfo {
	private List<ContentBean> content;

	public List<ContentBean> getContent() {
		return content;
	}

	public static class ContentBean {
		private String id;
		private String specificationInfo;
		private boolean checked;

		public String getId() {
			return id;
		}

		public String getSpecificationInfo() {
			return specificationInfo;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}
	}
}
