/*
 * Wraps a paged list of timetable records, each with an id and a title. The paging fields and the
 * record list come from PageData, typed here to RecordsBean so the parser knows what to build for
 * each record.
 */
package com.fenrevik.entity;

public class TimetableInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageData<DataBean.RecordsBean> {

        public static class RecordsBean {
            private int id;
            private String title;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
