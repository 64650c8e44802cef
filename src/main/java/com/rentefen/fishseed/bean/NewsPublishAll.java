/*
 * Nests a list of news items: NewsPublishAll holds a Data, Data holds the list of ContentBean, and
 * each ContentBean carries an id, a publish type, a content URL and a cover URL, all as strings.
 * No field has a setter, so every value stays null unless filled by reflection or deserialization.
 */
package com.rentefen.fishseed.bean;

import java.util.List;

/**
 * 首页轮播资讯
 */
public class NewsPublishAll {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean {
            private String id;
            private String publish_type;
            private String content_url;
            private String coverUrl;

            public String getId() {
                return id;
            }

            public String getPublish_type() {
                return publish_type;
            }

            public String getContent_url() {
                return content_url;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            /**
             * Unset fields print as 'null'. For example, an item without a cover shows
             * coverUrl='null'.
             */
            @Override
            public String toString() {
                return "ContentBean{" +
                    "id='" + id + '\'' +
                    ", publish_type='" + publish_type + '\'' +
                    ", content_url='" + content_url + '\'' +
                    ", coverUrl='" + coverUrl + '\'' +
                    '}';
            }
        }
    }
}
