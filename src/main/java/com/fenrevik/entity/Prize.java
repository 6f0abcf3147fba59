/*
 * Wraps one DataBean of flat string fields grouped by numeric suffix: for each suffix there is a
 * number, integral and prize field.
 */
package com.fenrevik.entity;

public class Prize {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Standard.DataBean uses the same suffixes for its number fields but types them Integer, so
     * matching groups across the two classes needs a conversion.
     */
    public static class DataBean {
        /**
         * Eight suffixes appear, 44 to 47 and 89 to 92, each with the same three fields, giving 24
         * string fields and 24 getters.
         */
        private String number44;
        private String integral44;
        /**
         * Reading one group means calling its three getters by name, since the groups are not held
         * in a map or array.
         */
        private String prize44;
        private String number45;
        private String integral45;
        private String prize45;
        private String number46;
        private String integral46;
        private String prize46;
        private String number47;
        private String integral47;
        private String prize47;
        /**
         * The jump from 47 to 89 is only in the names; these fields are laid out the same as the
         * first four groups.
         */
        private String number89;
        private String integral89;
        private String prize89;
        private String number90;
        private String integral90;
        private String prize90;
        private String number91;
        private String integral91;
        private String prize91;
        private String number92;
        private String integral92;
        private String prize92;

        /**
         * All getters return Strings, including the number and integral ones, so numeric use needs
         * Integer.parseInt, which throws NumberFormatException on null or non-digit text.
         */
        public String getNumber44() {
            return number44;
        }

        public String getIntegral44() {
            return integral44;
        }

        public String getPrize44() {
            return prize44;
        }

        public String getNumber45() {
            return number45;
        }

        public String getIntegral45() {
            return integral45;
        }

        public String getPrize45() {
            return prize45;
        }

        public String getNumber46() {
            return number46;
        }

        public String getIntegral46() {
            return integral46;
        }

        public String getPrize46() {
            return prize46;
        }

        public String getNumber47() {
            return number47;
        }

        public String getIntegral47() {
            return integral47;
        }

        public String getPrize47() {
            return prize47;
        }

        public String getNumber89() {
            return number89;
        }

        public String getIntegral89() {
            return integral89;
        }

        public String getPrize89() {
            return prize89;
        }

        public String getNumber90() {
            return number90;
        }

        public String getIntegral90() {
            return integral90;
        }

        public String getPrize90() {
            return prize90;
        }

        public String getNumber91() {
            return number91;
        }

        public String getIntegral91() {
            return integral91;
        }

        public String getPrize91() {
            return prize91;
        }

        public String getNumber92() {
            return number92;
        }

        public String getIntegral92() {
            return integral92;
        }

        public String getPrize92() {
            return prize92;
        }
    }
}
