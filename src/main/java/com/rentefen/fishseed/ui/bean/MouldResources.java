/*
 * Paged product list with page, totalPages and content at the top level, not under data. Both page
 * values are strings.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 商品列表，分页
 */
public class MouldResources {
	private String page;
	private String totalPages;
	private List<ContentBean> content;

	public String getPage() {
		return page;
	}

	public String getTotalPages() {
		return totalPages;
	}

	public List<ContentBean> getContent() {
		return content;
	}

	/**
	 * Each item carries seller and company names and address, price and unit, specification, order
	 * start, publish time and a start and end time. It also has a background image, a score,
	 * resource and main product ids, and the enterprise and source-seed booleans.
	 */
	public static class ContentBean {
		private String companyAddr;
		private String companyName;
		private String endTime;
		private String mainProductId;
		/**
		 * orderStart is text, like price, not a number.
		 */
		private String orderStart;
		private String price;
		private String publishTime;
		private String resourceBkgImg;
		private String resourceId;
		private String resourceName;
		private String score;
		private String sellerName;
		private String specification;
		private String startTime;
		private String unit;
		private boolean enterprise;
		private boolean sourceSeed;

		public String getCompanyAddr() {
			return companyAddr;
		}

		public String getCompanyName() {
			return companyName;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getMainProductId() {
			return mainProductId;
		}

		public String getOrderStart() {
			return orderStart;
		}

		public String getPrice() {
			return price;
		}

		public String getPublishTime() {
			return publishTime;
		}

		public String getResourceBkgImg() {
			return resourceBkgImg;
		}

		public String getResourceId() {
			return resourceId;
		}

		public String getResourceName() {
			return resourceName;
		}

		public String getScore() {
			return score;
		}

		public String getSellerName() {
			return sellerName;
		}

		public String getSpecification() {
			return specification;
		}

		public String getStartTime() {
			return startTime;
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
