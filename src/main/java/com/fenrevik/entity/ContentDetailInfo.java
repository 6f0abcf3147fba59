/*
 * Detail answer with an int code, a msg string and one DataBean holding a title, four content
 * strings and three counters.
 */
package com.fenrevik.entity;

public class ContentDetailInfo {
    /**
     * Primitive int, so an absent code reads as 0.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;
        /**
         * content1 to content3 are separate fields, not a list, so each has its own getter.
         */
        private String content1;
        private String content2;
        private String content3;
        /**
         * Boxed Integer counters: null when missing, unlike the primitive code above, so check
         * before unboxing.
         */
        private Integer number;
        private Integer number1;
        private Integer number2;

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

        public Integer getNumber() {
            return number;
        }

        public Integer getNumber1() {
            return number1;
        }

        public Integer getNumber2() {
            return number2;
        }
    }
}
