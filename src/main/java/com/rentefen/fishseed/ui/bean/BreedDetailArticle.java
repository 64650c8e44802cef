/*
 * Detail wrapper nested as data.content, holding one article's title, body text and publish time
 * as strings. Each level stays null unless it is filled, so read data and then content.
 */
package com.rentefen.fishseed.ui.bean;

/**
 * 鱼种资源详情
 */
public class BreedDetailArticle {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private Content content;

		public Content getContent() {
			return content;
		}

		public static class Content {
			private String content;
			private String publishTime;
			private String title;

			public String getContent() {
				return content;
			}

			public String getPublishTime() {
				return publishTime;
			}

			public String getTitle() {
				return title;
			}
		}
	}
}
