/*
 * Minimal result holding only a code and a message, both strings.
 */
package com.rentefen.fishseed.ui.bean;

/**
 * 通用返回结果
 */
public class Common {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
