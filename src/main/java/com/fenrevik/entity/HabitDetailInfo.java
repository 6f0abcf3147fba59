/*
 * Wraps one DataBean that holds a single content string, read through getData().getContent().
 */
package com.fenrevik.entity;

public class HabitDetailInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
