/*
 * Request body with a single head field, used to change the avatar.
 */
package com.rentefen.fishseed.api.model;

/**
 * 修改头像请求体
 */
public class HeadUpdate {
    private String head;

    public HeadUpdate(String head) {
        this.head = head;
    }
}
