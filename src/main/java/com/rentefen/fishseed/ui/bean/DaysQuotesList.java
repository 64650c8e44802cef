/*
 * Today's and yesterday's price for each fish, with its unit.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 主营鱼种今日与昨日的价格
 */
public class DaysQuotesList {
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
			private String fishName;
			/**
			 * Both prices are doubles, so the two can be compared without parsing; the unit is a
			 * separate string.
			 */
			private double todayPrice;
			private String unit;
			private double yesterdayPrice;

			public String getFishName() {
				return fishName;
			}

			public double getTodayPrice() {
				return todayPrice;
			}

			public String getUnit() {
				return unit;
			}

			public double getYesterdayPrice() {
				return yesterdayPrice;
			}
		}
	}
}
