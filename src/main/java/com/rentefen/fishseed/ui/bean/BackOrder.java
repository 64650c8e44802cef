/*
 * Refund request with setters only: order number, return reason, description, received flag and
 * proof images.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 退款申请请求体
 */
public class BackOrder {
	private List<BackOrderImage> banners;
	private String description;
	/**
	 * The received flag is a string, not a boolean.
	 */
	private String isReceive;
	private String orderNo;
	private String returnExplain;

	public void setBanners(List<BackOrderImage> banners) {
		this.banners = banners;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIsReceive(String isReceive) {
		this.isReceive = isReceive;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setReturnExplain(String returnExplain) {
		this.returnExplain = returnExplain;
	}
}
