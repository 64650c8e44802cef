/*
 * Request body for creating or editing a main promoted variety. It has three levels of fish
 * classification (kind, type, detail type) and three levels of region (province, city, county).
 * Each level is sent as an id paired with a name.
 */
package com.rentefen.fishseed.api.model;

/**
 * 新建/修改主推品种请求体
 */
public class MainFish {
    private String fishKindId;
    private String fishKindName;
    private String fishTypeId;
    private String fishTypeName;
    private String detailTypeId;
    private String detailTypeName;
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String countyId;
    private String countyName;

    /**
     * All twelve parameters are Strings, so swapping two of them compiles without complaint.
     * Follow the id-then-name order, running from kind down to county.
     */
    public MainFish(String fishKindId, String fishKindName, String fishTypeId, String fishTypeName, String detailTypeId, String detailTypeName, String provinceId, String provinceName, String cityId, String cityName, String countyId, String countyName) {
        this.fishKindId = fishKindId;
        this.fishKindName = fishKindName;
        this.fishTypeId = fishTypeId;
        this.fishTypeName = fishTypeName;
        this.detailTypeId = detailTypeId;
        this.detailTypeName = detailTypeName;
        this.provinceId = provinceId;
        this.provinceName = provinceName;
        this.cityId = cityId;
        this.cityName = cityName;
        this.countyId = countyId;
        this.countyName = countyName;
    }
}
