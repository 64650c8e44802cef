package com.rentefen.fishseed.bean;

/**
 * 主营渔种
 */
public class Fish {
}
