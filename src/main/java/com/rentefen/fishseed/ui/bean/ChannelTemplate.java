/*
 * Declares only nested types. Three levels down, BannersBean holds one banner's picture path,
 * description and resource id; the outer classes have no fields.
 */
package com.rentefen.fishseed.ui.bean;

/**
 * 首页频道模板，只用到其中的轮播图
 */
public class ChannelTemplate {
	public static class ContentBean {
		public static class BannersBeanX {
			public static class BannersBean {
				private String description;
				private String picPathName;
				private String resourceId;

				public String getDescription() {
					return description;
				}

				public String getPicPathName() {
					return picPathName;
				}

				public String getResourceId() {
					return resourceId;
				}
			}
		}
	}
}
