/*
 * Request body for personal verification: real name, card number, address and a list of card
 * pictures.
 */
package com.rentefen.fishseed.api.model;

import java.util.List;

/**
 * 个人认证请求体
 */
public class Authentication_personal {
    private String realName;
    private String cardNo;
    private List<CardPic> cardPic;
    private String addr;

    public Authentication_personal(String realName, String cardNo, List<CardPic> cardPic, String addr) {
        this.realName = realName;
        this.cardNo = cardNo;
        this.cardPic = cardPic;
        this.addr = addr;
    }

    public static class CardPic {
        private String resourceId;
        private String function;

        /**
         * Takes resourceId first, then function. AddCompanyAgents.CardPic and UpdateAgent.CardPic
         * take the reverse order, so check the argument order when building these.
         */
        public CardPic(String resourceId, String function) {
            this.resourceId = resourceId;
            this.function = function;
        }
    }
}
