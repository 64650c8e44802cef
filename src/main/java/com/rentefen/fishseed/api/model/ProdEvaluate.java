/*
 * Request body for evaluating a product in an order.
 */
package com.rentefen.fishseed.api.model;

/**
 * 商品评价请求体
 */
public class ProdEvaluate {
    private String productId;
    private String productName;
    private String orderId;
    private String evaluateType;
    private String survival;
    private String apolegamyScore;
    private String sellerService;

    /**
     * All seven values are Strings set once here, so any score has to be passed already formatted
     * as text. Both the product id and the product name are sent.
     */
    public ProdEvaluate(String productId, String productName, String orderId, String evaluateType, String survival, String apolegamyScore, String sellerService) {
        this.productId = productId;
        this.productName = productName;
        this.orderId = orderId;
        this.evaluateType = evaluateType;
        this.survival = survival;
        this.apolegamyScore = apolegamyScore;
        this.sellerService = sellerService;
    }
}
