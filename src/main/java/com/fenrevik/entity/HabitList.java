package com.fenrevik.entity;

import java.util.List;

public class HabitList {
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
