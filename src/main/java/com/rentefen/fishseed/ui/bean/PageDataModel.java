/*
 * Generic page holder whose body, of any type T, is returned as stored.
 */
package com.rentefen.fishseed.ui.bean;

/**
 * 分页数据，content 为本页内容
 */
public class PageDataModel<T> {
	private T content;

	public T getContent() {
		return content;
	}
}
