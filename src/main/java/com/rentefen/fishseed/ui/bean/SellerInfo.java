/*
 * Read-only model of a seller's profile held directly under content: id, phone, qqCode, portrait,
 * score, source and certification as text, with the company's address, name and contact person
 * nested in CompanyBean.
 */
package com.rentefen.fishseed.ui.bean;

/**
 * 卖家信息
 */
public class SellerInfo {
	private ContentBean content;

	public ContentBean getContent() {
		return content;
	}

	public static class ContentBean {
		/**
		 * Null whenever unset, so check it before reading the address or name.
		 */
		private CompanyBean company;
		private String companyCertification;
		private String head;
		private String id;
		private String phone;
		private String qqCode;
		private String score;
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

		public String getId() {
			return id;
		}

		public String getPhone() {
			return phone;
		}

		public String getQqCode() {
			return qqCode;
		}

		public String getScore() {
			return score;
		}

		public String getSourceSeed() {
			return sourceSeed;
		}

		public static class CompanyBean {
			private String addr;
			private String companyName;
			private String contactsName;

			public String getAddr() {
				return addr;
			}

			public String getCompanyName() {
				return companyName;
			}

			public String getContactsName() {
				return contactsName;
			}
		}
	}
}
