/*
 * Read-only model of one refund request's detail, held directly under content with no data wrapper
 * and no code, unlike the paged refund list. Compared with the list entries, it adds the business
 * phone, the order id and number, the main product id and a refusal text.
 */
package com.rentefen.fishseed.ui.bean;

/**
 * 退款详情
 */
public class OrderReturn {
	private ContentBean content;

	public ContentBean getContent() {
		return content;
	}

	public static class ContentBean {
		private String businessPhone;
		private String description;
		private String mainProductId;
		private String orderId;
		private String orderNo;
		private String productBanner;
		private String productId;
		private String productName;
		/**
		 * Amount is kept as text; parse it before comparing or summing.
		 */
		private String refundAmount;
		/**
		 * A second free-text field alongside description; either can be null when unset.
		 */
		private String refuseDescription;
		private String returnNo;
		private String specificationInfo;
		private String specificationType;
		private String status;

		public String getBusinessPhone() {
			return businessPhone;
		}

		public String getDescription() {
			return description;
		}

		public String getMainProductId() {
			return mainProductId;
		}

		public String getOrderId() {
			return orderId;
		}

		public String getOrderNo() {
			return orderNo;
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

		public String getRefuseDescription() {
			return refuseDescription;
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
