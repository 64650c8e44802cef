/*
 * Wraps one ContentBean that holds bad, middle and good counts plus a total, all kept as Strings
 * with no parsing or checks.
 */
package com.rentefen.fishseed.ui.bean;

public class EvaluateCount {
	private ContentBean content;

	public ContentBean getContent() {
		return content;
	}

	public void setContent(ContentBean content) {
		this.content = content;
	}

	/**
	 * The counts are text, so any sum needs parsing by the caller, who must handle null and
	 * non-numeric values. Nothing here ties totalRows to the other three counts.
	 */
	public static class ContentBean {
		private String badCount;
		private String middleCount;
		private String goodCount;
		private String totalRows;

		public String getBadCount() {
			return badCount;
		}

		public void setBadCount(String badCount) {
			this.badCount = badCount;
		}

		public String getMiddleCount() {
			return middleCount;
		}

		public void setMiddleCount(String middleCount) {
			this.middleCount = middleCount;
		}

		public String getGoodCount() {
			return goodCount;
		}

		public void setGoodCount(String goodCount) {
			this.goodCount = goodCount;
		}

		public String getTotalRows() {
			return totalRows;
		}

		public void setTotalRows(String totalRows) {
			this.totalRows = totalRows;
		}
	}
}
