/*
 * Nests one id under code and data: Upload holds a code and a Data, Data holds a single Content
 * rather than a list, and Content's only field is id. Reaching it takes
 * getData().getContent().getId(), and any step can return null.
 */
package com.rentefen.fishseed.bean;

/**
 * 上传文件应答
 */
public class Upload {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Upload{" +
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
            private String id;

            public String getId() {
                return id;
            }
        }
    }
}
