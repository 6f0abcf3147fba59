/*
 * Paged news answer: records from PageData are RecordsBean items with an id, text fields and three
 * int figures.
 */
package com.fenrevik.entity;

public class NewsInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageData<DataBean.RecordsBean> {

        public static class RecordsBean {
            private int id;
            private String title;
            /**
             * createTime stays an unparsed string.
             */
            private String createTime;
            private String realname;
            private String mp4url;
            /**
             * imgurls is a single string; this class does not split it.
             */
            private String imgurls;
            /**
             * click, type and status are primitive ints, so each reads 0 when not filled and none
             * of their getters returns null.
             */
            private int click;
            private int type;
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

            public String getRealname() {
                return realname;
            }

            public String getMp4url() {
                return mp4url;
            }

            public String getImgurls() {
                return imgurls;
            }

            public int getClick() {
                return click;
            }

            public int getType() {
                return type;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
