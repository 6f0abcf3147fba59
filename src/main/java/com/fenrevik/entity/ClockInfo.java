/*
 * List of DataBean entries that each carry only a createTime string, kept as text and not parsed.
 */
package com.fenrevik.entity;

import java.util.List;

public class ClockInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String createTime;

        public String getCreateTime() {
            return createTime;
        }
    }
}
