/*
 * Paged recommended listings. data holds a string totalPages and items that carry seller, company,
 * price, stock, specification and time-window fields.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

/**
 * 优苗推荐，分页
 */
public class ExcellentSeedlingsRecommond {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		/**
		 * A string, unlike BrowseHistory's int, so convert it before comparing it with a page
		 * index.
		 */
		private String totalPages;
		private List<Content> content;

		public String getTotalPages() {
			return totalPages;
		}

		public List<Content> getContent() {
			return content;
		}

		/**
		 * Each item also carries resource and main product ids, product type, resource name and a
		 * background image.
		 */
		public static class Content {
			private String companyAddr;
			private String companyName;
			/**
			 * The start and end times stay raw strings.
			 */
			private String endTime;
			/**
			 * Inventory, price and score are all strings too.
			 */
			private String inventory;
			private String mainProductId;
			private String price;
			private String productType;
			private String resourceBkgImg;
			private String resourceId;
			private String resourceName;
			private String score;
			private String sellerName;
			private String specification;
			private String startTime;
			private String unit;
			/**
			 * enterprise and sourceSeed are booleans, as in MouldResources.
			 */
			private boolean enterprise;
			private boolean sourceSeed;

			public String getCompanyAddr() {
				return companyAddr;
			}

			public String getCompanyName() {
				return companyName;
			}

			public String getEndTime() {
				return endTime;
			}

			public String getInventory() {
				return inventory;
			}

			public String getMainProductId() {
				return mainProductId;
			}

			public String getPrice() {
				return price;
			}

			public String getProductType() {
				return productType;
			}

			public String getResourceBkgImg() {
				return resourceBkgImg;
			}

			public String getResourceId() {
				return resourceId;
			}

			public String getResourceName() {
				return resourceName;
			}

			public String getScore() {
				return score;
			}

			public String getSellerName() {
				return sellerName;
			}

			public String getSpecification() {
				return specification;
			}

			public String getStartTime() {
				return startTime;
			}

			public String getUnit() {
				return unit;
			}

			public boolean isEnterprise() {
				return enterprise;
			}

			public boolean isSourceSeed() {
				return sourceSeed;
			}
		}
	}
}
