package com.rentefen.fishseed.ui.bean;

/**
 * 通用返回结果，data 为具体数据
 */
public class ResponseModel<T> {
	private String code;
	private T data;

	public String getCode() {
		return code;
	}

	public T getData() {
		return data;
	}
}
