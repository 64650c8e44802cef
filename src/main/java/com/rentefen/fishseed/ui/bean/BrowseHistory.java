/*
 * Paged browse history. code and msg sit at the top level, and data holds totalPages and a list of
 * viewed products.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 浏览历史，分页
 */
public class BrowseHistory {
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
		/**
		 * An int here, while CheckResource and ExcellentSeedlingsRecommond keep totalPages as a
		 * string.
		 */
		private int totalPages;
		private List<Content> content;

		public int getTotalPages() {
			return totalPages;
		}

		public List<Content> getContent() {
			return content;
		}

		/**
		 * Each viewed product has its id, product name, price and price unit, seller and company
		 * names, status and view time.
		 */
		public static class Content {
			/**
			 * Each banner entry holds only a picture name.
			 */
			private List<BannersBean> banners;
			/**
			 * The view time is kept as raw text, not parsed.
			 */
			private String browseTime;
			private String companyName;
			private String id;
			private String price;
			private String priceUnit;
			private String productName;
			private String realName;
			private String status;

			public List<BannersBean> getBanners() {
				return banners;
			}

			public String getBrowseTime() {
				return browseTime;
			}

			public String getCompanyName() {
				return companyName;
			}

			public String getId() {
				return id;
			}

			public String getPrice() {
				return price;
			}

			public String getPriceUnit() {
				return priceUnit;
			}

			public String getProductName() {
				return productName;
			}

			public String getRealName() {
				return realName;
			}

			public String getStatus() {
				return status;
			}

			public static class BannersBean {
				private String picName;

				public String getPicName() {
					return picName;
				}
			}
		}
	}
}
