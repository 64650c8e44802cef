/*
 * Read-only page of purchase requests, with the page and total page count at the top level rather
 * than under a data wrapper, and a list of entries. Each entry has the detail model's fields plus
 * an id, a quote count and a checked flag. The flag is the only field with a setter, and it starts
 * false.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 求购列表，分页
 */
public class WantBuyInfo {
	/**
	 * Both are primitives, so an absent value reads as 0, and a page of 0 looks the same as an
	 * unset one.
	 */
	private int page;
	private int totalPages;
	private List<ContentBean> content;

	public int getPage() {
		return page;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public List<ContentBean> getContent() {
		return content;
	}

	public static class ContentBean {
		private String address;
		private String detailTypeName;
		private String endTime;
		private String fishKindName;
		private String fishTypeName;
		private String id;
		private String number;
		private String numberUnit;
		private List<PicBean> pic;
		/**
		 * Quote count is text; parse it before treating it as a number.
		 */
		private String quoteCount;
		private String skillsProfile;
		private String startTime;
		private boolean checked;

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

		public String getId() {
			return id;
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

		public String getQuoteCount() {
			return quoteCount;
		}

		public String getSkillsProfile() {
			return skillsProfile;
		}

		public String getStartTime() {
			return startTime;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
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
