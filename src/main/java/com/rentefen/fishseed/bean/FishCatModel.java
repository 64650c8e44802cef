/*
 * Models a category node for a filter-tab widget. It adapts its own fields to the BaseFilterBean
 * contract (name, numeric id, selection state and child list) and owns a list of FishVarModel
 * children. getChildList builds the list the widget shows below this category by putting a
 * preselected '不限' entry with id -1 ahead of the real children.
 */
package com.rentefen.fishseed.bean;

import com.rentefen.fishseed.util.ListUtils;
import com.samluys.filtertab.base.BaseFilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 品种（鱼虾蟹）model
 */

public class FishCatModel extends BaseFilterBean{

    private String id;
    private int selected;
    private String categoryName;
    private String fishId;
    private String fingerlingName;
    private String creator;
    private List<FishVarModel> children = new ArrayList<>();

    @Override
    public String getItemName() {
        return categoryName;
    }

    @Override
    public int getId() {
        // id must hold a decimal integer. A null or non-numeric id makes Integer.valueOf throw
        // NumberFormatException.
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





    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


    public String getFishId() {
        return fishId;
    }

    public void setFishId(String fishId) {
        this.fishId = fishId;
    }

    public String getFingerlingName() {
        return fingerlingName;
    }

    public void setFingerlingName(String fingerlingName) {
        this.fingerlingName = fingerlingName;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<FishVarModel> getChildren() {
        return children;
    }

    public void setChildren(List<FishVarModel> children) {
        // Copies the given elements into this object's own list, so later changes to the caller's
        // list don't show here. A null argument fails at addAll.
        if (ListUtils.isEmpty(this.children)) this.children = new ArrayList<>();
        this.children.clear();
        this.children.addAll(children);
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public List getChildList() {
        List target = new ArrayList();
        FishVarModel wrapFaModel = new FishVarModel();
        wrapFaModel.setVarietyName("不限");
        wrapFaModel.setId("-1");
        wrapFaModel.setSelecteStatus(1);
        target.add(wrapFaModel);
        // With no children, the method returns a fresh empty list and drops the '不限' entry too.
        // For example, three children give four entries, and zero children give none.
        if (!ListUtils.isEmpty(children)) {
            target.addAll(children);
            return target;
        }
        return new ArrayList();
    }

}
