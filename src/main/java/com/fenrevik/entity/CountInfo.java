/*
 * Answer with an int code, a msg and one DataBean of three string lists a, b and c.
 */
package com.fenrevik.entity;

import java.util.List;

public class CountInfo {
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
        /**
         * Each list is null until filled, and nothing here ties their lengths together.
         */
        private List<String> a;
        private List<String> b;
        private List<String> c;

        public List<String> getA() {
            return a;
        }

        public List<String> getB() {
            return b;
        }

        public List<String> getC() {
            return c;
        }
    }
}
