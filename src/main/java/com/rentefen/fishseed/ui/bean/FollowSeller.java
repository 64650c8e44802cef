/*
 * List of followed entries that each carry only a resource id.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 关注的卖家ID列表
 */
public class FollowSeller {
	private List<ContentBean> content;

	public List<ContentBean> getContent() {
		return content;
	}

	public static class ContentBean {
		private String resourceId;

		public String getResourceId() {
			return resourceId;
		}
	}
}
