/*
 * Filled from an address row's id and name; the row's parentId is not kept.
 */
package com.rentefen.fishseed.library.bean;

/**
 * 省份
 */
public class Province {
    public int id;
    public String name;
}
