/*
 * Paged company directory. data holds an int totalPages and the entries.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 企业名录，分页
 */
public class Company {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private int totalPages;
		private List<Content> content;

		public int getTotalPages() {
			return totalPages;
		}

		public List<Content> getContent() {
			return content;
		}

		public static class Content {
			/**
			 * Name and address sit in this nested object, not on the entry itself.
			 */
			private CompanyBean company;
			private String companyCertification;
			private String head;
			private String id;
			private List<MainFishesBean> mainFishes;
			private String score;
			/**
			 * sourceSeed and companyCertification are strings here, not booleans.
			 */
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

			public List<MainFishesBean> getMainFishes() {
				return mainFishes;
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

				public String getAddr() {
					return addr;
				}

				public String getCompanyName() {
					return companyName;
				}
			}

			/**
			 * Each main fish entry holds only its detail type name.
			 */
			public static class MainFishesBean {
				private String detailTypeName;

				public String getDetailTypeName() {
					return detailTypeName;
				}
			}
		}
	}
}
