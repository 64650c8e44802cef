/*
 * Nests a page of notices: Notices holds a code and a Data, and Data carries the notice list plus
 * a total page count and an unread count. Each Content is one notice with title, type, status,
 * creation time, a resource id and background image, and a stage id and name. Every field is
 * read-only, so all values stay null unless filled by reflection or deserialization.
 */
package com.rentefen.fishseed.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 通知消息
 */
public class Notices {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * Data does not override toString, so the data part prints in the default Object form, while a
     * single Content prints all of its fields.
     */
    @Override
    public String toString() {
        return "Notices{" +
            "code='" + code + '\'' +
            ", data=" + data +
            '}';
    }

    public static class Data {
        private List<Content> content;
        /**
         * totalPages and noReadNumber are kept as strings. Callers must parse them before any
         * arithmetic, and parsing a null or non-numeric value with Integer.parseInt throws
         * NumberFormatException.
         */
        private String totalPages;
        private String noReadNumber;

        public List<Content> getContent() {
            return content;
        }

        public String getTotalPages() {
            return totalPages;
        }

        public String getNoReadNumber() {
            return noReadNumber;
        }

        /**
         * Only Content is Serializable, so one notice can be serialized apart from its wrappers.
         */
        public static class Content implements Serializable {
            private String id;
            private String title;
            private String type;
            private String status;
            private String createTime;
            private String resourceId;
            private String resourceBkgImg;
            private String stage;
            private String stageName;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public String getStatus() {
                return status;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getResourceId() {
                return resourceId;
            }

            public String getResourceBkgImg() {
                return resourceBkgImg;
            }

            public String getStage() {
                return stage;
            }

            public String getStageName() {
                return stageName;
            }

            @Override
            public String toString() {
                return "Content{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", type='" + type + '\'' +
                    ", status='" + status + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", resourceId='" + resourceId + '\'' +
                    ", resourceBkgImg='" + resourceBkgImg + '\'' +
                    ", stage='" + stage + '\'' +
                    ", stageName='" + stageName + '\'' +
                    '}';
            }
        }
    }
}
