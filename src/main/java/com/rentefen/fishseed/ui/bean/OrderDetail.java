/*
 * Read-only model of a single order's full record: code and msg at the top, and under data one
 * content entry with amounts, delivery contact, waybill number, chosen services and the product
 * with its specification. Unlike the paged order list, it holds one entry rather than a list, and
 * it adds discount, freight, note, reason and buyer name. Its nested types mirror those in MyOrder
 * but are separate classes, so an object of one cannot be passed where the other is expected.
 * Nothing here assigns a field, so any unset field reads as null.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetail {
	private String code;
	private String msg;
	private Data data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		/**
		 * A single content object rather than a page, so this model has no page count to read.
		 */
		private Content content;

		public Content getContent() {
			return content;
		}

		public static class Content {
			private String businessId;
			private String businessName;
			private String companyName;
			private String count;
			/**
			 * Discount and freight, like price and count, are text, so any total built from them
			 * must parse each value and handle null.
			 */
			private String discount;
			private String freight;
			private String note;
			/**
			 * Receiver, phone and address for delivery; null when no delivery block was filled in,
			 * so check it before reading its fields.
			 */
			private OrderDeliverBean orderDeliver;
			private String orderNo;
			private List<OrderProductServeBean> orderProductServe;
			private String price;
			private String priceCount;
			private ProductBean product;
			private String productId;
			private String productName;
			private String reason;
			private String status;
			private String userName;
			private String waybillNo;

			public String getBusinessId() {
				return businessId;
			}

			public String getBusinessName() {
				return businessName;
			}

			public String getCompanyName() {
				return companyName;
			}

			public String getCount() {
				return count;
			}

			public String getDiscount() {
				return discount;
			}

			public String getFreight() {
				return freight;
			}

			public String getNote() {
				return note;
			}

			public OrderDeliverBean getOrderDeliver() {
				return orderDeliver;
			}

			public String getOrderNo() {
				return orderNo;
			}

			public List<OrderProductServeBean> getOrderProductServe() {
				return orderProductServe;
			}

			public String getPrice() {
				return price;
			}

			public String getPriceCount() {
				return priceCount;
			}

			public ProductBean getProduct() {
				return product;
			}

			public String getProductId() {
				return productId;
			}

			public String getProductName() {
				return productName;
			}

			public String getReason() {
				return reason;
			}

			public String getStatus() {
				return status;
			}

			public String getUserName() {
				return userName;
			}

			public String getWaybillNo() {
				return waybillNo;
			}

			public static class OrderDeliverBean {
				private String address;
				private String phone;
				private String receiver;

				public String getAddress() {
					return address;
				}

				public String getPhone() {
					return phone;
				}

				public String getReceiver() {
					return receiver;
				}
			}

			public static class OrderProductServeBean {
				private String serveName;
				private String servicePrice;

				public String getServeName() {
					return serveName;
				}

				public String getServicePrice() {
					return servicePrice;
				}
			}

			public static class ProductBean {
				private String banners;
				private String mainProductId;
				private String priceUnit;
				/**
				 * Singular specification here, unlike the specifications field on MyOrder's
				 * product.
				 */
				private SpecificationBean specification;

				public String getBanners() {
					return banners;
				}

				public String getMainProductId() {
					return mainProductId;
				}

				public String getPriceUnit() {
					return priceUnit;
				}

				public SpecificationBean getSpecification() {
					return specification;
				}

				public static class SpecificationBean {
					private String specificationInfo;
					private String specificationType;

					public String getSpecificationInfo() {
						return specificationInfo;
					}

					public String getSpecificationType() {
						return specificationType;
					}
				}
			}
		}
	}
}
