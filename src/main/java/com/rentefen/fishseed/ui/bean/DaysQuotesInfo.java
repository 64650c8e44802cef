/*
 * Daily price series per fish. Each content entry names the fish and lists points, each with a
 * time and a price.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 主营鱼种的每日价格走势
 */
public class DaysQuotesInfo {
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
			private List<ArrBean> arr;
			private String fishName;

			public List<ArrBean> getArr() {
				return arr;
			}

			public String getFishName() {
				return fishName;
			}

			public static class ArrBean {
				/**
				 * A double, so it can be used numerically without parsing; time stays raw text.
				 */
				private double price;
				private String time;

				public double getPrice() {
					return price;
				}

				public String getTime() {
					return time;
				}
			}
		}
	}
}
