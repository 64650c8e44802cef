/*
 * Request body for a complaint or feedback about a product. It names the product by both id and
 * name and adds the text.
 */
package com.rentefen.fishseed.api.model;

/**
 * 投诉反馈请求体
 */
public class FeedBack {
    private String productId;
    private String productName;
    private String content;

    public FeedBack(String productId, String productName, String content) {
        this.productId = productId;
        this.productName = productName;
        this.content = content;
    }
}
