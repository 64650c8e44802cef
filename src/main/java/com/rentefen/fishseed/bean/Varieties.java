/*
 * Nests a list of varieties: Varieties holds a code and a Data, Data holds the list of Content,
 * and each Content pairs an id with a variety name. No field has a setter, so values stay null
 * unless filled by reflection or deserialization.
 */
package com.rentefen.fishseed.bean;

import java.util.List;

/**
 * 详细品类列表
 */
public class Varieties {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Content> content;

        public List<Content> getContent() {
            return content;
        }

        public static class Content {
            private String id;
            private String varietyName;

            public String getId() {
                return id;
            }

            public String getVarietyName() {
                return varietyName;
            }
        }
    }
}
