/*
 * Read-only ranking whose entries under data pair a detail type name with a sale count and a
 * want-buy count. Both counts are text, so comparing them requires parsing each one first.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 稀缺排行：求购数与在售数
 */
public class Scarcity {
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
			private String saleCount;
			private String wantBuyCount;

			public String getDetailTypeName() {
				return detailTypeName;
			}

			public String getSaleCount() {
				return saleCount;
			}

			public String getWantBuyCount() {
				return wantBuyCount;
			}
		}
	}
}
