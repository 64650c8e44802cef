/*
 * Paged list of collected resources. code and msg report the result, and data holds totalPages and
 * the items.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 收藏的资源列表，分页
 */
public class CheckResource {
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
		 * Kept as a string, so it must be parsed before any page arithmetic.
		 */
		private String totalPages;
		private List<Content> content;

		public String getTotalPages() {
			return totalPages;
		}

		public List<Content> getContent() {
			return content;
		}

		/**
		 * Each item carries resource and main product ids, resource name and description, seller,
		 * publisher and company names, price and unit, a background image and a status.
		 */
		public static class Content {
			private String companyName;
			private String mainProductId;
			private String price;
			private String publisher;
			private String resourceBkgImg;
			private String resourceDesc;
			private String resourceId;
			private String resourceName;
			private String sellerName;
			private String status;
			private String unit;
			/**
			 * enterprise and sourceSeed are real booleans here, unlike Company, where sourceSeed
			 * is a string.
			 */
			private boolean enterprise;
			private boolean sourceSeed;

			public String getCompanyName() {
				return companyName;
			}

			public String getMainProductId() {
				return mainProductId;
			}

			public String getPrice() {
				return price;
			}

			public String getPublisher() {
				return publisher;
			}

			public String getResourceBkgImg() {
				return resourceBkgImg;
			}

			public String getResourceDesc() {
				return resourceDesc;
			}

			public String getResourceId() {
				return resourceId;
			}

			public String getResourceName() {
				return resourceName;
			}

			public String getSellerName() {
				return sellerName;
			}

			public String getStatus() {
				return status;
			}

			public String getUnit() {
				return unit;
			}

			public boolean isEnterprise() {
				return enterprise;
			}

			public boolean isSourceSeed() {
				return sourceSeed;
			}
		}
	}
}
