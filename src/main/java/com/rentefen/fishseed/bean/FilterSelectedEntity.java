package com.rentefen.fishseed.bean;

/**
 * function 搜索条件中选中的一项
 */

public class FilterSelectedEntity {
}
