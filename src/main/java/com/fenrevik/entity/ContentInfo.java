/*
 * Paged content answer: data is a DataBean that inherits records, pages, current and total from
 * PageData and adds a size count; each record is a RecordsBean.
 */
package com.fenrevik.entity;

public class ContentInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The type argument ties getRecords() to RecordsBean, so callers get typed records without
     * casting.
     */
    public static class DataBean extends PageData<DataBean.RecordsBean> {

        /**
         * Declared here rather than in PageData, so among the paged answers shown only this
         * DataBean exposes a size.
         */
        private int size;

        public int getSize() {
            return size;
        }

        public static class RecordsBean {
            private int id;
            private String title;
            private String content;
            private String createTime;
            private String resule;
            private String advise;
            private String method;
            /**
             * study, term and week are primitive ints and read 0 when not filled.
             */
            private int study;
            private int term;
            private int week;
            /**
             * number is a boxed Integer that may be null, while number1 to number4 below are ints
             * defaulting to 0; mixing them in arithmetic unboxes number and throws if it is null.
             */
            private Integer number;
            private int number1;
            private int number2;
            private int number3;
            private int number4;
            private String content1;
            private String content2;
            /**
             * Boxed as well, so a missing click count is null rather than 0.
             */
            private Integer click;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getResule() {
                return resule;
            }

            public String getAdvise() {
                return advise;
            }

            public String getMethod() {
                return method;
            }

            public int getStudy() {
                return study;
            }

            public int getTerm() {
                return term;
            }

            public int getWeek() {
                return week;
            }

            public Integer getNumber() {
                return number;
            }

            public int getNumber1() {
                return number1;
            }

            public int getNumber2() {
                return number2;
            }

            public int getNumber3() {
                return number3;
            }

            public int getNumber4() {
                return number4;
            }

            public String getContent1() {
                return content1;
            }

            public String getContent2() {
                return content2;
            }

            public Integer getClick() {
                return click;
            }
        }
    }
}
