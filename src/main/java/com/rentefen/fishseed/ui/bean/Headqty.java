/*
 * Counts nested as data.content: collections, follows, orders and want-buys. Each is a string, so
 * parse it before any arithmetic.
 */
package com.rentefen.fishseed.ui.bean;

/**
 * 我的页面计数：收藏、求购、订单、关注
 */
public class Headqty {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private Content content;

		public Content getContent() {
			return content;
		}

		public static class Content {
			private String collections;
			private String follows;
			private String orders;
			private String wantBuys;

			public String getCollections() {
				return collections;
			}

			public String getFollows() {
				return follows;
			}

			public String getOrders() {
				return orders;
			}

			public String getWantBuys() {
				return wantBuys;
			}
		}
	}
}
