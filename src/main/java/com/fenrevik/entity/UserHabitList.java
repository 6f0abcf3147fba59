/*
 * Holds a bare list of habit options, each with just an option title. Unlike the paged entities,
 * data here is a plain JSON array.
 */
package com.fenrevik.entity;

import java.util.List;

public class UserHabitList {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String optionTitle;

        public String getOptionTitle() {
            return optionTitle;
        }
    }
}
