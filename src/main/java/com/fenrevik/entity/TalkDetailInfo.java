/*
 * Holds one parsed talk reply: a status code plus a data object with an id, a title, a main
 * content and five numbered content strings. There are no setters or constructor, so the fields
 * are filled only by a reflective parser such as Gson, which matches JSON keys to field names.
 */
package com.fenrevik.entity;

public class TalkDetailInfo {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String content;
        /**
         * content1 to content5 are separate keys, not an array. A key missing from the JSON leaves
         * its getter returning null.
         */
        private String content1;
        private String content2;
        private String content3;
        private String content4;
        private String content5;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getContent1() {
            return content1;
        }

        public String getContent2() {
            return content2;
        }

        public String getContent3() {
            return content3;
        }

        public String getContent4() {
            return content4;
        }

        public String getContent5() {
            return content5;
        }
    }
}
