/*
 * Table answer: an int code and a list of rows, each with an int id and seven string cells day1 to
 * day7.
 */
package com.fenrevik.entity;

import java.util.List;

public class DetailtableInfo {
    /**
     * Defaults to 0, as does id below, when the value is not filled.
     */
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        /**
         * Seven separate fields, not an array, so looping over days means calling getDay1()
         * through getDay7() in turn.
         */
        private String day1;
        private String day2;
        private String day3;
        private String day4;
        private String day5;
        private String day6;
        private String day7;

        public int getId() {
            return id;
        }

        public String getDay1() {
            return day1;
        }

        public String getDay2() {
            return day2;
        }

        public String getDay3() {
            return day3;
        }

        public String getDay4() {
            return day4;
        }

        public String getDay5() {
            return day5;
        }

        public String getDay6() {
            return day6;
        }

        public String getDay7() {
            return day7;
        }
    }
}
