/*
 * Declares BusinessPic under code, data, content and company levels. From outside, only code can
 * be read, since data, content, company and businessPic have no getters. BusinessPic, the one
 * Serializable class here, is what UserInfo's Company reuses for its picture list.
 */
package com.rentefen.fishseed.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 当前用户信息（企业认证图片）
 */
public class UserMsg {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    /**
     * Data does not override toString, so the data part prints in the default Object form.
     */
    @Override
    public String toString() {
        return "UserMsg{" +
            "code='" + code + '\'' +
            ", data=" + data +
            '}';
    }

    public static class Data {
        private Content content;

        public static class Content {
            private Company company;

            public static class Company {
                private List<BusinessPic> businessPic;

                public static class BusinessPic implements Serializable {
                    private String resourceId;
                    private String picName;
                    private String function;

                    public String getResourceId() {
                        return resourceId;
                    }

                    public String getPicName() {
                        return picName;
                    }

                    public String getFunction() {
                        return function;
                    }
                }
            }
        }
    }
}
