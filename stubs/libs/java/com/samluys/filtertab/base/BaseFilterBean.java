/*
 * Stand-in for the filter tab library (com.samluys.filtertab.base), written by this project from
 * the beans that extend it (bean/FishCatModel, FishVarModel, FlingerLingsInfo); it is not the
 * library's code. One choice of a filter list: its name, id, selected state and sub-choices.
 */
package com.samluys.filtertab.base;

import java.util.List;

public abstract class BaseFilterBean {

    public abstract String getItemName();

    public abstract int getId();

    /** 1 when selected, 0 when not. */
    public abstract int getSelecteStatus();

    public abstract void setSelecteStatus(int status);

    /** The sub-choices (BaseFilterBeans) of this choice. */
    public abstract List getChildList();
}
