package com.fenrevik.entity;

import java.util.List;

public class UserCourseInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RecordsBean> records;
        private int pages;
        private int current;
        private int total;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public int getPages() {
            return pages;
        }

        public int getCurrent() {
            return current;
        }

        public int getTotal() {
            return total;
        }

        public static class RecordsBean {
            private int id;
            private String title;
            private String createTime;
            private String startTime;
            private String endTime;
            private String joinTime;
            private int status;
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
