/*
 * Flat read-only record of one product review: its creation time, type, product name and reviewer
 * name, all text with getters only.
 */
package com.rentefen.fishseed.ui.bean;

/**
 * 商品评价
 */
public class ProdEvaluates {
	private String createTime;
	private String evaluateType;
	private String productName;
	private String userName;

	public String getCreateTime() {
		return createTime;
	}

	public String getEvaluateType() {
		return evaluateType;
	}

	public String getProductName() {
		return productName;
	}

	public String getUserName() {
		return userName;
	}
}
