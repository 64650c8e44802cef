/*
 * Suggested sellers. Each entry has an id, an avatar and a nested company with its name and
 * address.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 可能感兴趣的卖家
 */
public class InterestedSellerInfo {
	private List<ContentBean> content;

	public List<ContentBean> getContent() {
		return content;
	}

	public static class ContentBean {
		private CompanyBean company;
		private String head;
		private String id;
		/**
		 * The product count is a string, not a number.
		 */
		private String productCount;

		public CompanyBean getCompany() {
			return company;
		}

		public String getHead() {
			return head;
		}

		public String getId() {
			return id;
		}

		public String getProductCount() {
			return productCount;
		}

		public static class CompanyBean {
			private String addr;
			private String companyName;

			public String getAddr() {
				return addr;
			}

			public String getCompanyName() {
				return companyName;
			}
		}
	}
}
