/*
 * Wraps one DataBean with a name and a content string; neither class has a constructor or setter.
 */
package com.fenrevik.entity;

public class CategoryDetail {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String content;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
