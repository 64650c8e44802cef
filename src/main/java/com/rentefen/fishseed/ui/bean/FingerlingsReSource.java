/*
 * Holds one paged listing reply: a code and msg pair, then a Data page whose content list has one
 * Content per resource. Each Content carries an IdBean of four int parts and a CategoriesBean.
 * Every class is a plain holder with getters and setters and no logic, so nothing checks values,
 * keeps fields in sync or copies lists. Readers walk from getData() to getContent() and then into
 * each item, checking for null at each step, since no field starts with a default object.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

public class FingerlingsReSource {

	/**
	 * Status and message stay as the Strings given. Nothing here compares code to a success value,
	 * so callers decide what counts as success.
	 */
	private String code;
	private String msg;
	/**
	 * This stays null until setData is called, so getData().getPage() throws NullPointerException
	 * on a reply that had no data part.
	 */
	private Data data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * One page of results. page, pageSize and totalRows are ints and read as 0 when unset.
	 * totalPages is null when the reply has none.
	 */
	public static class Data {
		private int page;
		private Integer totalPages;
		private int pageSize;
		private int totalRows;
		/**
		 * The list passed to setContent is kept by reference and returned as is. An unset list
		 * reads as null rather than empty, so loops over getContent() need a null check.
		 */
		private List<Content> content;

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public Integer getTotalPages() {
			return totalPages;
		}

		public void setTotalPages(Integer totalPages) {
			this.totalPages = totalPages;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public int getTotalRows() {
			return totalRows;
		}

		public void setTotalRows(int totalRows) {
			this.totalRows = totalRows;
		}

		public List<Content> getContent() {
			return content;
		}

		public void setContent(List<Content> content) {
			this.content = content;
		}

		/**
		 * One listed resource. Unset object fields read as null, an unset resourceType reads as 0
		 * and unset flags read as false, so a missing value cannot be told apart from a real 0 or
		 * false here.
		 */
		public static class Content {
			private IdBean _id;
			private CategoriesBean categories;
			private String categoryId;
			private int resourceType;
			/**
			 * Declared as Object so any value, or null, can be stored, and callers must check its
			 * runtime type before casting. resourceBkgImg, publisher, resourceDesc and
			 * resourceProds are typed the same way.
			 */
			private Object resourceIcon;
			private String status;
			private String resourceHead;
			private boolean sourceSeed;
			private boolean enterprise;
			private String companyName;
			private Object resourceBkgImg;
			private String resourceId;
			private String resourceName;
			private String publishTime;
			private Object publisher;
			private Object resourceDesc;
			private Object resourceProds;
			/**
			 * Price is kept as text with no parsing or format check. Arithmetic needs a conversion
			 * by the caller, which must handle null and non-numeric text.
			 */
			private String price;
			private String sellerId;
			private String sellerName;
			private String varietyId;
			private String fishId;
			/**
			 * The elements are untyped. Through a List<?> a caller can read them only as Object
			 * and can add nothing except null.
			 */
			private List<?> mouldSign;

			public Object getResourceBkgImg() {
				return resourceBkgImg;
			}

			public void setResourceBkgImg(Object resourceBkgImg) {
				this.resourceBkgImg = resourceBkgImg;
			}

			public Object getResourceProds() {
				return resourceProds;
			}

			public void setResourceProds(Object resourceProds) {
				this.resourceProds = resourceProds;
			}

			public String getPublishTime() {
				return publishTime;
			}

			public void setPublishTime(String publishTime) {
				this.publishTime = publishTime;
			}

			public String getResourceId() {
				return resourceId;
			}

			public void setResourceId(String resourceId) {
				this.resourceId = resourceId;
			}

			public boolean isEnterprise() {
				return enterprise;
			}

			public void setEnterprise(boolean enterprise) {
				this.enterprise = enterprise;
			}

			public String getCompanyName() {
				return companyName;
			}

			public void setCompanyName(String companyName) {
				this.companyName = companyName;
			}

			public Object getSellerName() {
				return sellerName;
			}

			public void setSellerName(String sellerName) {
				this.sellerName = sellerName;
			}

			public String getResourceName() {
				return resourceName;
			}

			public void setResourceName(String resourceName) {
				this.resourceName = resourceName;
			}

			public boolean isSourceSeed() {
				return sourceSeed;
			}

			public void setSourceSeed(boolean sourceSeed) {
				this.sourceSeed = sourceSeed;
			}

			public Object getResourceDesc() {
				return resourceDesc;
			}

			public void setResourceDesc(Object resourceDesc) {
				this.resourceDesc = resourceDesc;
			}

			public String getSellerId() {
				return sellerId;
			}

			public void setSellerId(String sellerId) {
				this.sellerId = sellerId;
			}

			public String getVarietyId() {
				return varietyId;
			}

			public void setVarietyId(String varietyId) {
				this.varietyId = varietyId;
			}

			public Object getResourceIcon() {
				return resourceIcon;
			}

			public void setResourceIcon(Object resourceIcon) {
				this.resourceIcon = resourceIcon;
			}

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public String getFishId() {
				return fishId;
			}

			public void setFishId(String fishId) {
				this.fishId = fishId;
			}

			public Object getPublisher() {
				return publisher;
			}

			public void setPublisher(Object publisher) {
				this.publisher = publisher;
			}

			public IdBean get_id() {
				return _id;
			}

			public void set_id(IdBean _id) {
				this._id = _id;
			}

			public CategoriesBean getCategories() {
				return categories;
			}

			public void setCategories(CategoriesBean categories) {
				this.categories = categories;
			}

			public String getCategoryId() {
				return categoryId;
			}

			public void setCategoryId(String categoryId) {
				this.categoryId = categoryId;
			}

			public int getResourceType() {
				return resourceType;
			}

			public void setResourceType(int resourceType) {
				this.resourceType = resourceType;
			}

			public Object getResourceHead() {
				return resourceHead;
			}

			public void setResourceHead(String resourceHead) {
				this.resourceHead = resourceHead;
			}

			public String getStatus() {
				return status;
			}

			public void setStatus(String status) {
				this.status = status;
			}

			public List<?> getMouldSign() {
				return mouldSign;
			}

			public void setMouldSign(List<?> mouldSign) {
				this.mouldSign = mouldSign;
			}

			/**
			 * Four separate int parts with no logic that combines them. Two IdBean objects with
			 * the same four values are still not equal, since equals is not overridden.
			 */
			public static class IdBean {
				private int timestamp;
				private int machineIdentifier;
				private int processIdentifier;
				private int counter;

				public int getTimestamp() {
					return timestamp;
				}

				public void setTimestamp(int timestamp) {
					this.timestamp = timestamp;
				}

				public int getMachineIdentifier() {
					return machineIdentifier;
				}

				public void setMachineIdentifier(int machineIdentifier) {
					this.machineIdentifier = machineIdentifier;
				}

				public int getProcessIdentifier() {
					return processIdentifier;
				}

				public void setProcessIdentifier(int processIdentifier) {
					this.processIdentifier = processIdentifier;
				}

				public int getCounter() {
					return counter;
				}

				public void setCounter(int counter) {
					this.counter = counter;
				}

			}

			/**
			 * Category data nested inside one resource. Its fishId and id are separate from the
			 * enclosing Content's fishId and categoryId, so setting one pair leaves the other
			 * unchanged and the two can disagree.
			 */
			public static class CategoriesBean {
				/**
				 * Specifications, cycles and specificationIds are untyped Objects, so their shape
				 * is known only to whatever fills them.
				 */
				private Object specifications;
				private String createTime;
				private Object cycles;
				private Object specificationIds;
				private String fingerlingName;
				private String fishId;
				private String id;
				private String categoryName;

				public String getFingerlingName() {
					return fingerlingName;
				}

				public void setFingerlingName(String fingerlingName) {
					this.fingerlingName = fingerlingName;
				}

				public Object getSpecificationIds() {
					return specificationIds;
				}

				public void setSpecificationIds(Object specificationIds) {
					this.specificationIds = specificationIds;
				}

				public String getCreateTime() {
					return createTime;
				}

				public void setCreateTime(String createTime) {
					this.createTime = createTime;
				}

				public String getFishId() {
					return fishId;
				}

				public void setFishId(String fishId) {
					this.fishId = fishId;
				}

				public Object getCycles() {
					return cycles;
				}

				public void setCycles(Object cycles) {
					this.cycles = cycles;
				}

				public String getId() {
					return id;
				}

				public void setId(String id) {
					this.id = id;
				}

				public String getCategoryName() {
					return categoryName;
				}

				public void setCategoryName(String categoryName) {
					this.categoryName = categoryName;
				}

				public Object getSpecifications() {
					return specifications;
				}

				public void setSpecifications(Object specifications) {
					this.specifications = specifications;
				}
			}
		}
	}
}
