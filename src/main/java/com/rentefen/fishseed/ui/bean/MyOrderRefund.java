/*
 * Read-only model of one page of return and refund requests: a code, and under data the total page
 * count and a list of entries, each with product, amount, specification and status as flat text
 * fields. Fields are only read through getters and are never set here.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 退换货列表，分页
 */
public class MyOrderRefund {
	private String code;
	private Data data;

	public String getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		/**
		 * Primitive int, so an absent page count reads as 0 rather than null.
		 */
		private int totalPages;
		private List<Content> content;

		public int getTotalPages() {
			return totalPages;
		}

		public List<Content> getContent() {
			return content;
		}

		public static class Content {
			private String description;
			private String id;
			private String productBanner;
			private String productId;
			private String productName;
			private String refundAmount;
			private String returnNo;
			private String specificationInfo;
			private String specificationType;
			private String status;

			public String getDescription() {
				return description;
			}

			public String getId() {
				return id;
			}

			public String getProductBanner() {
				return productBanner;
			}

			public String getProductId() {
				return productId;
			}

			public String getProductName() {
				return productName;
			}

			public String getRefundAmount() {
				return refundAmount;
			}

			public String getReturnNo() {
				return returnNo;
			}

			public String getSpecificationInfo() {
				return specificationInfo;
			}

			public String getSpecificationType() {
				return specificationType;
			}

			public String getStatus() {
				return status;
			}
		}
	}
}
