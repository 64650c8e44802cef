/*
 * Followed sellers. Each entry has an id, an avatar and a nested company with its name and
 * address.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 关注的卖家详情列表
 */
public class FollowPerson {
	private List<ContentBean> content;

	public List<ContentBean> getContent() {
		return content;
	}

	public static class ContentBean {
		private CompanyBean company;
		private String head;
		private String id;

		public CompanyBean getCompany() {
			return company;
		}

		public String getHead() {
			return head;
		}

		public String getId() {
			return id;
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
