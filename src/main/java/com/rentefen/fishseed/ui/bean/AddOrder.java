/*
 * Holder for an order request, with setters only. Product id, quantity, note, chosen services and
 * address id are set one by one, and no getters exist.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 下单请求体：商品、数量、备注、所选服务和收货地址
 */
public class AddOrder {
	/**
	 * The quantity is kept as text, not as a number.
	 */
	private String count;
	private String note;
	/**
	 * One entry per selected service, each carrying only a service id.
	 */
	private List<OrderProductServe> orderProductServe;
	private String productId;
	private String addressId;

	public void setCount(String count) {
		this.count = count;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setOrderProductServe(List<OrderProductServe> orderProductServe) {
		this.orderProductServe = orderProductServe;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	/**
	 * 下单时选择的服务
	 */
	public static class OrderProductServe {
		private String serviceId;

		public void setServiceId(String serviceId) {
			this.serviceId = serviceId;
		}
	}
}
