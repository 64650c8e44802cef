/*
 * Filled from an address row, with county_id taken from its parentId column.
 */
package com.rentefen.fishseed.library.bean;

/**
 * 街道
 */
public class Street {
    public int id;
    /** 所属乡镇的id */
    public int county_id;
    public String name;
}
