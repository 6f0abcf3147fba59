/*
 * Same rows as StandardList without the id: each DataBean has only result and advise strings.
 */
package com.fenrevik.entity;

import java.util.List;

public class StandardList1 {
    private List<DataBean> data;

    public List<DataBean> getData() {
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
