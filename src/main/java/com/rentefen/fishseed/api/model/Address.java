/*
 * Request body for creating or editing a delivery address. It is filled once through the
 * constructor and read only by serialization. Each region level (province, city, county) is
 * carried as both an id and a name.
 */
package com.rentefen.fishseed.api.model;

/**
 * 新增/修改收货地址请求体
 */
public class Address {
    private String consignee;
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String countyId;
    private String countyName;
    private String detailAddress;
    private String phone;
    /**
     * Sent as a String here, while the address list reply in AddressesAll returns acquiescent as
     * an int.
     */
    private String acquiescent;
    private String postCode;

    /**
     * All eleven parameters are Strings, so swapping two of them still compiles.
     */
    public Address(String consignee, String provinceId, String provinceName, String cityId, String cityName, String countyId, String countyName, String detailAddress, String phone, String acquiescent, String postCode) {
        this.consignee = consignee;
        this.provinceId = provinceId;
        this.provinceName = provinceName;
        this.cityId = cityId;
        this.cityName = cityName;
        this.countyId = countyId;
        this.countyName = countyName;
        this.detailAddress = detailAddress;
        this.phone = phone;
        this.acquiescent = acquiescent;
        this.postCode = postCode;
    }
}
