/*
 * Wraps a paged list of the user's courses. PageData supplies paging and the record list, and each
 * RecordsBean holds one course's id, title, times, numeric status and price as the JSON gives
 * them.
 */
package com.fenrevik.entity;

public class UserCourseInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageData<DataBean.RecordsBean> {

        public static class RecordsBean {
            private int id;
            private String title;
            /**
             * All four times are kept as strings, so they display as sent and are never parsed or
             * compared here.
             */
            private String createTime;
            private String startTime;
            private String endTime;
            private String joinTime;
            private int status;
            /**
             * Price is a string too, so it shows exactly as the server formats it, with no number
             * handling.
             */
            private String price;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCreateTime() {
                return createTime;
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

            public int getStatus() {
                return status;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
