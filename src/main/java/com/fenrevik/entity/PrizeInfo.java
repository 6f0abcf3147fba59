/*
 * Paged answer whose PageData records are RecordsBean items mixing strings, primitive ints and
 * boxed Integers.
 */
package com.fenrevik.entity;

public class PrizeInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageData<DataBean.RecordsBean> {

        public static class RecordsBean {
            private int id;
            private String title;
            private String createTime;
            /**
             * prize is text, while number and integral below are Integer.
             */
            private String prize;
            /**
             * Boxed, so number and integral can be null; status below is an int that reads 0 when
             * absent.
             */
            private Integer number;
            private Integer integral;
            /**
             * status is handled as a plain int; this class defines no named states for it.
             */
            private int status;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getPrize() {
                return prize;
            }

            public Integer getNumber() {
                return number;
            }

            public Integer getIntegral() {
                return integral;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
