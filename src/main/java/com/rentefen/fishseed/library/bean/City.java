/*
 * Filled field by field from an address row's id, parentId and name columns.
 */
package com.rentefen.fishseed.library.bean;

/**
 * 城市
 */
public class City {
    public int id;
    /** 所属省份的id */
    public int province_id;
    public String name;
}
