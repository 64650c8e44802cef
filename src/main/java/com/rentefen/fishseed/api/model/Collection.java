/*
 * Request body for a favourite: the id of the resource and a type string that tells which kind of
 * resource it is.
 */
package com.rentefen.fishseed.api.model;

/**
 * 收藏请求体
 */
public class Collection {
    private String resourceId;
    private String resourceType;

    public Collection(String resourceId, String resourceType) {
        this.resourceId = resourceId;
        this.resourceType = resourceType;
    }
}
