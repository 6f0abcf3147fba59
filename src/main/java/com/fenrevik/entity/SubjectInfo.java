/*
 * List answer whose DataBean entries each hold an item string and three option strings.
 */
package com.fenrevik.entity;

import java.util.List;

public class SubjectInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String item;
        /**
         * Three fixed option fields rather than a list; any that were not filled return null from
         * their getter.
         */
        private String option1;
        private String option2;
        private String option3;

        public String getItem() {
            return item;
        }

        public String getOption1() {
            return option1;
        }

        public String getOption2() {
            return option2;
        }

        public String getOption3() {
            return option3;
        }
    }
}
