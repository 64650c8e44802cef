/*
 * Read-only model of one purchase request held directly under content: address, start and end
 * times, fish type names, quantity with its unit, a skills profile and a list of pictures.
 * WantBuyInfo entries carry the same fields, but the nested types here are separate classes, so an
 * object of one cannot stand in for the other.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 求购详情
 */
public class WantBuyDetail {
	private ContentBean content;

	public ContentBean getContent() {
		return content;
	}

	public static class ContentBean {
		private String address;
		private String detailTypeName;
		private String endTime;
		private String fishKindName;
		private String fishTypeName;
		/**
		 * Quantity and its unit come as two separate text fields.
		 */
		private String number;
		private String numberUnit;
		private List<PicBean> pic;
		private String skillsProfile;
		private String startTime;

		public String getAddress() {
			return address;
		}

		public String getDetailTypeName() {
			return detailTypeName;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getFishKindName() {
			return fishKindName;
		}

		public String getFishTypeName() {
			return fishTypeName;
		}

		public String getNumber() {
			return number;
		}

		public String getNumberUnit() {
			return numberUnit;
		}

		public List<PicBean> getPic() {
			return pic;
		}

		public String getSkillsProfile() {
			return skillsProfile;
		}

		public String getStartTime() {
			return startTime;
		}

		public static class PicBean {
			private String picName;
			private String resourceId;

			public String getPicName() {
				return picName;
			}

			public String getResourceId() {
				return resourceId;
			}
		}
	}
}
