/*
 * Read-only page of purchase requests: a code, and under data a primitive total page count and the
 * entries. Each entry gives the region as separate province, city and county names, along with
 * fish type names, a quantity, a ps text, a status and pictures. Its nested Pic type has the same
 * two fields as the PicBean types elsewhere but is a separate class.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 求购列表
 */
public class WantBuys {
	private String code;
	private Data data;

	public String getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Content> content;
		/**
		 * Primitive int, so it reads 0 when unset.
		 */
		private int totalPages;

		public List<Content> getContent() {
			return content;
		}

		public int getTotalPages() {
			return totalPages;
		}

		public static class Content {
			private String cityName;
			private String countyName;
			private String detailTypeName;
			private String fishKindName;
			private String fishTypeName;
			private String id;
			/**
			 * Unlike WantBuyInfo, these entries have no unit field, so the quantity text stands
			 * alone.
			 */
			private String number;
			private List<Pic> pic;
			private String provinceName;
			private String ps;
			private String skillsProfile;
			private String status;

			public String getCityName() {
				return cityName;
			}

			public String getCountyName() {
				return countyName;
			}

			public String getDetailTypeName() {
				return detailTypeName;
			}

			public String getFishKindName() {
				return fishKindName;
			}

			public String getFishTypeName() {
				return fishTypeName;
			}

			public String getId() {
				return id;
			}

			public String getNumber() {
				return number;
			}

			public List<Pic> getPic() {
				return pic;
			}

			public String getProvinceName() {
				return provinceName;
			}

			public String getPs() {
				return ps;
			}

			public String getSkillsProfile() {
				return skillsProfile;
			}

			public String getStatus() {
				return status;
			}

			public static class Pic {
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
}
