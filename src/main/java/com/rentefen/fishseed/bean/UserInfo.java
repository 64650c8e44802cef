/*
 * Nests a user profile: UserInfo holds a code and a Data, Data holds one Content, and Content
 * carries identity, certification, points and code fields. Content also has a list of card
 * pictures, an optional Company and a list of main fish entries. Every class declared here is
 * Serializable, and so is the BusinessPic class borrowed from UserMsg, so the tree serializes as a
 * whole provided the runtime lists do too. Only the nested MainFishes has setters, so the other
 * values stay null unless filled by reflection or deserialization.
 */
package com.rentefen.fishseed.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 当前用户信息
 */
public class UserInfo implements Serializable {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * A null code prints as code='null'. Data and Content do not override toString, so the data
     * part is only the default type name and hash.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
            "code='" + code + '\'' +
            ", data=" + data +
            '}';
    }

    /**
     * Data holds one Content, not a list, so getData().getContent() is the whole profile, and
     * either call may return null.
     */
    public static class Data implements Serializable {
        private Content content;

        public Content getContent() {
            return content;
        }

        public static class Content implements Serializable {
            private String id;
            private String userName;
            private String realName;
            private String phone;
            private String head;
            private String IDType;
            private String address;
            private String cardNo;
            /**
             * getCardPic returns the stored list itself, so a caller that changes it changes this
             * Content too.
             */
            private List<CardPic> cardPic;
            /**
             * personalCertification and companyCertification are strings, not booleans, so callers
             * compare their text rather than test a flag.
             */
            private String personalCertification;
            private String companyCertification;
            private String applyPassHistory;
            /**
             * bonusPoints is a string; arithmetic on it needs parsing, and a null value fails that
             * parse.
             */
            private String bonusPoints;
            private String promotionCode;
            private String inviteCode;
            private String createTime;
            /**
             * company stays null when nothing filled it. getCompany returns it unchecked, so
             * callers must test for null before reading its fields.
             */
            private Company company;
            /**
             * Inside Content, the simple name MainFishes resolves to the member class declared
             * below. It shadows the top-level MainFishes bean in the same package, so this list
             * never holds that bean.
             */
            private List<MainFishes> mainFishes;

            public String getId() {
                return id;
            }

            public String getUserName() {
                return userName;
            }

            public String getRealName() {
                return realName;
            }

            public String getPhone() {
                return phone;
            }

            public String getHead() {
                return head;
            }

            public String getIDType() {
                return IDType;
            }

            public String getAddress() {
                return address;
            }

            public String getCardNo() {
                return cardNo;
            }

            public List<CardPic> getCardPic() {
                return cardPic;
            }

            public String getPersonalCertification() {
                return personalCertification;
            }

            public String getCompanyCertification() {
                return companyCertification;
            }

            public String getApplyPassHistory() {
                return applyPassHistory;
            }

            public String getBonusPoints() {
                return bonusPoints;
            }

            public String getPromotionCode() {
                return promotionCode;
            }

            public String getInviteCode() {
                return inviteCode;
            }

            public String getCreateTime() {
                return createTime;
            }

            public Company getCompany() {
                return company;
            }

            public List<MainFishes> getMainFishes() {
                return mainFishes;
            }

            /**
             * All four fields are read-only and can only come from reflection or deserialization.
             */
            public static class CardPic implements Serializable {
                private String id;
                private String resourceId;
                private String picName;
                private String function;

                public String getId() {
                    return id;
                }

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

            /**
             * businessPic reuses UserMsg's nested BusinessPic class. That class must stay
             * Serializable for a Company, and so a whole UserInfo, to serialize.
             */
            public static class Company implements Serializable {
                private String companyName;
                private String contactsName;
                private String contactsPhone;
                private String credentialsMergeCode;
                private List<UserMsg.Data.Content.Company.BusinessPic> businessPic;

                public String getCompanyName() {
                    return companyName;
                }

                public String getContactsName() {
                    return contactsName;
                }

                public String getContactsPhone() {
                    return contactsPhone;
                }

                public String getCredentialsMergeCode() {
                    return credentialsMergeCode;
                }

                public List<UserMsg.Data.Content.Company.BusinessPic> getBusinessPic() {
                    return businessPic;
                }
            }

            /**
             * Compared with the top-level MainFishes Content, this class is Serializable, has no
             * checked flag and adds setId.
             */
            public static class MainFishes implements Serializable {
                private String id;
                private String userId;
                /**
                 * Classification is three id-name pairs (kind, type, detail type) and location
                 * three more (province, city, county). Each setter changes one field only, so the
                 * caller updates an id and its name together.
                 */
                private String fishKindId;
                private String fishKindName;
                private String fishTypeId;
                private String fishTypeName;
                private String detailTypeId;
                private String detailTypeName;
                private String provinceId;
                private String provinceName;
                private String cityId;
                private String cityName;
                private String countyId;
                private String countyName;
                private String createTime;

                public String getId() {
                    return id;
                }

                /**
                 * setId lets a caller give a new entry an id, which the top-level MainFishes
                 * Content cannot do because its id has no setter.
                 */
                public void setId(String id) {
                    this.id = id;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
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

                public String getProvinceId() {
                    return provinceId;
                }

                public void setProvinceId(String provinceId) {
                    this.provinceId = provinceId;
                }

                public String getProvinceName() {
                    return provinceName;
                }

                public void setProvinceName(String provinceName) {
                    this.provinceName = provinceName;
                }

                public String getCityId() {
                    return cityId;
                }

                public void setCityId(String cityId) {
                    this.cityId = cityId;
                }

                public String getCityName() {
                    return cityName;
                }

                public void setCityName(String cityName) {
                    this.cityName = cityName;
                }

                public String getCountyId() {
                    return countyId;
                }

                public void setCountyId(String countyId) {
                    this.countyId = countyId;
                }

                public String getCountyName() {
                    return countyName;
                }

                public void setCountyName(String countyName) {
                    this.countyName = countyName;
                }

                public void setCreateTime(String createTime) {
                    this.createTime = createTime;
                }
            }
        }
    }
}
