/*
 * Read as getData().isContent(); data can be null, while a missing content value reads as false.
 */
package com.rentefen.fishseed.ui.bean;

/**
 * 验证码校验结果，content 为是否正确
 */
public class VerifyCode {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private boolean content;

		public boolean isContent() {
			return content;
		}
	}
}
