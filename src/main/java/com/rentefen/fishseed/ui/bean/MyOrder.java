/*
 * Read-only model of one page of the user's orders: a code at the top, and under data the page
 * count plus a list of order entries, each nesting its chosen services and a product with its
 * specification and category. Every field is private with only a getter and is never assigned
 * here, so values can only arrive by reflection, such as through a JSON mapper, and any field left
 * unset reads as null. Callers walk getData(), then getContent(), then each entry, and should
 * check each step for null.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 我的订单，分页
 */
public class MyOrder {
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
		 * Boxed Integer rather than int, so an absent page count stays null, and unboxing it, for
		 * example as a loop bound, throws NullPointerException; the refund and video pages use a
		 * primitive int that reads 0 instead.
		 */
		private Integer totalPages;
		private List<Content> content;

		public Integer getTotalPages() {
			return totalPages;
		}

		public List<Content> getContent() {
			return content;
		}

		public static class Content {
			private String businessId;
			private String businessName;
			private String companyName;
			/**
			 * Quantity, unit price and total are kept as text, so any arithmetic must parse them
			 * first, and a null or non-numeric value fails at that point, not here.
			 */
			private String count;
			private String id;
			private String orderNo;
			/**
			 * Extra services on this order, each with its own name and price text; null when none
			 * were filled in.
			 */
			private List<OrderProductServeBean> orderProductServe;
			private String price;
			private String priceCount;
			private ProductBean product;
			private String productId;
			private String productName;
			private String status;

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

			public String getId() {
				return id;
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

			public String getStatus() {
				return status;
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
				private String priceUnit;
				/**
				 * Named specifications here, while OrderDetail's product names the same pair
				 * specification, so data cannot be moved between the two classes under one name.
				 */
				private SpecificationsBean specifications;
				private String banners;
				private CategoryBean category;
				private String mainProductId;

				public String getPriceUnit() {
					return priceUnit;
				}

				public SpecificationsBean getSpecifications() {
					return specifications;
				}

				public String getBanners() {
					return banners;
				}

				public CategoryBean getCategory() {
					return category;
				}

				public String getMainProductId() {
					return mainProductId;
				}

				public static class SpecificationsBean {
					private String specificationInfo;
					private String specificationType;

					public String getSpecificationInfo() {
						return specificationInfo;
					}

					public String getSpecificationType() {
						return specificationType;
					}
				}

				public static class CategoryBean {
					private String id;

					public String getId() {
						return id;
					}
				}
			}
		}
	}
}
