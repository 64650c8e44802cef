/*
 * Request body for buyer registration, holding phone, password, SMS code, region and an optional
 * list of main fish varieties. It and its nested bean are Serializable, so a partly filled object
 * can travel in an Intent or Bundle. The no-argument constructor leaves every field null. The
 * four-argument constructor fills the account fields but never mainFishes.
 */
package com.rentefen.fishseed.api.model;

import java.io.Serializable;
import java.util.List;

/**
 * 注册买家请求体
 */
public class RegisterBuyer implements Serializable {
    private String phone;
    private String password;
    /**
     * 短信验证码
     */
    private String code;
    /**
     * 所在地区(县/区id)
     */
    private String address;
    /**
     * Stays null until setMainFishes is called. getMainFishes returns the stored list itself, not
     * a copy.
     */
    private List<MainFishesBean> mainFishes;

    public RegisterBuyer() {
    }

    public RegisterBuyer(String phone, String password, String code, String address) {
        this.phone = phone;
        this.password = password;
        this.code = code;
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public List<MainFishesBean> getMainFishes() {
        return mainFishes;
    }

    public void setMainFishes(List<MainFishesBean> mainFishes) {
        this.mainFishes = mainFishes;
    }

    /**
     * One chosen variety, given as kind, type and detail type, each as an id and a name. Every
     * field except userId has a setter. userId has only a getter, so building code cannot set it.
     */
    public static class MainFishesBean implements Serializable {
        private String id;
        private String userId;
        private String fishKindId;
        private String fishKindName;
        private String fishTypeId;
        private String fishTypeName;
        private String detailTypeId;
        private String detailTypeName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public String getFishKindId() {
            return fishKindId;
        }

        public void setFishKindId(String fishKindId) {
            this.fishKindId = fishKindId;
        }

        public String getFishKindName() {
            return fishKindName;
        }

        public void setFishKindName(String fishKindName) {
            this.fishKindName = fishKindName;
        }

        public String getFishTypeId() {
            return fishTypeId;
        }

        public void setFishTypeId(String fishTypeId) {
            this.fishTypeId = fishTypeId;
        }

        public String getFishTypeName() {
            return fishTypeName;
        }

        public void setFishTypeName(String fishTypeName) {
            this.fishTypeName = fishTypeName;
        }

        public String getDetailTypeId() {
            return detailTypeId;
        }

        public void setDetailTypeId(String detailTypeId) {
            this.detailTypeId = detailTypeId;
        }

        public String getDetailTypeName() {
            return detailTypeName;
        }

        public void setDetailTypeName(String detailTypeName) {
            this.detailTypeName = detailTypeName;
        }
    }
}
