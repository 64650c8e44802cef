/*
 * Reply holding a list of areas, nested as code, then data, then content, following the shape of
 * the JSON. Fields are filled by deserialization and read only through getters. content is null if
 * the reply omits it.
 */
package com.rentefen.fishseed.api.model;

import java.util.List;

/**
 * 地区列表
 */
public class Areas {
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
            private String parentId;
            private String areaName;

            /**
             * Ids are kept as Strings, exactly as they arrive in the reply.
             */
            public String getId() {
                return id;
            }

            public String getParentId() {
                return parentId;
            }

            public String getAreaName() {
                return areaName;
            }
        }
    }
}
