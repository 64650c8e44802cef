/*
 * Request body for a purchase request, with all nineteen fields set through one constructor. Fish
 * classification and region are id/name pairs, as in MainFish. These are followed by quantity, its
 * unit, a time range, a description, remarks and pictures.
 */
package com.rentefen.fishseed.api.model;

import java.util.List;

/**
 * 新建求购请求体
 */
public class WantBuy {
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
     * The amount and its unit are separate Strings and are neither parsed nor checked here.
     * startTime and endTime likewise keep whatever text format the caller passes.
     */
    private String number;
    private String startTime;
    private String endTime;
    private String skillsProfile;
    private List<Pic> pic;
    private String ps;
    private String numberUnit;

    /**
     * Every parameter except pic is a String, so a misplaced argument still compiles. Keep the
     * id-then-name pairs in order.
     */
    public WantBuy(String fishKindId, String fishKindName, String fishTypeId, String fishTypeName, String detailTypeId, String detailTypeName, String provinceId, String provinceName, String cityId, String cityName, String countyId, String countyName, String number, String startTime, String endTime, String skillsProfile, List<Pic> pic, String ps, String numberUnit) {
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
        this.number = number;
        this.startTime = startTime;
        this.endTime = endTime;
        this.skillsProfile = skillsProfile;
        this.pic = pic;
        this.ps = ps;
        this.numberUnit = numberUnit;
    }

    /**
     * Holds only a resource id per picture, unlike the function-plus-id pictures in the
     * verification requests.
     */
    public static class Pic {
        private String resourceId;

        public Pic(String resourceId) {
            this.resourceId = resourceId;
        }
    }
}
