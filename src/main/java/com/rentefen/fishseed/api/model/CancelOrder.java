/*
 * Request body that carries only the reason for cancelling an order.
 */
package com.rentefen.fishseed.api.model;

/**
 * 取消订单请求体
 */
public class CancelOrder {
    private String reason;

    public CancelOrder(String reason) {
        this.reason = reason;
    }
}
