/*
 * National quotes grouped by fish. Each content entry names a fish and lists per-city rows of
 * average price and total amount.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 全国行情，每个鱼种下各城市的均价和交易量
 */
public class CounrtyQuotes {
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
				 * Price and amount are strings here, while DaysQuotesInfo carries its price as a
				 * double.
				 */
				private String averagePrice;
				private String cigyName;
				private String totalAmount;

				public String getAveragePrice() {
					return averagePrice;
				}

				public String getCigyName() {
					return cigyName;
				}

				public String getTotalAmount() {
					return totalAmount;
				}
			}
		}
	}
}
