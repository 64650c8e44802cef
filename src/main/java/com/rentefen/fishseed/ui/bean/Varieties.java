/*
 * Read-only variety list: under data, each entry has an id, a variety name and a category bean
 * with its own id, category name, fingerling name and fish id. Both the entry and its category
 * carry an id field, so look up by the one you mean.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 品种列表
 */
public class Varieties {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<ContentBean> content;

		public List<ContentBean> getContent() {
			return content;
		}

		public static class ContentBean {
			private CategoryBean category;
			private String id;
			private String varietyName;

			public CategoryBean getCategory() {
				return category;
			}

			public String getId() {
				return id;
			}

			public String getVarietyName() {
				return varietyName;
			}

			public static class CategoryBean {
				private String categoryName;
				private String fingerlingName;
				private String fishId;
				private String id;

				public String getCategoryName() {
					return categoryName;
				}

				public String getFingerlingName() {
					return fingerlingName;
				}

				public String getFishId() {
					return fishId;
				}

				public String getId() {
					return id;
				}
			}
		}
	}
}
