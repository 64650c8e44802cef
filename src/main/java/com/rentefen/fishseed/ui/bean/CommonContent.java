/*
 * Result whose payload is one string at data.content. The code is a string as well, so compare it
 * as text.
 */
package com.rentefen.fishseed.ui.bean;

/**
 * 只带一个内容的返回结果，如"否"表示未收藏、未关注
 */
public class CommonContent {
	private String code;
	private String msg;
	private Data data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
