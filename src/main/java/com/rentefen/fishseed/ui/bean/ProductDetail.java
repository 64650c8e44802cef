/*
 * Read-only model of one product's detail under content: start and end times, price and unit,
 * specification, origin fields in MainFish, description text and pictures in MainProduct, and
 * lists of services, gifts and transport options. The service, gift and transport beans each carry
 * a checked flag with a setter. These flags are the only writable state in the file and start
 * false. ContentBean can be cloned, but the copy shares every list and nested bean with the
 * original.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 商品详情
 */
public class ProductDetail {
	private ContentBean content;

	public ContentBean getContent() {
		return content;
	}

	public static class ContentBean implements Cloneable {
		private String endTime;
		private String id;
		private MainFish mainFish;
		private MainProduct mainProduct;
		private String orderQuantity;
		/**
		 * Price, order quantity and the time fields are all text; the class neither parses nor
		 * checks them.
		 */
		private String price;
		private String priceUnit;
		private String productName;
		private List<ProductServesBean> productServes;
		private List<SaleGiftsBean> saleGifts;
		private SpecificationBean specification;
		private String startTime;
		private List<TransportsBean> transports;
		private String userId;

		/**
		 * 浅拷贝，子对象与原对象共用
		 */
		@Override
		public ContentBean clone() {
			// super.clone copies each field reference, so both objects hold the same lists:
			// calling setChecked(true) on the first transport in the clone's list makes
			// isChecked() true for the original's first transport too. Because the class
			// implements Cloneable, the catch cannot be reached, and the AssertionError only marks
			// that.
			try {
				return (ContentBean) super.clone();
			} catch (CloneNotSupportedException e) {
				throw new AssertionError(e);
			}
		}

		public String getEndTime() {
			return endTime;
		}

		public String getId() {
			return id;
		}

		public MainFish getMainFish() {
			return mainFish;
		}

		public MainProduct getMainProduct() {
			return mainProduct;
		}

		public String getOrderQuantity() {
			return orderQuantity;
		}

		public String getPrice() {
			return price;
		}

		public String getPriceUnit() {
			return priceUnit;
		}

		public String getProductName() {
			return productName;
		}

		public List<ProductServesBean> getProductServes() {
			return productServes;
		}

		public List<SaleGiftsBean> getSaleGifts() {
			return saleGifts;
		}

		public SpecificationBean getSpecification() {
			return specification;
		}

		public String getStartTime() {
			return startTime;
		}

		public List<TransportsBean> getTransports() {
			return transports;
		}

		public String getUserId() {
			return userId;
		}

		public static class MainProduct {
			private String content;
			/**
			 * Each picture pairs a name with a resource id; the list is null when unset.
			 */
			private List<ResourcePicsBean> resourcePics;

			public String getContent() {
				return content;
			}

			public List<ResourcePicsBean> getResourcePics() {
				return resourcePics;
			}

			public static class ResourcePicsBean {
				private String picName;
				private String resourceId;

				public String getPicName() {
					return picName;
				}

				public String getResourceId() {
					return resourceId;
				}
			}
		}

		public static class ProductServesBean {
			private String id;
			private String price;
			private String serveName;
			/**
			 * Selection mark, false until setChecked is called; it is held on each object, so
			 * every entry in the list keeps its own state.
			 */
			private boolean checked;

			public String getId() {
				return id;
			}

			public String getPrice() {
				return price;
			}

			public String getServeName() {
				return serveName;
			}

			public boolean isChecked() {
				return checked;
			}

			public void setChecked(boolean checked) {
				this.checked = checked;
			}
		}

		public static class SaleGiftsBean {
			private String giftDesc;
			private String giftName;
			private boolean checked;

			public String getGiftDesc() {
				return giftDesc;
			}

			public String getGiftName() {
				return giftName;
			}

			public boolean isChecked() {
				return checked;
			}

			public void setChecked(boolean checked) {
				this.checked = checked;
			}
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

		public static class TransportsBean {
			private String transportName;
			private boolean checked;

			public String getTransportName() {
				return transportName;
			}

			public boolean isChecked() {
				return checked;
			}

			public void setChecked(boolean checked) {
				this.checked = checked;
			}
		}

		/**
		 * Origin region, split into province, city and county names, plus a brand name, all text.
		 */
		public static class MainFish {
			private String brandName;
			private String cityName;
			private String countyName;
			private String provinceName;

			public String getBrandName() {
				return brandName;
			}

			public String getCityName() {
				return cityName;
			}

			public String getCountyName() {
				return countyName;
			}

			public String getProvinceName() {
				return provinceName;
			}
		}
	}
}
