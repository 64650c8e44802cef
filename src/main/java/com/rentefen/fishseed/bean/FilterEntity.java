/*
 * Holds three lists of FilterSelectedEntity, one each for weight, climate and waterSolid, behind
 * plain getters and setters. The lists are stored and returned exactly as given, with no copying
 * or null checks, so callers share them.
 */
package com.rentefen.fishseed.bean;

import java.util.List;

/**
 * function 搜索条件集合
 */

public class FilterEntity {

    private List<FilterSelectedEntity> weight;
    private List<FilterSelectedEntity> climate;
    private List<FilterSelectedEntity> waterSolid;




    public List<FilterSelectedEntity> getWeight() {
        return weight;
    }

    public void setWeight(List<FilterSelectedEntity> weight) {
        this.weight = weight;
    }

    public List<FilterSelectedEntity> getClimate() {
        return climate;
    }

    public void setClimate(List<FilterSelectedEntity> climate) {
        this.climate = climate;
    }

    public List<FilterSelectedEntity> getWaterSolid() {
        return waterSolid;
    }

    public void setWaterSolid(List<FilterSelectedEntity> waterSolid) {
        this.waterSolid = waterSolid;
    }

}
