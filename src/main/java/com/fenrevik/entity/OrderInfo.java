/*
 * Paged answer whose PageData records are RecordsBean items with three int fields and six string
 * fields.
 */
package com.fenrevik.entity;

public class OrderInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageData<DataBean.RecordsBean> {

        public static class RecordsBean {
            private int id;
            /**
             * did is a separate int from id; both read 0 when not filled.
             */
            private int did;
            private String title;
            /**
             * startTime and createTime are both unparsed strings; nothing here compares or orders
             * them.
             */
            private String startTime;
            private String createTime;
            private String realName;
            private String phone;
            private String userHead;
            /**
             * classed is an int, not a boolean, so any value, not only 0 or 1, passes through as
             * given.
             */
            private int classed;

            public int getId() {
                return id;
            }

            public int getDid() {
                return did;
            }

            public String getTitle() {
                return title;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getRealName() {
                return realName;
            }

            public String getPhone() {
                return phone;
            }

            public String getUserHead() {
                return userHead;
            }

            public int getClassed() {
                return classed;
            }
        }
    }
}
