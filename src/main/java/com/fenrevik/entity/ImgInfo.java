package com.fenrevik.entity;

import java.util.List;

public class ImgInfo {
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
            private String title;
            private String imgurls;
            private String imgurl;

            public String getTitle() {
                return title;
            }

            public String getImgurls() {
                return imgurls;
            }

            public String getImgurl() {
                return imgurl;
            }
        }
    }
}
