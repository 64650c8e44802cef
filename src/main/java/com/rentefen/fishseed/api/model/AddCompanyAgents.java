/*
 * Request body for adding an agent: identity fields plus a list of card pictures, each pairing a
 * function string with an uploaded resource id. The fields have no getters and are read only
 * through serialization.
 */
package com.rentefen.fishseed.api.model;

import java.util.List;

/**
 * 新增代理人请求体
 */
public class AddCompanyAgents {
    private String userName;
    private String phone;
    private String realName;
    private String cardNo;
    private List<CardPic> cardPic;

    public AddCompanyAgents(String userName, String phone, String realName, String cardNo, List<CardPic> cardPic) {
        this.userName = userName;
        this.phone = phone;
        this.realName = realName;
        this.cardNo = cardNo;
        this.cardPic = cardPic;
    }

    public static class CardPic {
        private String function;
        private String resourceId;

        /**
         * Parameters run function first, then resourceId. Authentication_personal.CardPic takes
         * them in the reverse order.
         */
        public CardPic(String function, String resourceId) {
            this.function = function;
            this.resourceId = resourceId;
        }
    }
}
