/*
 * Holds the user's timetable reply: one data object with a title and a numeric grade, read only
 * through getters.
 */
package com.fenrevik.entity;

public class UserTimetable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private int grade;

        public String getTitle() {
            return title;
        }

        public int getGrade() {
            return grade;
        }
    }
}
