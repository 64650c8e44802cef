/*
 * Read-only page of videos: under data, a total page count held as a primitive int that reads 0
 * when unset, plus entries that each have an id, a picture name and a video name.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 视频列表，分页
 */
public class Videos {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private int totalPages;
		private List<Content> content;

		public int getTotalPages() {
			return totalPages;
		}

		public List<Content> getContent() {
			return content;
		}

		public static class Content {
			private String id;
			private String picName;
			private String videoName;

			public String getId() {
				return id;
			}

			public String getPicName() {
				return picName;
			}

			public String getVideoName() {
				return videoName;
			}
		}
	}
}
