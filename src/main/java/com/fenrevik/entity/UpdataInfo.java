/*
 * Carries an update reply: version, update URL and update message, all kept as strings exactly as
 * received and read only through getters.
 */
package com.fenrevik.entity;

public class UpdataInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String version;
        private String updateurl;
        private String updatemsg;

        public String getVersion() {
            return version;
        }

        public String getUpdateurl() {
            return updateurl;
        }

        public String getUpdatemsg() {
            return updatemsg;
        }
    }
}
