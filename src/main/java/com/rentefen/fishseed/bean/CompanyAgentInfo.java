/*
 * Reply with an agent's details, of which only the list of card pictures is mapped. The nesting
 * runs code, then data, then content, then cardPic. Each picture is an uploaded resource id with a
 * name.
 */
package com.rentefen.fishseed.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 代理人详情（证件图片）
 */
public class CompanyAgentInfo {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * Data declares no toString of its own, so it prints as its class name and hash code.
     */
    @Override
    public String toString() {
        return "CompanyAgentInfo{" +
            "code='" + code + '\'' +
            ", data=" + data +
            '}';
    }

    public static class Data {
        private Content content;

        public Content getContent() {
            return content;
        }

        public static class Content {
            private List<CardPic> cardPic;

            public List<CardPic> getCardPic() {
                return cardPic;
            }

            /**
             * The only Serializable class in this file, so the picture list can be put into a
             * Bundle or Intent extra on its own, while the enclosing reply objects cannot.
             */
            public static class CardPic implements Serializable {
                private String resourceId;
                private String picName;

                public String getResourceId() {
                    return resourceId;
                }

                public String getPicName() {
                    return picName;
                }
            }
        }
    }
}
