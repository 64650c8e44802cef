/*
 * Reply for the default delivery address, nested as code, then data, then content, with one
 * address object rather than a list. Fields are filled by deserialization and read only through
 * getters. data, content or any field can be null when the reply omits it, so check each step
 * before chaining getData().getContent().
 */
package com.rentefen.fishseed.bean;

/**
 * 默认收货地址
 */
public class AddressDefault {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private Content content;

        public Content getContent() {
            return content;
        }

        public static class Content {
            /**
             * Unlike AddressesAll.Content, this entry maps no region ids and no post code, so only
             * the names can be read from it.
             */
            private String id;
            private String consignee;
            private String phone;
            private String provinceName;
            private String cityName;
            private String countyName;
            private String detailAddress;

            public String getId() {
                return id;
            }

            public String getConsignee() {
                return consignee;
            }

            public String getPhone() {
                return phone;
            }

            public String getProvinceName() {
                return provinceName;
            }

            public String getCityName() {
                return cityName;
            }

            public String getCountyName() {
                return countyName;
            }

            public String getDetailAddress() {
                return detailAddress;
            }
        }
    }
}
