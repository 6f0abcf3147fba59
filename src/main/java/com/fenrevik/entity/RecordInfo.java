/*
 * Paged answer whose PageData records are RecordsBean items with a title, realname, imgurls and an
 * int did.
 */
package com.fenrevik.entity;

public class RecordInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageData<DataBean.RecordsBean> {

        public static class RecordsBean {
            private String title;
            private String realname;
            private String imgurls;
            /**
             * did is the only primitive here and reads 0 when absent, while the strings stay null.
             */
            private int did;

            public String getTitle() {
                return title;
            }

            public String getRealname() {
                return realname;
            }

            public String getImgurls() {
                return imgurls;
            }

            public int getDid() {
                return did;
            }
        }
    }
}
