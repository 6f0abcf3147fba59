/*
 * Answer with an int code and one DataBean of eight float figures, num1 to num8.
 */
package com.fenrevik.entity;

public class Count1Info {
    /**
     * The int code defaults to 0 when not filled.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Primitive floats: a missing figure reads as 0.0f, so no getter returns null and an
         * absent value cannot be told apart from a real zero.
         */
        private float num1;
        private float num2;
        private float num3;
        private float num4;
        private float num5;
        private float num6;
        private float num7;
        private float num8;

        public float getNum1() {
            return num1;
        }

        public float getNum2() {
            return num2;
        }

        public float getNum3() {
            return num3;
        }

        public float getNum4() {
            return num4;
        }

        public float getNum5() {
            return num5;
        }

        public float getNum6() {
            return num6;
        }

        public float getNum7() {
            return num7;
        }

        public float getNum8() {
            return num8;
        }
    }
}
