/*
 * Fish class list under data.content, each entry with an id and a name, plus a top-level string
 * code.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 鱼种大类列表
 */
public class Fingerlings {
	private String code;
	private Data data;

	public String getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Content> content;

		public List<Content> getContent() {
			return content;
		}

		public static class Content {
			private String fingerlingName;
			private String id;

			public String getFingerlingName() {
				return fingerlingName;
			}

			public String getId() {
				return id;
			}
		}
	}
}
