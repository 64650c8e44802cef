/*
 * Top-level node of the filter tree, one level above FishCatModel. Its item name is flingerInfo
 * and its children are FishCatModel categories. getChildList prepends a preselected FishCatModel
 * named '不限' with id -1, the same pattern FishCatModel uses for its FishVarModel children.
 */
package com.rentefen.fishseed.bean;

import com.rentefen.fishseed.util.ListUtils;
import com.samluys.filtertab.base.BaseFilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * function   鱼种model
 */

public class FlingerLingsInfo extends BaseFilterBean{
    private String id;
    private String flingerInfo;
    private int selected;
    private List<FishCatModel> children;

    public String getFlingerInfo() {
        return flingerInfo;
    }

    public void setFlingerInfo(String flingerInfo) {
        this.flingerInfo = flingerInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getItemName() {
        return flingerInfo;
    }

    @Override
    public int getId() {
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

    /**
     * children starts null, so the empty check also covers the first call by creating the list
     * before clear and addAll run.
     */
    public void setChildren(List<FishCatModel> children) {
        if (ListUtils.isEmpty(this.children)) this.children = new ArrayList<>();
        this.children.clear();
        this.children.addAll(children);
    }

    @Override
    public List getChildList() {
        List target = new ArrayList();
        FishCatModel wrapFaModel = new FishCatModel();
        wrapFaModel.setCategoryName("不限");
        wrapFaModel.setId("-1");
        wrapFaModel.setSelecteStatus(1);
        target.add(wrapFaModel);
        // An empty or unset children list gives an empty result with no '不限' entry.
        if (!ListUtils.isEmpty(children)) {
            target.addAll(children);
            return target;
        }
        return new ArrayList();
    }

}
