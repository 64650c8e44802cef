/*
 * Request body for editing an agent. Unlike the other request bodies, its fields are public and it
 * has no constructor, so callers assign them directly. Gson with default settings leaves out
 * fields that stay null.
 */
package com.rentefen.fishseed.api.model;

import java.util.List;

/**
 * 修改代理人请求体
 */
public class UpdateAgent {
    public String realName;
    public String phone;
    public String cardNo;
    public String createTime;
    public List<CardPic> cardPic;

    public static class CardPic {
        private String function;
        private String resourceId;

        public CardPic(String function, String resourceId) {
            this.function = function;
            this.resourceId = resourceId;
        }
    }
}
