package com.fenrevik.entity;

public class Count1Info {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private Integer num1;
        private Integer num2;
        private Integer num3;
        private Integer num4;
        private Integer num5;
        private Integer num6;
        private Integer num7;
        private Integer num8;

        public Integer getNum1() {
            return num1;
        }

        public Integer getNum2() {
            return num2;
        }

        public Integer getNum3() {
            return num3;
        }

        public Integer getNum4() {
            return num4;
        }

        public Integer getNum5() {
            return num5;
        }

        public Integer getNum6() {
            return num6;
        }

        public Integer getNum7() {
            return num7;
        }

        public Integer getNum8() {
            return num8;
        }
    }
}
