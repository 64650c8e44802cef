/*
 * Nests a list of main fish entries: MainFishes holds a code and a Data, Data holds the list of
 * Content, and each Content describes one fish. The fish is placed by three classification levels
 * (kind, type, detail type) and a province-city-county location, each kept as an id and a display
 * name. code, data, content, id and createTime have no setters, so they stay null unless filled by
 * reflection. The other Content fields can be rewritten through setters.
 */
package com.rentefen.fishseed.bean;

import java.util.List;

/**
 * 主推鱼列表
 */
public class MainFishes {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * A null code prints as code='null'. Data does not override toString, so the data part shows
     * the default type name and hash; each Content has to be printed on its own to see its fields.
     */
    @Override
    public String toString() {
        return "MainFishes{" +
            "code='" + code + '\'' +
            ", data=" + data +
            '}';
    }

    public static class Data {
        /**
         * The list is null, not empty, when nothing filled it, so callers that iterate it need a
         * null check first.
         */
        private List<Content> content;

        public List<Content> getContent() {
            return content;
        }

        /**
         * UserInfo declares its own nested MainFishes with the same id and name fields. That type
         * is Serializable and has no checked flag, and Java treats it as unrelated to this one, so
         * values move between the two only by copying field by field.
         */
        public static class Content {
            /**
             * id has a getter but no setter, so a Content made with new keeps a null id.
             */
            private String id;
            private String userId;
            /**
             * Each classification level is an id and a name in separate fields. Setting one does
             * not touch the other, so the caller has to keep each pair consistent.
             */
            private String fishKindId;
            private String fishKindName;
            private String fishTypeId;
            private String fishTypeName;
            private String detailTypeId;
            private String detailTypeName;
            /**
             * The location works the same way: province, city and county are each an id and a name
             * with independent setters.
             */
            private String provinceId;
            private String provinceName;
            private String cityId;
            private String cityName;
            private String countyId;
            private String countyName;
            private String createTime;
            /**
             * checked starts false on every new Content and changes only through setChecked or
             * reflection.
             */
            private boolean checked;

            public String getId() {
                return id;
            }

            public String getUserId() {
                return userId;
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

            public String getCreateTime() {
                return createTime;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            /**
             * Prints every field, with unset strings as 'null'. For example, an entry with only id
             * "7" prints Content{id='7', userId='null', … createTime='null', checked=false}.
             */
            @Override
            public String toString() {
                return "Content{" +
                    "id='" + id + '\'' +
                    ", userId='" + userId + '\'' +
                    ", fishKindId='" + fishKindId + '\'' +
                    ", fishKindName='" + fishKindName + '\'' +
                    ", fishTypeId='" + fishTypeId + '\'' +
                    ", fishTypeName='" + fishTypeName + '\'' +
                    ", detailTypeId='" + detailTypeId + '\'' +
                    ", detailTypeName='" + detailTypeName + '\'' +
                    ", provinceId='" + provinceId + '\'' +
                    ", provinceName='" + provinceName + '\'' +
                    ", cityId='" + cityId + '\'' +
                    ", cityName='" + cityName + '\'' +
                    ", countyId='" + countyId + '\'' +
                    ", countyName='" + countyName + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", checked=" + checked +
                    '}';
            }
        }
    }
}
