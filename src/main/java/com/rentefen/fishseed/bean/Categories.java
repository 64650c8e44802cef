/*
 * Reply listing fish categories, nested as code, then data, then content. Each entry is an id and
 * a display name, filled by deserialization and read only through getters.
 */
package com.rentefen.fishseed.bean;

import java.util.List;

/**
 * 渔种品类列表
 */
public class Categories {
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
            private String categoryName;

            public String getId() {
                return id;
            }

            public String getCategoryName() {
                return categoryName;
            }

            /**
             * Gives a readable form of one entry that shows both of its fields.
             */
            @Override
            public String toString() {
                return "Content{" +
                    "id='" + id + '\'' +
                    ", categoryName='" + categoryName + '\'' +
                    '}';
            }
        }
    }
}
