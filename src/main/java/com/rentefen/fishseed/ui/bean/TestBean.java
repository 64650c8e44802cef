/*
 * Holds a paged product reply as public fields with no accessors. It has a code and msg, paging
 * strings, a Data page of int counts, and a lists collection of content items, each with a nested
 * TagsList. Only TestBean and content override toString, and each joins every field of its own
 * class in declaration order. Data and TagsList keep Object's toString, so printing a TestBean
 * shows data only as a class name and hash, not its lists.
 */
package com.rentefen.fishseed.ui.bean;

import java.util.List;

public class TestBean {
    /**
     * A null msg or url prints as 'null' inside quotes, which looks the same as the literal text
     * null.
     */
    @Override
    public String toString() {
        return "TestBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", hasPrevPage='" + hasPrevPage + '\'' +
                ", hasNextPage='" + hasNextPage + '\'' +
                ", url='" + url + '\'' +
                ", conditionJson='" + conditionJson + '\'' +
                ", fields='" + fields + '\'' +
                '}';
    }

    /**
     * These fields are public and mutable with no checks, so any code holding the object can
     * change them. The int fields read 0 when never assigned.
     */
    public int code;
    public String msg;
    public Data data;
    /**
     * The paging flags are held as Strings rather than booleans, so callers must compare text and
     * handle null.
     */
    public String hasPrevPage;
    public String hasNextPage;
    public String url;
    public String conditionJson;
    public String fields;

    public static class Data {
        public int page;
        public int totalPages;
        public int pageSize;
        public int totalRows;
        /**
         * The item list is named lists and refers to content by its fully qualified name. It stays
         * null until assigned.
         */
        public List<com.rentefen.fishseed.ui.bean.TestBean.Data.content> lists;

        /**
         * One product entry. Each int field reads 0 when never set, so a missing id and an id of 0
         * look the same.
         */
        public static class content {
            public String creator;
            public String publishTime;
            public String icon;
            public String head;
            public String productName;
            public String version;
            public String beAdaptTo;
            public int categoryId;
            public int useNumbers;
            public String productDetail;
            public String specification;
            public String serviceSupport;
            public String customerCase;
            public String publisher;
            public int customerServicePhone;
            public String customerServiceEmail;
            public String status;
            public int customerCaseAtcId;
            public int specificationAtcId;
            public int productDetailId;
            public int serviceSupportAtcId;
            public String introduction;
            public String statusName;
            public int categoryIds;
            public String categoryNames;
            public int iconId;
            public int headId;
            /**
             * Holds one TagsList object. The tags String is separate, and nothing here keeps the
             * two in sync.
             */
            public TagsList tagsList;
            public String categoryName;
            public String tags;
            public String properties;
            public String skus;
            public String banners;
            public int id;
            public String createTime;

            @Override
            public String toString() {
                // tagsList prints as its class name and hash, or as null, because TagsList has no
                // toString of its own.
                return "content{" +
                        "creator='" + creator + '\'' +
                        ", publishTime='" + publishTime + '\'' +
                        ", icon='" + icon + '\'' +
                        ", head='" + head + '\'' +
                        ", productName='" + productName + '\'' +
                        ", version='" + version + '\'' +
                        ", beAdaptTo='" + beAdaptTo + '\'' +
                        ", categoryId=" + categoryId +
                        ", useNumbers=" + useNumbers +
                        ", productDetail='" + productDetail + '\'' +
                        ", specification='" + specification + '\'' +
                        ", serviceSupport='" + serviceSupport + '\'' +
                        ", customerCase='" + customerCase + '\'' +
                        ", publisher='" + publisher + '\'' +
                        ", customerServicePhone=" + customerServicePhone +
                        ", customerServiceEmail='" + customerServiceEmail + '\'' +
                        ", status='" + status + '\'' +
                        ", customerCaseAtcId=" + customerCaseAtcId +
                        ", specificationAtcId=" + specificationAtcId +
                        ", productDetailId=" + productDetailId +
                        ", serviceSupportAtcId=" + serviceSupportAtcId +
                        ", introduction='" + introduction + '\'' +
                        ", statusName='" + statusName + '\'' +
                        ", categoryIds=" + categoryIds +
                        ", categoryNames='" + categoryNames + '\'' +
                        ", iconId=" + iconId +
                        ", headId=" + headId +
                        ", tagsList=" + tagsList +
                        ", categoryName='" + categoryName + '\'' +
                        ", tags='" + tags + '\'' +
                        ", properties='" + properties + '\'' +
                        ", skus='" + skus + '\'' +
                        ", banners='" + banners + '\'' +
                        ", id=" + id +
                        ", createTime='" + createTime + '\'' +
                        '}';
            }

            /**
             * A plain tag record with a name, an id and a creation time.
             */
            public static class TagsList {
                public String createTime;
                public int id;
                public String tagName;
            }
        }
    }
}
