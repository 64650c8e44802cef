/*
 * Request body for raising a dispute on an order: the order number plus a free-text description.
 */
package com.rentefen.fishseed.api.model;

/**
 * 争议单请求体
 */
public class ApplyDispute {
    private String orderNo;
    private String description;

    public ApplyDispute(String orderNo, String description) {
        this.orderNo = orderNo;
        this.description = description;
    }
}
