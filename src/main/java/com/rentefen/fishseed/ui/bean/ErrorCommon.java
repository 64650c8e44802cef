/*
 * Failure result holding just a code and a message as strings, the same shape as Common.
 */
package com.rentefen.fishseed.ui.bean;

/**
 * 请求失败时的返回结果
 */
public class ErrorCommon {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
