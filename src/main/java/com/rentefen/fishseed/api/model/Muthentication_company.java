/*
 * Request body for company verification: company and contact details, address, a merged credential
 * code and a list of business pictures.
 */
package com.rentefen.fishseed.api.model;

import java.util.List;

/**
 * 企业认证请求体
 */
public class Muthentication_company {
    private String companyName;
    private String contactsName;
    private String contactsPhone;
    private String addr;
    private String credentialsMergeCode;
    private List<BusinessPic> businessPic;

    public Muthentication_company(String companyName, String contactsName, String contactsPhone, String addr, String credentialsMergeCode, List<BusinessPic> businessPic) {
        this.companyName = companyName;
        this.contactsName = contactsName;
        this.contactsPhone = contactsPhone;
        this.addr = addr;
        this.credentialsMergeCode = credentialsMergeCode;
        this.businessPic = businessPic;
    }

    public static class BusinessPic {
        private String resourceId;
        private String function;

        /**
         * Takes resourceId first, in the same order as Authentication_personal.CardPic and the
         * reverse of AddCompanyAgents.CardPic.
         */
        public BusinessPic(String resourceId, String function) {
            this.resourceId = resourceId;
            this.function = function;
        }
    }
}
