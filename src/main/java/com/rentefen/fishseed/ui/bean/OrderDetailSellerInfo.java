/*
 * Read-only model of the seller shown on an order's detail: under data and content sit a portrait,
 * a real name, a source field and certification values as text, with the company name nested one
 * level deeper. Reaching the company name takes four getters, and any of them may return null.
 */
package com.rentefen.fishseed.ui.bean;

/**
 * 订单详情里的卖家信息
 */
public class OrderDetailSellerInfo {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private ContentBean content;

		public ContentBean getContent() {
			return content;
		}

		public static class ContentBean {
			private CompanyBean company;
			/**
			 * Both certification fields are strings, not booleans, and are returned exactly as
			 * stored.
			 */
			private String companyCertification;
			private String head;
			private String personalCertification;
			private String realName;
			private String sourceSeed;

			public CompanyBean getCompany() {
				return company;
			}

			public String getCompanyCertification() {
				return companyCertification;
			}

			public String getHead() {
				return head;
			}

			public String getPersonalCertification() {
				return personalCertification;
			}

			public String getRealName() {
				return realName;
			}

			public String getSourceSeed() {
				return sourceSeed;
			}

			public static class CompanyBean {
				private String companyName;

				public String getCompanyName() {
					return companyName;
				}
			}
		}
	}
}
