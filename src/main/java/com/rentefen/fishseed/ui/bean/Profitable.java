/*
 * Read-only ranking list in which each entry under data pairs a detail type name with a total
 * amount kept as text, which has to be parsed before sorting or summing.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 畅销、赚钱排行
 */
public class Profitable {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Content> content;

		public List<Content> getContent() {
			return content;
		}

		public static class Content {
			private String detailTypeName;
			private String totalAmount;

			public String getDetailTypeName() {
				return detailTypeName;
			}

			public String getTotalAmount() {
				return totalAmount;
			}
		}
	}
}
