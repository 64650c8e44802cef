/*
 * Supplier companies as id and name pairs, with content at the top level.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 按货源地和鱼种查到的供货企业
 */
public class GateSeller {
	private List<ContentBean> content;

	public List<ContentBean> getContent() {
		return content;
	}

	public static class ContentBean {
		private String companyName;
		private String id;

		public String getCompanyName() {
			return companyName;
		}

		public String getId() {
			return id;
		}
	}
}
