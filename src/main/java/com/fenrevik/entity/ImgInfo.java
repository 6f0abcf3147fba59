/*
 * Paged image answer: records from PageData are RecordsBean items with a title and two image
 * strings.
 */
package com.fenrevik.entity;

public class ImgInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageData<DataBean.RecordsBean> {

        public static class RecordsBean {
            private String title;
            /**
             * imgurls and imgurl are separate strings; nothing here splits imgurls into parts.
             */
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
