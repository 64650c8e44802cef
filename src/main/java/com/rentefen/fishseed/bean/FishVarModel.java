/*
 * Models a leaf variety in the filter tree by mapping varietyName, id and selected onto
 * BaseFilterBean, and it reports no children. FishCatModel places these under a category and also
 * builds a '不限' instance with id -1 as a placeholder entry.
 */
package com.rentefen.fishseed.bean;

import com.samluys.filtertab.base.BaseFilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Function    鱼虾蟹子类品种
 */

public class FishVarModel extends BaseFilterBean{

    private String id;
    private String fishId;
    private String varietyName;
    private String commonName;
    private String categoryId;
    private int selected;

    @Override
    public String getItemName() {
        return varietyName;
    }

    @Override
    public int getId() {
        // Parses the string id on every call. It must be a decimal integer such as "-1", or
        // Integer.valueOf throws NumberFormatException.
        return Integer.valueOf(id);
    }

    @Override
    public int getSelecteStatus() {
        return selected;
    }

    @Override
    public void setSelecteStatus(int seleStatus) {
        selected = seleStatus;
    }

    @Override
    public List getChildList() {
        // A new empty list on each call marks this as a leaf with nothing further to expand.
        return new ArrayList();
    }

    public String getVarietyName() {
        return varietyName;
    }

    public void setVarietyName(String varietyName) {
        this.varietyName = varietyName;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getFishId() {
        return fishId;
    }

    public void setFishId(String fishId) {
        this.fishId = fishId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
