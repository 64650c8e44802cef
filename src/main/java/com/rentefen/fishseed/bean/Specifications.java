/*
 * Nests a list of specifications: Specifications holds a code and a Data, Data holds the list of
 * Content, and each Content pairs an id with its specification text. Only Content overrides
 * toString, so the outer two classes print in the default type-name-and-hash form.
 */
package com.rentefen.fishseed.bean;

import java.util.List;

/**
 * 规格列表
 */
public class Specifications {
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
            private String specificationInfo;

            public String getId() {
                return id;
            }

            public String getSpecificationInfo() {
                return specificationInfo;
            }

            @Override
            public String toString() {
                return "Content{" +
                    "id='" + id + '\'' +
                    ", specificationInfo='" + specificationInfo + '\'' +
                    '}';
            }
        }
    }
}
