/*
 * Paged habit answer: data inherits records and paging figures from PageData, with each record a
 * RecordsBean of id, title, result and advise.
 */
package com.fenrevik.entity;

public class HabitList {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageData<DataBean.RecordsBean> {

        public static class RecordsBean {
            /**
             * Primitive int id, 0 if not filled; the three strings below stay null.
             */
            private int id;
            private String title;
            private String result;
            private String advise;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getResult() {
                return result;
            }

            public String getAdvise() {
                return advise;
            }
        }
    }
}
