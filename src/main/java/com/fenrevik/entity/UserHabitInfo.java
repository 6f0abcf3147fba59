/*
 * Wraps a paged list of the user's habits. Each record carries its id, title, times, a promise
 * value, a numeric status and a text status.
 */
package com.fenrevik.entity;

public class UserHabitInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageData<DataBean.RecordsBean> {

        public static class RecordsBean {
            private int id;
            private String title;
            private String createTime;
            private String startTime;
            private String endTime;
            /**
             * Both the numeric status and this text form come from the server. Nothing here keeps
             * the two in step.
             */
            private String statusText;
            private int promise;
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

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getStatusText() {
                return statusText;
            }

            public int getPromise() {
                return promise;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
