/*
 * Filled from an address row, with city_id taken from its parentId column.
 */
package com.rentefen.fishseed.library.bean;

/**
 * 乡镇(区县)
 */
public class County {
    public int id;
    /** 所属城市的id */
    public int city_id;
    public String name;
}
