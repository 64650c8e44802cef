/*
 * Latest-version wrapper. data.content is an int, so it can be compared with a local number
 * directly.
 */
package com.rentefen.fishseed.ui.bean;

/**
 * 服务器上的最新版本号
 */
public class ApkVersion {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private int content;

		public int getContent() {
			return content;
		}
	}
}
