/*
 * Delivery address with a getter and setter for every field. Being Serializable, it can be put
 * into an Intent extra. It carries the same values as AddressesAll.Content, but the default marker
 * is named isFlag here and acquiescent there, so copying between the two classes has to map that
 * field by hand.
 */
package com.rentefen.fishseed.bean;

import java.io.Serializable;

/**
 * 收货地址（列表项）, isFlag标记默认地址
 */
public class Addresses implements Serializable {
    /**
     * All ids are Strings, kept exactly as received.
     */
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
     * An int marker for the default address. This class does not define which value means default,
     * and a newly created object starts at 0.
     */
    private int isFlag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyId() {
        return countyId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public int getIsFlag() {
        return isFlag;
    }

    public void setIsFlag(int isFlag) {
        this.isFlag = isFlag;
    }

    /**
     * Prints every field, including the phone number, so the resulting text contains personal
     * data.
     */
    @Override
    public String toString() {
        return "Addresses{" +
            "id='" + id + '\'' +
            ", consignee='" + consignee + '\'' +
            ", phone='" + phone + '\'' +
            ", provinceId='" + provinceId + '\'' +
            ", provinceName='" + provinceName + '\'' +
            ", cityId='" + cityId + '\'' +
            ", cityName='" + cityName + '\'' +
            ", countyId='" + countyId + '\'' +
            ", countyName='" + countyName + '\'' +
            ", detailAddress='" + detailAddress + '\'' +
            ", postCode='" + postCode + '\'' +
            ", isFlag=" + isFlag +
            '}';
    }
}
