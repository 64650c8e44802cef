/*
 * Nests a list of agents in three plain classes: CompanyAgents holds a code and a Data, Data holds
 * the list of Content, and each Content holds one agent's id, name, phone, card number, card
 * pictures and a check flag. Nothing here assigns code, data or the list, so they stay null unless
 * filled by reflection or deserialization. check is the only field with a setter.
 */
package com.rentefen.fishseed.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 代理人列表
 */
public class CompanyAgents {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * A null code prints as code='null'. Data does not override toString, so the data part prints
     * as the default type name and hash, not the agents.
     */
    @Override
    public String toString() {
        return "CompanyAgents{" +
            "code='" + code + '\'' +
            ", data=" + data +
            '}';
    }

    public static class Data {
        private List<Content> content;

        public List<Content> getContent() {
            return content;
        }

        /**
         * Only Content is Serializable, so one agent can be serialized without its wrappers.
         * Whether that succeeds also depends on the runtime list type and on the CardPic type it
         * borrows from CompanyAgentInfo.
         */
        public static class Content implements Serializable {
            private String id;
            private String realName;
            private String phone;
            private String cardNo;
            private List<CompanyAgentInfo.Data.Content.CardPic> cardPic;
            private boolean check;

            public String getId() {
                return id;
            }

            public String getRealName() {
                return realName;
            }

            public String getPhone() {
                return phone;
            }

            public String getCardNo() {
                return cardNo;
            }

            public List<CompanyAgentInfo.Data.Content.CardPic> getCardPic() {
                return cardPic;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
