/*
 * The same id and name entries as Fingerlings, but content sits at the top level with no code or
 * data wrapper.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 供应筛选用的鱼种大类列表
 */
public class FingerlingsInfo {
	private List<ContentBean> content;

	public List<ContentBean> getContent() {
		return content;
	}

	public static class ContentBean {
		private String fingerlingName;
		private String id;

		public String getFingerlingName() {
			return fingerlingName;
		}

		public String getId() {
			return id;
		}
	}
}
