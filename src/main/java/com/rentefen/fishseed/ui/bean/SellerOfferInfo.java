/*
 * Read-only list of the sellers' offers on a purchase request, held directly under content. Each
 * entry has offer text, a recommended commodity id and name, a score, and the offering user, whose
 * company sits one level deeper. Nothing here assigns a field.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 求购的卖家报价列表
 */
public class SellerOfferInfo {
	private List<ContentBean> content;

	public List<ContentBean> getContent() {
		return content;
	}

	public static class ContentBean {
		private String offer;
		private String recommendCommodityId;
		private String recommendCommodityName;
		private String score;
		/**
		 * The offer's contact details are on this nested user, not on the entry itself, so reading
		 * a phone takes getUser() and then getPhone(), with a null check in between.
		 */
		private UserBean user;

		public String getOffer() {
			return offer;
		}

		public String getRecommendCommodityId() {
			return recommendCommodityId;
		}

		public String getRecommendCommodityName() {
			return recommendCommodityName;
		}

		public String getScore() {
			return score;
		}

		public UserBean getUser() {
			return user;
		}

		public static class UserBean {
			private CompanyBean company;
			private String head;
			private String id;
			private String phone;
			private String qqCode;
			private String realName;

			public CompanyBean getCompany() {
				return company;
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

			public String getRealName() {
				return realName;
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
}
