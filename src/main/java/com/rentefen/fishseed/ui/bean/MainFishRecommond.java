/*
 * Recommended main fish nested as data.content. Each entry is a three-level path of fish type,
 * fish kind and detail type.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 推荐的主营品种
 */
public class MainFishRecommond {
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
			/**
			 * Each level has both an id and a display name.
			 */
			private String detailTypeId;
			private String detailTypeName;
			private String fishKindId;
			private String fishKindName;
			private String fishTypeId;
			private String fishTypeName;

			public String getDetailTypeId() {
				return detailTypeId;
			}

			public String getDetailTypeName() {
				return detailTypeName;
			}

			public String getFishKindId() {
				return fishKindId;
			}

			public String getFishKindName() {
				return fishKindName;
			}

			public String getFishTypeId() {
				return fishTypeId;
			}

			public String getFishTypeName() {
				return fishTypeName;
			}
		}
	}
}
