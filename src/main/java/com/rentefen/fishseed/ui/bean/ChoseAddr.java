/*
 * Address list for choosing a delivery address. Each entry has its id, consignee, phone and
 * address parts, plus a checked flag.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 收货地址列表
 */
public class ChoseAddr {
	private List<ContentBean> content;

	public List<ContentBean> getContent() {
		return content;
	}

	public static class ContentBean {
		private String cityName;
		private String consignee;
		private String countyName;
		private String detailAddress;
		private String id;
		private String phone;
		private String provinceName;
		/**
		 * The only field with a setter, so the chosen entry is marked on the item itself. Nothing
		 * in this class limits the list to one checked entry.
		 */
		private boolean checked;

		public String getCityName() {
			return cityName;
		}

		public String getConsignee() {
			return consignee;
		}

		public String getCountyName() {
			return countyName;
		}

		public String getDetailAddress() {
			return detailAddress;
		}

		public String getId() {
			return id;
		}

		public String getPhone() {
			return phone;
		}

		public String getProvinceName() {
			return provinceName;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}
	}
}
