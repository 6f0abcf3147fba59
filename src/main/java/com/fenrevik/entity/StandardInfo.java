/*
 * Wraps one DataBean holding a result and an advise string, both null unless filled.
 */
package com.fenrevik.entity;

public class StandardInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String result;
        private String advise;

        public String getResult() {
            return result;
        }

        public String getAdvise() {
            return advise;
        }
    }
}
