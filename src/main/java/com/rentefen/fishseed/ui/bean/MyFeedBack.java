/*
 * Paged feedback list under data, with an int totalPages.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 我的反馈，分页
 */
public class MyFeedBack {
	private String code;
	private Data data;

	public String getCode() {
		return code;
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

		/**
		 * Each item has an id, a product name, content, feedback and a status, all strings.
		 */
		public static class Content {
			private String content;
			private String feedback;
			private String id;
			private String productName;
			private String status;

			public String getContent() {
				return content;
			}

			public String getFeedback() {
				return feedback;
			}

			public String getId() {
				return id;
			}

			public String getProductName() {
				return productName;
			}

			public String getStatus() {
				return status;
			}
		}
	}
}
