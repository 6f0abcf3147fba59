/*
 * Detail answer holding one DataBean of text fields and int fields; the text fields stay null and
 * the ints read 0 when not filled.
 */
package com.fenrevik.entity;

public class NewsDetailInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String catname;
        private String content;
        /**
         * catid, type, hasview and readpoint are primitive ints, so a missing value is
         * indistinguishable from 0.
         */
        private int catid;
        private int type;
        /**
         * createTime is kept as an unparsed string.
         */
        private String createTime;
        private String realname;
        private String description;
        /**
         * mp4url is null unless filled, so check it before using it.
         */
        private String mp4url;
        private int hasview;
        private int readpoint;

        public String getTitle() {
            return title;
        }

        public String getCatname() {
            return catname;
        }

        public String getContent() {
            return content;
        }

        public int getCatid() {
            return catid;
        }

        public int getType() {
            return type;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getRealname() {
            return realname;
        }

        public String getDescription() {
            return description;
        }

        public String getMp4url() {
            return mp4url;
        }

        public int getHasview() {
            return hasview;
        }

        public int getReadpoint() {
            return readpoint;
        }
    }
}
