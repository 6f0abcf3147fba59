package com.fenrevik.entity;

import java.util.List;

public class ContentInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RecordsBean> records;
        private int pages;
        private int current;
        private int total;
        private int size;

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

        public int getSize() {
            return size;
        }

        public static class RecordsBean {
            private int id;
            private String title;
            private String content;
            private String createTime;
            private String resule;
            private String result;
            private String advise;
            private String method;
            private int study;
            private int term;
            private int type;
            private String week;
            private Integer number;
            private Integer number1;
            private Integer number2;
            private Integer number3;
            private Integer number4;
            private String content1;
            private String content2;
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

            public String getResult() {
                return result;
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

            public int getType() {
                return type;
            }

            public String getWeek() {
                return week;
            }

            public Integer getNumber() {
                return number;
            }

            public Integer getNumber1() {
                return number1;
            }

            public Integer getNumber2() {
                return number2;
            }

            public Integer getNumber3() {
                return number3;
            }

            public Integer getNumber4() {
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
