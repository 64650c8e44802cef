/*
 * Reply listing all delivery addresses, nested as code, then data, then content as a list. Entries
 * have getters only, so to edit one its values have to be copied into an Addresses object or an
 * Address request body.
 */
package com.rentefen.fishseed.bean;

import java.util.List;

/**
 * 收货地址列表
 */
public class AddressesAll {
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
         * Null when the reply has no content member. An empty JSON array gives an empty list
         * instead.
         */
        private List<Content> content;

        public List<Content> getContent() {
            return content;
        }

        public static class Content {
            private String id;
            private String consignee;
            private String phone;
            private String provinceId;
            private String provinceName;
            private String cityId;
            private String cityName;
            private String countyId;
            private String countyName;
            private String detailAddress;
            private String postCode;
            /**
             * An int here, while the Address request body sends acquiescent as a String. A missing
             * value reads as 0.
             */
            private int acquiescent;

            public String getId() {
                return id;
            }

            public String getConsignee() {
                return consignee;
            }

            public String getPhone() {
                return phone;
            }

            public String getProvinceId() {
                return provinceId;
            }

            public String getProvinceName() {
                return provinceName;
            }

            public String getCityId() {
                return cityId;
            }

            public String getCityName() {
                return cityName;
            }

            public String getCountyId() {
                return countyId;
            }

            public String getCountyName() {
                return countyName;
            }

            public String getDetailAddress() {
                return detailAddress;
            }

            public String getPostCode() {
                return postCode;
            }

            public int getAcquiescent() {
                return acquiescent;
            }
        }
    }
}
