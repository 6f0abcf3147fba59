/*
 * List answer whose DataBean entries carry only a title string, with a getter and no setter.
 */
package com.fenrevik.entity;

import java.util.List;

public class CourseInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
