/*
 * Paged collections with code and msg. totalPages is an int, and each item holds only its resource
 * id.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 我的收藏，分页
 */
public class MyCollection {
	private String code;
	private String msg;
	private Data data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private int totalPages;
		private List<Content> content;

		public int getTotalPages() {
			return totalPages;
		}

		public List<Content> getContent() {
			return content;
		}

		public static class Content {
			private String resourceId;

			public String getResourceId() {
				return resourceId;
			}
		}
	}
}
