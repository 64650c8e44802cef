/*
 * Nests a list of return orders: OrderReturnIsNull holds a Data, Data holds the list of Content,
 * and each Content is one return. A return carries its number, status, product name, main product
 * id, banner, specification type and text, refund amount and description. There is no code field,
 * setter or toString in any of these classes, so values stay null unless filled by reflection, and
 * printing shows only the default Object form.
 */
package com.rentefen.fishseed.bean;

import java.util.List;

/**
 * 退货单列表
 */
public class OrderReturnIsNull {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Content> content;

        public List<Content> getContent() {
            return content;
        }

        public static class Content {
            private String id;
            private String returnNo;
            private String status;
            private String productName;
            private String mainProductId;
            private String productBanner;
            private String specificationType;
            private String specificationInfo;
            /**
             * refundAmount is a string, so any sum or comparison needs parsing first, and a null
             * value fails that parse.
             */
            private String refundAmount;
            private String description;

            public String getId() {
                return id;
            }

            public String getReturnNo() {
                return returnNo;
            }

            public String getStatus() {
                return status;
            }

            public String getProductName() {
                return productName;
            }

            public String getMainProductId() {
                return mainProductId;
            }

            public String getProductBanner() {
                return productBanner;
            }

            public String getSpecificationType() {
                return specificationType;
            }

            public String getSpecificationInfo() {
                return specificationInfo;
            }

            public String getRefundAmount() {
                return refundAmount;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
