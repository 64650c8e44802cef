/*
 * Default address wrapper. content holds one address with its id, consignee and phone, and the
 * province, city, county and detail parts as separate strings.
 */
package com.rentefen.fishseed.ui.bean;

/**
 * 默认收货地址
 */
public class AdressDefault {
	/**
	 * There is no setter, so this stays null unless it is filled reflectively; check it before
	 * reading.
	 */
	private ContentBean content;

	public ContentBean getContent() {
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
	}
}
