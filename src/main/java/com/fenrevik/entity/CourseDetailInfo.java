/*
 * Course detail: one DataBean with title, teacher, three time strings, address, content, an
 * Integer hour and a price.
 */
package com.fenrevik.entity;

public class CourseDetailInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String teacher;
        /**
         * startTime, endTime and joinTime are plain strings; no parsing or ordering between them
         * is done here.
         */
        private String startTime;
        private String endTime;
        private String joinTime;
        private String address;
        private String content;
        /**
         * Integer, so null when absent; price below is a String, not a number, so arithmetic on it
         * needs a parse first.
         */
        private Integer hour;
        private String price;

        public String getTitle() {
            return title;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getJoinTime() {
            return joinTime;
        }

        public String getAddress() {
            return address;
        }

        public String getContent() {
            return content;
        }

        public Integer getHour() {
            return hour;
        }

        public String getPrice() {
            return price;
        }
    }
}
