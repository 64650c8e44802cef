/*
 * Declares an empty class with no fields or methods.
 */
package com.rentefen.fishseed.ui.bean;

public class MyCollectionProduct {
}
